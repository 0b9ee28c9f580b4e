/*
 * Widget-level button style extending WidgetStyle with a text style name, base and selected-text
 * colors, and stroke and corner settings, all exposed through plain getters.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class ButtonStyle extends WidgetStyle {

    private String textStyle;
    private int baseColor;

    /**
     * Stroke defaults to 1 and cornerRadiusInPercent to -1 when not set; the other fields default
     * to zero or null.
     */
    private int stroke = 1;
    private int cornerRadius;
    private int cornerRadiusInPercent = -1;
    private int textSelectedColor;

    public int getBaseColor() {
        return baseColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerRadiusInPercent() {
        return cornerRadiusInPercent;
    }

    public int getStroke() {
        return stroke;
    }

    public int getTextSelectedColor() {
        return textSelectedColor;
    }

    public String getTextStyle() {
        return textStyle;
    }

    /**
     * Reports only baseColor and textStyle, under the label ButtonWidget.
     */
    @Override
    public String toString() {
        return "ButtonWidget{" +
                "baseColor=" + baseColor +
                ", textStyle='" + textStyle + '\'' +
                '}';
    }
}
