/*
 * Groups Twitter settings styles: a ButtonStyleDetails bound to the JSON key "Button", and text
 * style names for the user name and the connected label, each returned as stored.
 */
package com.zenbefen.android.themes.styles.settings;

import com.google.gson.annotations.SerializedName;

public class TwitterSettingsStyle {

    @SerializedName("Button")
    private ButtonStyle.ButtonStyleDetails button;

    private String userNameTextStyle;
    private String connectedTextStyle;

    public ButtonStyle.ButtonStyleDetails getButtonStyle() {
        return button;
    }

    public String getConnectedTextStyle() {
        return connectedTextStyle;
    }

    public String getUserNameTextStyle() {
        return userNameTextStyle;
    }
}
