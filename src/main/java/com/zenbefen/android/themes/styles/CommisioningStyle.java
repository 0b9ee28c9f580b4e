/*
 * Read-only style data for the commissioning screens that Gson fills from theme JSON. Keys match
 * the Java field names, except for the nested QR object. Absent string keys stay null, and absent
 * colors read as 0.
 */
package com.zenbefen.android.themes.styles;

import com.google.gson.annotations.SerializedName;

public class CommisioningStyle {

    private String cancelDefaultTextStyle;
    private String cancelWaitTextStyle;
    private String messageTextStyle;
    private int progressColor;
    /**
     * The JSON key "QR" holds the nested object for the QR provisioning screen.
     */
    @SerializedName("QR")
    private QRProvisioningStyle qrProvisioningStyle;
    private String subtitleTextStyle;
    private String titleTextStyle;

    public String getCancelDefaultTextStyle() {
        return this.cancelDefaultTextStyle;
    }

    public String getCancelWaitTextStyle() {
        return this.cancelWaitTextStyle;
    }

    public String getMessageTextStyle() {
        return this.messageTextStyle;
    }

    public int getProgressColor() {
        return this.progressColor;
    }

    public QRProvisioningStyle getQrProvisioningStyle() {
        return this.qrProvisioningStyle;
    }

    public String getSubtitleTextStyle() {
        return this.subtitleTextStyle;
    }

    public String getTitleTextStyle() {
        return this.titleTextStyle;
    }

    /**
     * A nested object parsed from the "QR" key. Like the outer class, it has getters only and no
     * setters.
     */
    public static class QRProvisioningStyle {

        private String addDeviceTextStyle;
        private int backgroundColor;
        private int iconColor;
        private String messageTextStyle;

        public String getAddDeviceTextStyle() {
            return this.addDeviceTextStyle;
        }

        public int getBackgroundColor() {
            return this.backgroundColor;
        }

        public int getIconColor() {
            return this.iconColor;
        }

        public String getMessageTextStyle() {
            return this.messageTextStyle;
        }

    }

}
