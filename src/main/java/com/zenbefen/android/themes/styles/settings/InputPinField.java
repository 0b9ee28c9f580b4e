/*
 * A read-only holder for the pin input field's three text style names, stroke colour, alphas,
 * width and corner radius, and an array of pin colours. Both alphas default to 1.0, fully opaque,
 * and the ints default to 0.
 */
package com.zenbefen.android.themes.styles.settings;

public class InputPinField {

    private String textStyle;

    private String selectedTextStyle;

    private String helpTextStyle;

    private int strokeColor;

    private float strokeAlpha = 1.0f;

    private float strokePressedAlpha = 1.0f;

    private int strokeWidth;

    private int cornerRadius;

    private int[] pinColors;

    public String getTextStyle() {
        return textStyle;
    }

    public String getSelectedTextStyle() {
        return selectedTextStyle;
    }

    public String getHelpTextStyle() {
        return helpTextStyle;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public float getStrokePressedAlpha() {
        return strokePressedAlpha;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it alter this style.
     */
    public int[] getPinColors() {
        return pinColors;
    }
}
