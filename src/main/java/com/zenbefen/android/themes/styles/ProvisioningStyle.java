/*
 * Holds the colors, alphas and text-style strings for the device provisioning screens. Gson reads
 * them from theme JSON into private fields, and only getters expose them. Top-level fields cover
 * shared elements such as titles, buttons, checkboxes, error, success and step indicators. The
 * "WiFiScan" and "DeviceSetup" JSON objects are mapped into the two nested classes, reached
 * through getWifiScanScreenStyle and getDeviceSetupScreenStyle. Nothing here validates or converts
 * values: a key absent from the JSON leaves 0, null or the field's initializer, and callers
 * receive the raw ints, floats and strings.
 */
package com.zenbefen.android.themes.styles;

import com.google.gson.annotations.SerializedName;

public final class ProvisioningStyle extends ScreenStyle {

    /**
     * Style for the device setup screen, with a progress bar and a "recent" panel of device
     * entries; every alpha field here starts at 1.0f, so a theme that omits one gets a fully
     * opaque value.
     */
    public static final class DeviceSetupScreenStyle {
        /**
         * Text-style fields are plain Strings rather than TextStyle objects; their getters return
         * them exactly as stored, or null when the theme omits the key.
         */
        private String titleTextStyle;
        private String messageTextStyle;
        private String stepTextStyle;

        /**
         * This iconColor is independent of the outer ProvisioningStyle.iconColor; each is read
         * from its own JSON object, so the two can differ.
         */
        private int iconColor;

        /**
         * Each color int is paired with a separate alpha float rather than carrying its alpha, so
         * callers receive the two values apart and combine them themselves.
         */
        private int progressBarProgressColor;
        private float progressBarProgressAlpha = 1.0f;
        private int progressBarBgColor;
        private float progressBarBgAlpha = 1.0f;

        private int recentLayoutBg;
        /**
         * Corner radius ints are returned as stored, with no unit conversion applied in this
         * class.
         */
        private int recentLayoutCornersRadius;
        private float recentLayoutAlpha = 1.0f;

        private int recentDragColor;
        private float recentDragAlpha = 1.0f;

        /**
         * recentElementShadow is a String, not a ShadowStyle, so the getter hands back the stored
         * value without resolving it.
         */
        private String recentElementShadow;

        private String recentHeaderTextStyle;

        private int recentDeviceIconBgColor;
        private float recentDeviceIconBgAlpha = 1.0f;
        private int recentDeviceCornersRadius;
        private String recentDeviceNameTextStyle;
        private String recentMetaNameTextStyle;
        private String recentMetaValueTextStyle;

        public int getIconColor() {
            return iconColor;
        }

        public String getMessageTextStyle() {
            return messageTextStyle;
        }

        public float getProgressBarBgAlpha() {
            return progressBarBgAlpha;
        }

        public int getProgressBarBgColor() {
            return progressBarBgColor;
        }

        public float getProgressBarProgressAlpha() {
            return progressBarProgressAlpha;
        }

        public int getProgressBarProgressColor() {
            return progressBarProgressColor;
        }

        public int getRecentDeviceCornersRadius() {
            return recentDeviceCornersRadius;
        }

        public float getRecentDeviceIconBgAlpha() {
            return recentDeviceIconBgAlpha;
        }

        public int getRecentDeviceIconBgColor() {
            return recentDeviceIconBgColor;
        }

        public String getRecentDeviceNameTextStyle() {
            return recentDeviceNameTextStyle;
        }

        public float getRecentDragAlpha() {
            return recentDragAlpha;
        }

        public int getRecentDragColor() {
            return recentDragColor;
        }

        public String getRecentElementShadow() {
            return recentElementShadow;
        }

        public String getRecentHeaderTextStyle() {
            return recentHeaderTextStyle;
        }

        public float getRecentLayoutAlpha() {
            return recentLayoutAlpha;
        }

        public int getRecentLayoutBg() {
            return recentLayoutBg;
        }

