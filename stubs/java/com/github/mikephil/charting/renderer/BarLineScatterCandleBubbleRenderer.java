// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Base of the renderers of x/y charts: finds the entries inside the visible x window. */
public abstract class BarLineScatterCandleBubbleRenderer extends DataRenderer {

    protected XBounds mXBounds = new XBounds();

    public BarLineScatterCandleBubbleRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    /** Indices of the first (min) and last (max) entry to draw, and range = max - min. */
    public class XBounds {
        public int min;
        public int max;
        public int range;

        public void set(BarLineScatterCandleBubbleDataProvider chart, IDataSet<? extends Entry> dataSet) {
            float phaseX = Math.max(0f, Math.min(1f, mAnimator.getPhaseX()));
            float low = chart.getLowestVisibleX();
            float high = chart.getHighestVisibleX();
            Entry entryFrom = entryAt(dataSet, dataSet.getEntryIndex(low, Float.NaN, DataSet.Rounding.DOWN));
            Entry entryTo = entryAt(dataSet, dataSet.getEntryIndex(high, Float.NaN, DataSet.Rounding.UP));
            min = entryFrom == null ? 0 : dataSet.getEntryIndex(entryFrom.getX(), Float.NaN, DataSet.Rounding.DOWN);
            max = entryTo == null ? 0 : dataSet.getEntryIndex(entryTo.getX(), Float.NaN, DataSet.Rounding.UP);
            // These clamps keep min at 0 or more and range never negative. The library computes
            // min and max without clamping.
            min = Math.max(min, 0);
            max = Math.max(max, min);
            range = (int) ((max - min) * phaseX);
        }

        private Entry entryAt(IDataSet<? extends Entry> dataSet, int index) {
            return index < 0 || index >= dataSet.getEntryCount() ? null : dataSet.getEntryForIndex(index);
        }
    }
}
