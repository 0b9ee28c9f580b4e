/*
 * Holds a handle stroke width and colour plus the name of a text style for pin values, all
 * read-only and defaulting to 0 or null.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class RGBStyle extends WidgetStyle {

    private int handleStrokeWidth;

    private int handleStrokeColor;

    private String pinValuesTextStyle;

    public int getHandleStrokeWidth() {
        return handleStrokeWidth;
    }

    public int getHandleStrokeColor() {
        return handleStrokeColor;
    }

    public String getPinValuesTextStyle() {
        return pinValuesTextStyle;
    }
}
