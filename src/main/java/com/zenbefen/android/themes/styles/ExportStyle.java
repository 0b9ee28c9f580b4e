/*
 * Read-only style values for the export screens, filled by Gson from theme JSON with keys matching
 * the field names. The nested project menu comes from its own "ProjectMenu" object. Absent numeric
 * keys read as 0 and absent strings as null, because no field has an initializer.
 */
package com.zenbefen.android.themes.styles;

import com.google.gson.annotations.SerializedName;

public class ExportStyle {
    private int iconColor;
    private int checkedColor;
    private String titleTextStyle;
    private String subtitleTextStyle;
    private String appNameSmallTextStyle;
    private String appNameLargeTextStyle;
    private String linkTextStyle;
    private String messageBoldTextStyle;
    private String messageTextStyle;
    private String checkBoxTextStyle;
    private String checkBoxProvisioningTextStyle;
    /**
     * Null when the theme JSON has no "ProjectMenu" object.
     */
    @SerializedName("ProjectMenu")
    private ProjectMenuStyle projectMenuStyle;

    public String getAppNameLargeTextStyle() {
        return this.appNameLargeTextStyle;
    }

    public String getAppNameSmallTextStyle() {
        return this.appNameSmallTextStyle;
    }

    public String getCheckBoxProvisioningTextStyle() {
        return this.checkBoxProvisioningTextStyle;
    }

    public String getCheckBoxTextStyle() {
        return this.checkBoxTextStyle;
    }

    public int getCheckedColor() {
        return this.checkedColor;
    }

    public int getIconColor() {
        return this.iconColor;
    }

    public String getLinkTextStyle() {
        return this.linkTextStyle;
    }

    public String getMessageBoldTextStyle() {
        return this.messageBoldTextStyle;
    }

    public String getMessageTextStyle() {
        return this.messageTextStyle;
    }

    public ProjectMenuStyle getProjectMenuStyle() {
        return this.projectMenuStyle;
    }

    public String getSubtitleTextStyle() {
        return this.subtitleTextStyle;
    }

    public String getTitleTextStyle() {
        return this.titleTextStyle;
    }

    /**
     * Style for the project menu inside the export screens. Its separator takes a color and a
     * separate float alpha, rather than an alpha packed into the color.
     */
    public static final class ProjectMenuStyle {
        private int backgroundColor;
        private int separatorColor;
        /**
         * Defaults to 0 when absent from the JSON, which would make the separator fully
         * transparent if applied as an alpha.
         */
        private float separatorAlpha;
        private String deviceNameTextStyle;
        /**
         * The JSON key is the shortened "deviceDescTextStyle".
         */
        @SerializedName("deviceDescTextStyle")
        private String deviceDescriptionTextStyle;
        private String labelTextStyle;
        private String deviceAddTextStyle;
        private int iconColor;

        public int getBackgroundColor() {
            return this.backgroundColor;
        }

        public String getDeviceAddTextStyle() {
            return this.deviceAddTextStyle;
        }

        public String getDeviceDescriptionTextStyle() {
            return this.deviceDescriptionTextStyle;
        }

        public String getDeviceNameTextStyle() {
            return this.deviceNameTextStyle;
        }

        public int getIconColor() {
            return this.iconColor;
        }

        public String getLabelTextStyle() {
            return this.labelTextStyle;
        }

        public float getSeparatorAlpha() {
            return this.separatorAlpha;
        }

        public int getSeparatorColor() {
            return this.separatorColor;
        }

    }

}
