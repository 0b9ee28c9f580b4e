/*
 * A read-only holder for a switch's thumb, background and selected colours, with separate alphas
 * for the background and the selected state. Both alphas start at 1.0, fully opaque, and the thumb
 * has no alpha of its own.
 */
package com.zenbefen.android.themes.styles.settings;

public class SmallSwitchStyle {

    private int thumbColor;

    private int backgroundColor;

    private float backgroundAlpha = 1.0f;

    private int selectedColor;

    private float selectedAlpha = 1.0f;

    public int getThumbColor() {
        return thumbColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public float getSelectedAlpha() {
        return selectedAlpha;
    }
}
