package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.styles.settings.ButtonStyle;

import app.json.annotations.JsonName;

public class EnergyTutorial extends ScreenStyle {
    /**
     * The JSON key is "OkButton".
     */
    @JsonName("OkButton")
    public ButtonStyle.ButtonStyleDetails okButton;
    public String titleTextStyle;
    public String descriptionTextStyle;
    public int imageBackgroundColor;
    public int textBackgroundColor;
}
