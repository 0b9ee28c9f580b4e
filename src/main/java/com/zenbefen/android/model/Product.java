/*
 * Holds the product name and logo URL copied from a device; update overwrites both with whatever
 * the device reports, null included.
 */
package com.zenbefen.android.model;

/**
 * Name and logo of a device's product, kept per product id so devices without them can be
 * filled in.
 */
public class Product {

    private String name;
    private String logoUrl;

    public void update(Device device) {
        this.name = device.getProductName();
        this.logoUrl = device.getProductLogoUrl();
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
