/*
 * Holds a single colour set through the constructor taking an int; the no-argument constructor
 * leaves it 0, and there is no setter.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

/**
 * Icon colour (theme colour index) of the widget.
 */
public class NotificationStyle extends WidgetStyle {

    private int color;

    public NotificationStyle() {
    }

    public NotificationStyle(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
