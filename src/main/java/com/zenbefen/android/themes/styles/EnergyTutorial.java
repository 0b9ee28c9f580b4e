/*
 * Login-independent tutorial style, filled by Gson through public fields, with the button read
 * from the "OkButton" key.
 */
package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.styles.settings.ButtonStyle;

import com.google.gson.annotations.SerializedName;

public class EnergyTutorial extends ScreenStyle {
    @SerializedName("OkButton")
    public ButtonStyle.ButtonStyleDetails okButton;
    public String titleTextStyle;
    public String descriptionTextStyle;
    public int imageBackgroundColor;
    public int textBackgroundColor;
}
