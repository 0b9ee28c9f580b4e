/*
 * Holds one colour int, set once by the one-argument constructor or left 0 by the no-argument one;
 * nothing changes it afterwards.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

/**
 * Icon colour (theme colour index) of the widget.
 */
public class MailStyle extends WidgetStyle {

    private int color;

    public MailStyle() {
    }

    public MailStyle(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
