/*
 * Keeps one colour given at construction, or 0 from the empty constructor; only its getter reads
 * it afterwards.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

/**
 * Icon colour (theme colour index) of the widget.
 */
public class RTCStyle extends WidgetStyle {

    private int color;

    public RTCStyle() {
    }

    public RTCStyle(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
