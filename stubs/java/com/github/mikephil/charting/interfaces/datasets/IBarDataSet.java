// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** A bar data set as its renderer reads it. */
public interface IBarDataSet extends IDataSet<BarEntry> {

    float getBarBorderWidth();

    int getBarBorderColor();
}
