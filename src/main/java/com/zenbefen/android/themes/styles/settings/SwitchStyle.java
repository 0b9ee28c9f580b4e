/*
 * A read-only holder for the switch circle and stroke colours and two text style names, one for
 * the active label and one for the idle label.
 */
package com.zenbefen.android.themes.styles.settings;

public class SwitchStyle {

    private int circleColor;

    private int strokeColor;

    private String activeLabelTextStyle;

    private String idleLabelTextStyle;

    public int getCircleColor() {
        return circleColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public String getActiveLabelTextStyle() {
        return activeLabelTextStyle;
    }

    public String getIdleLabelTextStyle() {
        return idleLabelTextStyle;
    }
}
