/*
 * Holds a stroke, a corner radius and a text-style name for a button, read-only; unset, they are
 * 0, 0 and null.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class StyledButtonStyle extends WidgetStyle {

    private int stroke;

    private int cornersRadius;

    private String textStyle;

    public int getStroke() {
        return stroke;
    }

    public int getCornersRadius() {
        return cornersRadius;
    }

    public String getTextStyle() {
        return textStyle;
    }
}
