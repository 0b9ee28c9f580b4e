/*
 * A widget style that holds one colour, which only a constructor sets.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

/**
 * Icon colour (theme colour index) of the widget.
 */
public class BridgeStyle extends WidgetStyle {

    private int color;

    /**
     * The no-argument form leaves color at 0.
     */
    public BridgeStyle() {
    }

    public BridgeStyle(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
