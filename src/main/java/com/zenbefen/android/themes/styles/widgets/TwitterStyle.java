/*
 * Holds one colour int with a getter only; it defaults to 0.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class TwitterStyle extends WidgetStyle {

    private int color;

    public int getColor() {
        return color;
    }
}
