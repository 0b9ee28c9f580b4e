// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Line and bar data shown together; its bounds cover both. */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    private LineData lineData;
    private BarData barData;

    public void setData(LineData data) {
        lineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        barData = data;
        notifyDataChanged();
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    /** The line data (if set) and then the bar data (if set). */
    public List<ChartData> getAllData() {
        List<ChartData> all = new ArrayList<>();
        if (lineData != null) {
            all.add(lineData);
        }
        if (barData != null) {
            all.add(barData);
        }
        return all;
    }

    /** Position of data in {@link #getAllData()}, -1 when it is not part of this chart. */
    public int getDataIndex(ChartData data) {
        return getAllData().indexOf(data);
    }

    @Override
    public void notifyDataChanged() {
        if (lineData != null) {
            lineData.notifyDataChanged();
        }
        if (barData != null) {
            barData.notifyDataChanged();
        }
        calcMinMax();
    }

    @Override
    protected void calcMinMax() {
        mDataSets.clear();
        for (ChartData data : getAllData()) {
            mDataSets.addAll((List<IDataSet<? extends Entry>>) data.getDataSets());
        }
        super.calcMinMax();
        if (barData != null && barData.getXMin() != Float.MAX_VALUE) {
            mXMin = Math.min(mXMin, barData.getXMin());
            mXMax = Math.max(mXMax, barData.getXMax());
        }
    }
}
