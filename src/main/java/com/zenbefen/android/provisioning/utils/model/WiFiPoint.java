/*
 * Describes one network from a Gson-parsed scan list, exposing its fields through getters plus
 * open and hidden checks.
 */
package com.zenbefen.android.provisioning.utils.model;

import com.google.gson.annotations.SerializedName;

public class WiFiPoint {

    private String ssid;
    private String bssid;
    @SerializedName("sec")
    private String security;
    private int rssi;
    private int hidden;

    public boolean isOpen() {
        // The match is exact and case-sensitive, so a null or differently spelled security value
        // counts as not open.
        return "OPEN".equals(security);
    }

    @Override
    public String toString() {
        return "WiFiPoint{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", rssi=" + rssi +
                ", security='" + security + '\'' +
                ", hidden=" + hidden +
                '}';
    }

    public String getBssid() {
        return bssid;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSecurity() {
        return security;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isHidden() {
        // Only the value 1 counts as hidden; 0, a missing key or any other number means visible.
        return hidden == 1;
    }
}
