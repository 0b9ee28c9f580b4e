package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.styles.settings.ButtonStyle;

import serialization.StyleKey;

/**
 * Public fields are read directly. The buy button uses the settings ButtonStyle details type, not
 * a widget style.
 */
public class Purchases {

    @StyleKey("LowEnergyAlert")
    public LowEnergyAlertStyle lowEnergyAlert;

    public String choosePackTitleTextStyle;
    public String energyStatusTextStyle;
    public String energyBalanceTextStyle;
    public String freePriceTextStyle;

    public String adsTitleTextStyle;
    @StyleKey("Battery")
    public Battery battery;
    @StyleKey("BuyButton")
    public ButtonStyle.ButtonStyleDetails buyButton;

    public static class LowEnergyAlertStyle {
        public int backgroundColor;

        public int batteryColor;
        public String messageTextStyle;

        public String cancelTextStyle;
        public String okTextStyle;
    }

}
