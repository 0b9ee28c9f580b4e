// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.components;

/** A vertical axis, on the left or the right of the chart. */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    private final AxisDependency axisDependency;
    private boolean drawTopYLabelEntry = true;
    private boolean drawBottomYLabelEntry = true;
    private boolean drawZeroLine = false;

    /**
     * This stub has no calculate override, so it adds no margin; MPAndroidChart's YAxis pads the
     * data range by 10% at top and bottom by default.
     */
    public YAxis(AxisDependency position) {
        this.axisDependency = position;
        mXOffset = 0f;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        drawTopYLabelEntry = enabled;
    }

    public boolean isDrawBottomYLabelEntryEnabled() {
        return drawBottomYLabelEntry;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }
}
