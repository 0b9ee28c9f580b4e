/*
 * A read-only holder for the gauge's label text style names, one for the min and max labels and
 * one for the value label. It also holds the path background colour with an alpha that defaults to
 * 1.0.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class GaugeStyle extends WidgetStyle {

    private String minMaxLabelTextStyle;

    private String valueLabelTextStyle;

    private int pathBackgroundColor;

    private float pathBackgroundAlpha = 1.0f;

    public String getMinMaxLabelTextStyle() {
        return minMaxLabelTextStyle;
    }

    public String getValueLabelTextStyle() {
        return valueLabelTextStyle;
    }

    public int getPathBackgroundColor() {
        return pathBackgroundColor;
    }

    public float getPathBackgroundAlpha() {
        return pathBackgroundAlpha;
    }
}
