// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

/** A chart that holds line data, as the line renderer sees it. */
public interface LineDataProvider extends BarLineScatterCandleBubbleDataProvider {

    LineData getLineData();

    float getYChartMin();

    float getYChartMax();
}
