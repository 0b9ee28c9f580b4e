// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** The bar data sets of a chart and the width of a bar in x units. */
public class BarData extends ChartData<IBarDataSet> {

    private float barWidth = 0.85f;

    public BarData() {
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /** Half a bar is added on each side, so the outer bars are not cut off. */
    @Override
    protected void calcMinMax() {
        // Unlike MPAndroidChart, whose BarChart pads only under setFitBars(true), this always
        // pads.
        super.calcMinMax();
        if (mXMin != Float.MAX_VALUE) {
            mXMin -= barWidth / 2f;
            mXMax += barWidth / 2f;
        }
    }
}
