/*
 * Plain Gson data holder for purchase styling: callers read its public fields directly, and the
 * "LowEnergyAlert", "Battery" and "BuyButton" keys map to nested objects that stay null when
 * absent.
 */
package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.styles.settings.ButtonStyle;

import com.google.gson.annotations.SerializedName;

public class Purchases {

    @SerializedName("LowEnergyAlert")
    public LowEnergyAlertStyle lowEnergyAlert;

    public String choosePackTitleTextStyle;
    public String energyStatusTextStyle;
    public String energyBalanceTextStyle;
    public String freePriceTextStyle;

    public String adsTitleTextStyle;
    @SerializedName("Battery")
    public Battery battery;
    @SerializedName("BuyButton")
    public ButtonStyle.ButtonStyleDetails buyButton;

    /**
     * Background and battery colors plus text-style strings for the low-energy alert.
     */
    public static class LowEnergyAlertStyle {
        public int backgroundColor;

        public int batteryColor;
        public String messageTextStyle;

        public String cancelTextStyle;
        public String okTextStyle;
    }

}
