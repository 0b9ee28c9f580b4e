/*
 * Bundles network credentials, a token and a server host with its plain and SSL ports, and passes
 * them between Android components as a Parcelable.
 */
package com.zenbefen.android.provisioning.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerConfig implements Parcelable {

    public static final Parcelable.Creator<ServerConfig> CREATOR = new Parcelable.Creator<ServerConfig>() {
        @Override
        public ServerConfig createFromParcel(Parcel source) {
            return new ServerConfig(source);
        }

        @Override
        public ServerConfig[] newArray(int size) {
            return new ServerConfig[size];
        }
    };

    public String SSID;
    public String password;
    public String token;
    public String host;
    /**
     * The defaults are the standard HTTP and HTTPS ports. They hold only for the public
     * constructor, because the Parcel constructor overwrites both with the written values.
     */
    public int port = 80;
    public int portSSL = 443;

    public ServerConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly.
        dest.writeString(this.SSID);
        dest.writeString(this.password);
        dest.writeString(this.token);
        dest.writeString(this.host);
        dest.writeInt(this.port);
        dest.writeInt(this.portSSL);
    }

    private ServerConfig(Parcel in) {
        this.SSID = in.readString();
        this.password = in.readString();
        this.token = in.readString();
        this.host = in.readString();
        this.port = in.readInt();
        this.portSSL = in.readInt();
    }
}
