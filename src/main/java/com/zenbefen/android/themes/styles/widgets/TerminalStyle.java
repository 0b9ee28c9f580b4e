/*
 * Holds one default colour read through its getter; callers must test for -1 before treating it as
 * a colour.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

/**
 * defaultColor -1 means the theme gives no terminal default colour.
 */
public class TerminalStyle extends WidgetStyle {

    private int defaultColor = -1;

    public int getDefaultColor() {
        return defaultColor;
    }
}
