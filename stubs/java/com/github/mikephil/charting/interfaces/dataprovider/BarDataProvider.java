// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.BarData;

/** A chart that holds bar data, as the bar renderer sees it. */
public interface BarDataProvider extends BarLineScatterCandleBubbleDataProvider {

    BarData getBarData();
}
