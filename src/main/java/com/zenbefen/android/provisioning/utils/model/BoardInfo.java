/*
 * Holds a board's identity and capability flags, filled from JSON by Gson using the annotated keys
 * and passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor handle the same eight fields in the same order, and only that shared order ties the
 * two together. Adding, removing or reordering a field in one without the other shifts every later
 * read.
 */
package com.zenbefen.android.provisioning.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BoardInfo implements Parcelable {

    public static final Parcelable.Creator<BoardInfo> CREATOR = new Parcelable.Creator<BoardInfo>() {
        @Override
        public BoardInfo createFromParcel(Parcel source) {
            return new BoardInfo(source);
        }

        @Override
        public BoardInfo[] newArray(int size) {
            return new BoardInfo[size];
        }
    };

    /**
     * board and vendor carry no annotation, so under Gson's default naming their JSON keys are the
     * field names.
     */
    private String board;
    private String vendor;
    @SerializedName("tmpl_id")
    private String templateId;
    @SerializedName("fw_ver")
    private String firmwareVersion;
    @SerializedName("hw_ver")
    private String hardwareVersion;
    @SerializedName("ssid")
    private String ssid;
    /**
     * The booleans stay false when the JSON omits their key, so a board that does not report
     * static IP or Wi-Fi scan support is treated as lacking it.
     */
    @SerializedName("static_ip")
    private boolean staticIpSupported;
    @SerializedName("wifi_scan")
    private boolean wifiScanSupported;

    public boolean isStaticIpSupported() {
        return staticIpSupported;
    }

    public boolean isWifiScanSupported() {
        return wifiScanSupported;
    }

    public BoardInfo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        return "BoardInfo{" +
                "board='" + board + '\'' +
                ", vendor='" + vendor + '\'' +
                ", templateId='" + templateId + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", uid='" + ssid + '\'' +
                ", staticIpSupported=" + staticIpSupported +
                ", wifiScanSupported=" + wifiScanSupported +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.board);
        dest.writeString(this.vendor);
        dest.writeString(this.templateId);
        dest.writeString(this.firmwareVersion);
        dest.writeString(this.hardwareVersion);
        dest.writeString(this.ssid);
        // Each flag goes out as byte 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.staticIpSupported ? (byte) 1 : 0);
        dest.writeByte(this.wifiScanSupported ? (byte) 1 : 0);
    }

    private BoardInfo(Parcel in) {
        this.board = in.readString();
        this.vendor = in.readString();
        this.templateId = in.readString();
        this.firmwareVersion = in.readString();
        this.hardwareVersion = in.readString();
        this.ssid = in.readString();
        this.staticIpSupported = in.readByte() != 0;
        this.wifiScanSupported = in.readByte() != 0;
    }

    public String getBoard() {
        return board;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getSsid() {
        return ssid;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getVendor() {
        return vendor;
    }
}
