/*
 * A read-only holder for the LCD default, light and dark colours and a logo image name.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

/**
 * defaultColor -1 means the theme gives no LCD default colour.
 */
public class LCDStyle extends WidgetStyle {

    /**
     * A caller must compare with -1 before treating this value as a colour; the light and dark
     * colours have no such marker and default to 0.
     */
    private int defaultColor = -1;

    private int lightColor;

    private int darkColor;

    private String logoImage;

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getLightColor() {
        return lightColor;
    }

    public int getDarkColor() {
        return darkColor;
    }

    public String getLogoImage() {
        return logoImage;
    }
}
