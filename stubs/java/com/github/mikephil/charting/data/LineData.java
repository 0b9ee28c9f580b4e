// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** The line data sets of a chart. */
public class LineData extends ChartData<ILineDataSet> {

    public LineData() {
    }
}
