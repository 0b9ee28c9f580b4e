/*
 * Holds the IP settings for one network: either DHCP, or an explicit address, mask, gateway and
 * two DNS entries. They move between Android components as a Parcelable whose write and read sides
 * use the same field order.
 */
package com.zenbefen.android.provisioning.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IPConfig implements Parcelable {

    public static final Parcelable.Creator<IPConfig> CREATOR = new Parcelable.Creator<IPConfig>() {
        @Override
        public IPConfig createFromParcel(Parcel source) {
            return new IPConfig(source);
        }

        @Override
        public IPConfig[] newArray(int size) {
            return new IPConfig[size];
        }
    };

    /**
     * A new instance asks for DHCP, and the address fields stay null until they are set.
     */
    public boolean dhcp = true;
    public String ipAddress;
    public String mask;
    public String gateway;
    public String dns;
    public String dns2;
    public String ssid;

    /**
     * Overwrites every field with the argument's values, sharing the same String references. A
     * null argument throws NullPointerException on the first read.
     */
    public void set(IPConfig staticIP) {
        dhcp = staticIP.dhcp;
        ipAddress = staticIP.ipAddress;
        mask = staticIP.mask;
        gateway = staticIP.gateway;
        dns = staticIP.dns;
        dns2 = staticIP.dns2;
        ssid = staticIP.ssid;
    }

    public IPConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // dhcp travels as byte 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.dhcp ? (byte) 1 : 0);
        dest.writeString(this.ipAddress);
        dest.writeString(this.mask);
        dest.writeString(this.gateway);
        dest.writeString(this.dns);
        dest.writeString(this.dns2);
        dest.writeString(this.ssid);
    }

    private IPConfig(Parcel in) {
        this.dhcp = in.readByte() != 0;
        this.ipAddress = in.readString();
        this.mask = in.readString();
        this.gateway = in.readString();
        this.dns = in.readString();
        this.dns2 = in.readString();
        this.ssid = in.readString();
    }

}
