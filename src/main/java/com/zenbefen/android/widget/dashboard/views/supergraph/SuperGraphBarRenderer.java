/*
 * Draws bar data sets one at a time by index, so the combined renderer can interleave them with
 * other series in its own order. The library's bar buffer supplies each bar as four pixel values:
 * left, top, right and bottom. For a GradientBarDataSet, each bar's bottom edge is moved to the
 * set's minimum value. Both the fill and border paints then take the set's gradient shader. The
 * shaders are cleared after drawing, because both paints are shared fields reused for the next
 * set.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.graphics.Canvas;
import android.graphics.LinearGradient;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.renderer.CombinedOrderedRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

class SuperGraphBarRenderer extends BarChartRenderer implements CombinedOrderedRenderer {

    SuperGraphBarRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawDataSet(Canvas c, int index) {
        // A missing or hidden set draws nothing.
        IBarDataSet set = mChart.getBarData().getDataSetByIndex(index);
        if (set == null || !set.isVisible()) {
            return;
        }

        drawDataSet(c, set, index);
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;

        // initialize the buffer
        BarBuffer buffer = mBarBuffers[index];
        // Phases, inversion and bar width must be set before feed, which fills the buffer from the
        // set's entries using these settings.
        buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());

        buffer.feed(dataSet);

        // Converts the buffer from chart values to pixels in place.
        trans.pointValuesToPixel(buffer.buffer);

        boolean isGradient = dataSet instanceof GradientBarDataSet;

        if (isGradient) {
            // gradient bars start at the data set's minimum value instead of zero
            float zero = (float) trans.getPixelForValues(0, ((GradientBarDataSet) dataSet).getMinValue()).y;
            // The fourth value of each bar is overwritten with the pixel of minValue. A set with
            // minimum 20 therefore draws bars upward from 20 rather than from 0.
            for (int j = 0; j < buffer.size(); j += 4) {
                buffer.buffer[j + 3] = zero;
            }
        }

        mRenderPaint.setColor(dataSet.getColor());

        if (isGradient) {
            GradientBarDataSet gradientBarDataSet = (GradientBarDataSet) dataSet;
            // The gradient may be null. setShader(null) then leaves the plain colour set just
            // above.
            LinearGradient gradient = gradientBarDataSet.createGradient(mChart.getTransformer(gradientBarDataSet.getAxisDependency()));
            mRenderPaint.setShader(gradient);
            // The border shares the gradient only when a border is drawn. Otherwise the border
            // paint's shader is cleared.
            if (drawBorder) {
                mBarBorderPaint.setShader(gradient);
            } else {
                mBarBorderPaint.setShader(null);
            }
        } else {
            mRenderPaint.setShader(null);
        }

        for (int j = 0; j < buffer.size(); j += 4) {

            // Bars whose right edge lies left of the visible area are skipped. Once a bar's left
            // edge passes the right bound, the loop stops and no later bar is drawn.
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                continue;
            }

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break;
            }

            c.drawRect(buffer.buffer[j],
                    buffer.buffer[j + 1],
                    buffer.buffer[j + 2],
                    buffer.buffer[j + 3],
                    mRenderPaint);

            if (drawBorder) {
                c.drawRect(buffer.buffer[j],
                        buffer.buffer[j + 1],
                        buffer.buffer[j + 2],
                        buffer.buffer[j + 3],
                        mBarBorderPaint);
            }
        }

        // The non-gradient path never resets the border paint's shader, so clearing both here
        // keeps a gradient from leaking into the next set.
        mRenderPaint.setShader(null);
        mBarBorderPaint.setShader(null);
    }

}
