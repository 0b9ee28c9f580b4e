/*
 * Carries input field styling values with getters, and resolves an icon color from the theme at
 * call time rather than storing one.
 */
package com.zenbefen.android.themes.styles.settings;

import com.zenbefen.android.themes.AppTheme;

public class InputField {

    public static final int NONE = -1;

    private int strokeColor;
    private float strokeAlpha;
    private int strokeWidth;

    private int cornerRadius;
    /**
     * Corner percentage and background color start at NONE (-1) as unset markers; the remaining
     * numeric fields start at zero.
     */
    private int cornerRadiusInPercent = NONE;

    private float strokeUnselectedAlpha;
    private String textStyle;
    private int backgroundColor = NONE;
    private float backgroundAlpha;
    private float hintAlpha;

    /**
     * Asks the theme for the color tagged "green" and, when that yields NONE, uses the theme's
     * primary color instead. For example, a lookup result of -1 returns getPrimaryColor().
     */
    public int getIconColor(AppTheme theme) {
        int color = theme.getColorByTag("green");
        if (color == NONE) {
            color = theme.getPrimaryColor();
        }
        return color;
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerRadiusInPercent() {
        return cornerRadiusInPercent;
    }

    public float getHintAlpha() {
        return hintAlpha;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeUnselectedAlpha() {
        return strokeUnselectedAlpha;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public String getTextStyle() {
        return textStyle;
    }

}
