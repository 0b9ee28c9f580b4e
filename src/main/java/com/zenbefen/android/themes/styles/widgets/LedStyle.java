/*
 * Holds one stroke colour, read-only through its getter; unset, it stays 0.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class LedStyle extends WidgetStyle {

    private int strokeColor;

    public int getStrokeColor() {
        return strokeColor;
    }
}
