/*
 * Gson-filled style values for the device list; each key matches its field name except the
 * description style.
 */
package com.zenbefen.android.themes.styles;

import com.google.gson.annotations.SerializedName;

public class DevicesStyle {
    private int iconColor;
    private String createTextStyle;
    private String nameTextStyle;
    private String metafieldNameTextStyle;
    /**
     * The JSON key is the shorter "descTextStyle".
     */
    @SerializedName("descTextStyle")
    private String descriptionTextStyle;

    public String getCreateTextStyle() {
        return this.createTextStyle;
    }

    public String getDescriptionTextStyle() {
        return this.descriptionTextStyle;
    }

    public int getIconColor() {
        return this.iconColor;
    }

    public String getMetafieldNameTextStyle() {
        return this.metafieldNameTextStyle;
    }

    public String getNameTextStyle() {
        return this.nameTextStyle;
    }

}
