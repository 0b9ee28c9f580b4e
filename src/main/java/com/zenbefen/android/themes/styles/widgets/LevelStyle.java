/*
 * Holds a corner radius and a path alpha, both read-only through getters; unset, the radius is 0
 * and the alpha 1.0f.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class LevelStyle extends WidgetStyle {

    private int cornerRadius;

    private float pathAlpha = 1.0f;

    public int getCornerRadius() {
        return cornerRadius;
    }

    public float getPathAlpha() {
        return pathAlpha;
    }
}
