// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Computes an axis' label values for a range and draws its labels, line and limit lines. */
public abstract class AxisRenderer {

    protected final ViewPortHandler mViewPortHandler;
    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected final Paint mAxisLabelPaint;
    protected final Paint mAxisLinePaint;
    protected final Paint mLimitLinePaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        this.mViewPortHandler = viewPortHandler;
        this.mTrans = trans;
        this.mAxis = axis;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Transformer getTransformer() {
        return mTrans;
    }

    /** Label values for min..max (swapped when the axis is inverted). */
    public void computeAxis(float min, float max, boolean inverted) {
        // Min and max are used as given. Unless the chart is fully zoomed out on y, the library
        // instead reads them from the content edges through the transformer.
        if (inverted) {
            float tmp = min;
            min = max;
            max = tmp;
        }
        computeAxisValues(min, max);
    }

    /**
     * With forced labels, getLabelCount() values spread evenly over min..max; otherwise values at a
     * round interval (1, 2, 5 times a power of ten) inside min..max.
     */
    protected void computeAxisValues(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mAxis.mEntries = new float[0];
            mAxis.mCenteredEntries = new float[0];
            mAxis.mEntryCount = 0;
            return;
        }
        if (mAxis.isForceLabelsEnabled()) {
            float step = (float) range / (labelCount - 1);
            mAxis.mEntryCount = labelCount;
            mAxis.mEntries = new float[labelCount];
            float v = Math.min(min, max);
            for (int i = 0; i < labelCount; i++) {
                mAxis.mEntries[i] = v;
                v += step;
            }
        } else {
            double rawInterval = range / labelCount;
            double magnitude = Math.pow(10, Math.floor(Math.log10(rawInterval)));
            double residual = rawInterval / magnitude;
            double interval;
            // Here the interval can only be 1, 2, 5 or 10 times a power of ten, and granularity is
            // ignored. For a range of 12 over 4 labels, the raw interval 3 becomes 5 here, while
            // the library keeps 3.
            if (residual > 5) {
                interval = 10 * magnitude;
            } else if (residual > 2) {
                interval = 5 * magnitude;
            } else if (residual > 1) {
                interval = 2 * magnitude;
            } else {
                interval = magnitude;
            }
            double first = Math.ceil(Math.min(min, max) / interval) * interval;
            double last = Math.floor(Math.max(min, max) / interval) * interval;
            int n = 0;
            for (double f = first; f <= last + interval / 1e6; f += interval) {
                n++;
            }
            mAxis.mEntryCount = n;
            mAxis.mEntries = new float[n];
            double f = first;
            for (int i = 0; i < n; i++, f += interval) {
                mAxis.mEntries[i] = f == 0.0 ? 0f : (float) f;
            }
        }
        int n = mAxis.mEntryCount;
        mAxis.mCenteredEntries = new float[n];
        if (n > 1) {
            float offset = (mAxis.mEntries[1] - mAxis.mEntries[0]) / 2f;
            for (int i = 0; i < n; i++) {
                mAxis.mCenteredEntries[i] = mAxis.mEntries[i] + offset;
            }
        } else if (n == 1) {
            mAxis.mCenteredEntries[0] = mAxis.mEntries[0];
        }
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderLimitLines(Canvas c);

}
