/*
 * A read-only holder for a separator colour and its alpha; the alpha is 1.0 unless the field is
 * set.
 */
package com.zenbefen.android.themes.styles;

public class WidgetBox {

    private int separatorColor;

    private float separatorAlpha = 1.0f;

    public int getSeparatorColor() {
        return separatorColor;
    }

    public float getSeparatorAlpha() {
        return separatorAlpha;
    }
}