        public int getRecentLayoutCornersRadius() {
            return recentLayoutCornersRadius;
        }

        public String getRecentMetaNameTextStyle() {
            return recentMetaNameTextStyle;
        }

        public String getRecentMetaValueTextStyle() {
            return recentMetaValueTextStyle;
        }

        public String getStepTextStyle() {
            return stepTextStyle;
        }

        public String getTitleTextStyle() {
            return titleTextStyle;
        }
    }

    /**
     * Style for the WiFi scan screen; unlike the setup screen, only deviceIconAlpha has an
     * initializer (.25f), so separatorAlpha and notSupportDeviceAlpha are 0, which means fully
     * transparent, when the theme omits them.
     */
    public static final class WiFiScanScreenStyle {
        private int backgroundColor;

        private String headerTextStyle;
        private String emptyTextStyle;

        private int separatorColor;
        private float separatorAlpha;

        private int deviceIconColor;
        private float deviceIconAlpha = .25f;

        private String deviceNameTextStyle;

        private float notSupportDeviceAlpha;

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public float getDeviceIconAlpha() {
            return deviceIconAlpha;
        }

        public int getDeviceIconColor() {
            return deviceIconColor;
        }

        public String getDeviceNameTextStyle() {
            return deviceNameTextStyle;
        }

        public String getEmptyTextStyle() {
            return emptyTextStyle;
        }

        public String getHeaderTextStyle() {
            return headerTextStyle;
        }

        public float getNotSupportDeviceAlpha() {
            return notSupportDeviceAlpha;
        }

        public float getSeparatorAlpha() {
            return separatorAlpha;
        }

        public int getSeparatorColor() {
            return separatorColor;
        }

    }

    private int iconColor;

    private String titleTextStyle;
    private String messageTextStyle;
    private String helpButtonTextStyle;
    private String cancelButtonTextStyle;

    private int checkBoxColor;
    private String checkBoxTextStyle;

    private int errorColor;
    private String errorTextStyle;

    private int successColor;

    private String startTitleTextStyle;
    private String startMessageTextStyle;
    private String addDeviceButtonTextStyle;
    private int addDeviceIconColor;

    private int stepColor;
    private String stepTextStyle;

    private String changeButtonTextStyle;

    /**
     * SerializedName maps the JSON keys "WiFiScan" and "DeviceSetup" to these fields instead of
     * their Java names; if a theme lacks either key the field stays null and so does its getter's
     * result, so callers need a null check before reading nested values.
     */
    @SerializedName("WiFiScan")
    private WiFiScanScreenStyle wifiScanScreenStyle;
    @SerializedName("DeviceSetup")
    private DeviceSetupScreenStyle deviceSetupScreenStyle;

    public String getAddDeviceButtonTextStyle() {
        return addDeviceButtonTextStyle;
    }

    public int getAddDeviceIconColor() {
        return addDeviceIconColor;
    }

    public String getCancelButtonTextStyle() {
        return cancelButtonTextStyle;
    }

    public String getChangeButtonTextStyle() {
        return changeButtonTextStyle;
    }

    public int getCheckBoxColor() {
        return checkBoxColor;
    }

    public String getCheckBoxTextStyle() {
        return checkBoxTextStyle;
    }

    public DeviceSetupScreenStyle getDeviceSetupScreenStyle() {
        return deviceSetupScreenStyle;
    }

    public int getErrorColor() {
        return errorColor;
    }

    public String getErrorTextStyle() {
        return errorTextStyle;
    }

    public String getHelpButtonTextStyle() {
        return helpButtonTextStyle;
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public String getStartMessageTextStyle() {
        return startMessageTextStyle;
    }

    public String getStartTitleTextStyle() {
        return startTitleTextStyle;
    }

    public int getStepColor() {
        return stepColor;
    }

    public String getStepTextStyle() {
        return stepTextStyle;
    }

    public int getSuccessColor() {
        return successColor;
    }

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    public WiFiScanScreenStyle getWifiScanScreenStyle() {
        return wifiScanScreenStyle;
    }

}
