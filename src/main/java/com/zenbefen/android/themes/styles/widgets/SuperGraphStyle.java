/*
 * Holds the look of a graph: six text-style names for axis, legend, value, position, period and
 * goal, the goal line and tint colours, fill alphas for area, bar, binary and gradient fills, and
 * colours for period selection, the position marker and the value bar background. Everything is
 * read through getters and nothing here changes after construction. Int colours default to 0,
 * String names to null and every float alpha to 1.0f.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class SuperGraphStyle extends WidgetStyle {

    private String axisTextStyle;

    private String legendTextStyle;

    private String valueTextStyle;

    private String positionTextStyle;

    private String periodTextStyle;

    private String goalTextStyle;

    private int goalLineColor;

    private int goalTintColor;

    private float goalTintAlpha = 1.0f;

    private float areaAlpha = 1.0f;

    private float barAlpha = 1.0f;

    private float binaryFillAlpha = 1.0f;

    /**
     * The only array field: it stays null when unset, and getGradientFillAlpha returns this same
     * array, so a caller that writes into it changes the style for every later reader.
     */
    private float[] gradientFillAlpha;

    private int periodSelectionColor;

    private int positionLineColor;

    private int positionBackgroundColor;

    private int valueBarBackgroundColor;

    private float valueBarBackgroundAlpha = 1.0f;

    public String getAxisTextStyle() {
        return axisTextStyle;
    }

    public String getLegendTextStyle() {
        return legendTextStyle;
    }

    public String getValueTextStyle() {
        return valueTextStyle;
    }

    public String getPositionTextStyle() {
        return positionTextStyle;
    }

    public String getPeriodTextStyle() {
        return periodTextStyle;
    }

    public String getGoalTextStyle() {
        return goalTextStyle;
    }

    public int getGoalLineColor() {
        return goalLineColor;
    }

    public int getGoalTintColor() {
        return goalTintColor;
    }

    public float getGoalTintAlpha() {
        return goalTintAlpha;
    }

    public float getAreaAlpha() {
        return areaAlpha;
    }

    public float getBarAlpha() {
        return barAlpha;
    }

    public float getBinaryFillAlpha() {
        return binaryFillAlpha;
    }

    public float[] getGradientFillAlpha() {
        return gradientFillAlpha;
    }

    public int getPeriodSelectionColor() {
        return periodSelectionColor;
    }

    public int getPositionLineColor() {
        return positionLineColor;
    }

    public int getPositionBackgroundColor() {
        return positionBackgroundColor;
    }

    public int getValueBarBackgroundColor() {
        return valueBarBackgroundColor;
    }

    public float getValueBarBackgroundAlpha() {
        return valueBarBackgroundAlpha;
    }
}
