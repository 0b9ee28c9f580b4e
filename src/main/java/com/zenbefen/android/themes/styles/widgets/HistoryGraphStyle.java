/*
 * Style values for a history graph: range selector pressed and idle colors, grid line and grid
 * background colors with alphas, four graph line colors, and text style names for four legend
 * labels, timestamps and messages. The three-argument constructor makes a recolored copy of an
 * existing style by swapping one color value for another in the pressed selector and the graph
 * lines. Everything else is returned as stored.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class HistoryGraphStyle extends WidgetStyle {

    /**
     * Pressed and idle states each have their own color and alpha; only the pressed color takes
     * part in the recoloring copy.
     */
    private int rangeSelectorPressedColor;
    private float rangeSelectorPressedAlpha;

    private int rangeSelectorIdleColor;
    private float rangeSelectorIdleAlpha;
    private String rangeSelectorTextStyle;

    private int gridLinesColor;
    private float gridLinesAlpha;

    private int graphLine1Color;
    private int graphLine2Color;
    private int graphLine3Color;
    private int graphLine4Color;

    private int gridBackgroundColor;
    private float gridBackgroundAlpha;

    private String legend1LabelTextStyle;
    private String legend2LabelTextStyle;
    private String legend3LabelTextStyle;
    private String legend4LabelTextStyle;

    private String messageTextStyle;

    private String timestampLabelTextStyle;

    /**
     * Leaves every field at its Java default: 0, 0f or null.
     */
    public HistoryGraphStyle() {
    }

    public HistoryGraphStyle(HistoryGraphStyle graphStyle, int goldColor, int color) {
        this.rangeSelectorPressedColor =
                graphStyle.rangeSelectorPressedColor == goldColor ? color : graphStyle.rangeSelectorPressedColor;
        this.rangeSelectorPressedAlpha = graphStyle.rangeSelectorPressedAlpha;

        this.rangeSelectorIdleColor = graphStyle.rangeSelectorIdleColor;
        this.rangeSelectorIdleAlpha = graphStyle.rangeSelectorIdleAlpha;
        this.rangeSelectorTextStyle = graphStyle.rangeSelectorTextStyle;

        this.gridLinesColor = graphStyle.gridLinesColor;
        this.gridLinesAlpha = graphStyle.gridLinesAlpha;

        // The test is exact int equality, so any value that differs from goldColor in even one bit
        // is kept as is.
        this.graphLine1Color = graphStyle.graphLine1Color == goldColor ? color : graphStyle.graphLine1Color;
        this.graphLine2Color = graphStyle.graphLine2Color == goldColor ? color : graphStyle.graphLine2Color;
        this.graphLine3Color = graphStyle.graphLine3Color == goldColor ? color : graphStyle.graphLine3Color;
        this.graphLine4Color = graphStyle.graphLine4Color == goldColor ? color : graphStyle.graphLine4Color;

        this.gridBackgroundColor = graphStyle.gridBackgroundColor;
        this.gridBackgroundAlpha = graphStyle.gridBackgroundAlpha;

        this.legend1LabelTextStyle = graphStyle.legend1LabelTextStyle;
        this.legend2LabelTextStyle = graphStyle.legend2LabelTextStyle;
        this.legend3LabelTextStyle = graphStyle.legend3LabelTextStyle;
        this.legend4LabelTextStyle = graphStyle.legend4LabelTextStyle;
        // Text style names are String references shared with the source. Strings are immutable, so
        // sharing them does not tie the copy to the source.
        this.timestampLabelTextStyle = graphStyle.timestampLabelTextStyle;
        this.messageTextStyle =  graphStyle.messageTextStyle;
    }

    public int getGraphLine1Color() {
        return graphLine1Color;
    }

    public int getGraphLine2Color() {
        return graphLine2Color;
    }

    public int getGraphLine3Color() {
        return graphLine3Color;
    }

    public int getGraphLine4Color() {
        return graphLine4Color;
    }

    public int getGridBackgroundColor() {
        return gridBackgroundColor;
    }

    /**
     * The name contains Color, but the method returns the grid background alpha, not the color.
     */
    public float getGridBackgroundColorAlpha() {
        return gridBackgroundAlpha;
    }

    public float getGridLinesAlpha() {
        return gridLinesAlpha;
    }

    public int getGridLinesColor() {
        return gridLinesColor;
    }

    public String getLegend1LabelTextStyle() {
        return legend1LabelTextStyle;
    }

    public String getLegend2LabelTextStyle() {
        return legend2LabelTextStyle;
    }

    public String getLegend3LabelTextStyle() {
        return legend3LabelTextStyle;
    }

    public String getLegend4LabelTextStyle() {
        return legend4LabelTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public float getRangeSelectorIdleAlpha() {
        return rangeSelectorIdleAlpha;
    }

    public int getRangeSelectorIdleColor() {
        return rangeSelectorIdleColor;
    }

    public float getRangeSelectorPressedAlpha() {
        return rangeSelectorPressedAlpha;
    }

    public int getRangeSelectorPressedColor() {
        return rangeSelectorPressedColor;
    }

    public String getRangeSelectorTextStyle() {
        return rangeSelectorTextStyle;
    }

    public String getTimestampLabelTextStyle() {
        return timestampLabelTextStyle;
    }

    /**
     * Leaves out rangeSelectorTextStyle and messageTextStyle, so two instances that differ only in
     * those print the same.
     */
    @Override
    public String toString() {
        return "HistoryGraphStyle{" +
                "rangeSelectorPressedColor=" + rangeSelectorPressedColor +
                ", rangeSelectorPressedAlpha=" + rangeSelectorPressedAlpha +
                ", rangeSelectorIdleColor=" + rangeSelectorIdleColor +
                ", rangeSelectorIdleAlpha=" + rangeSelectorIdleAlpha +
                ", gridLinesColor=" + gridLinesColor +
                ", gridLinesAlpha=" + gridLinesAlpha +
                ", graphLine1Color=" + graphLine1Color +
                ", graphLine2Color=" + graphLine2Color +
                ", graphLine3Color=" + graphLine3Color +
                ", graphLine4Color=" + graphLine4Color +
                ", gridBackgroundColor=" + gridBackgroundColor +
                ", gridBackgroundAlpha=" + gridBackgroundAlpha +
                ", legend1LabelTextStyle='" + legend1LabelTextStyle + '\'' +
                ", legend2LabelTextStyle='" + legend2LabelTextStyle + '\'' +
                ", legend3LabelTextStyle='" + legend3LabelTextStyle + '\'' +
                ", legend4LabelTextStyle='" + legend4LabelTextStyle + '\'' +
                ", timestampLabelTextStyle='" + timestampLabelTextStyle + '\'' +
                '}';
    }
}
