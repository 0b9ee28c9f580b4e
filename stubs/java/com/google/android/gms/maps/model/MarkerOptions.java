package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions (see MapView in this folder): where a marker stands and
 * the title it shows.
 */
public final class MarkerOptions {

    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
