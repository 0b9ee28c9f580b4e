/*
 * Login screen style exposed as public fields for Gson, with two buttons read from the
 * "ActionButton" and "ResetOkButton" keys.
 */
package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.styles.settings.ButtonStyle;

import com.google.gson.annotations.SerializedName;

public class LoginStyle extends ScreenStyle {
    public String companyNameTextStyle;
    public String projectNameTextStyle;
    @SerializedName("ActionButton")
    public ButtonStyle.ButtonStyleDetails actionButton;
    public String loginErrorTextStyle;
    public String resetTitleTextStyle;
    public String resetMessageTextStyle;
    @SerializedName("ResetOkButton")
    public ButtonStyle.ButtonStyleDetails resetOkButton;
    public String forgotPasswordLinkTextStyle;
}
