/*
 * Replaces the base x-axis label drawing. Axis entry values are converted to pixel x positions,
 * and each position inside the viewport is formatted and drawn. When clipping avoidance is on, the
 * first and last labels are shifted to stay inside the content area. A label whose x does not pass
 * the right end of the previous in-bounds label is skipped, so labels never overlap.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

class SuperGraphXAxisRenderer extends XAxisRenderer {

    SuperGraphXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        // The array holds x,y pairs because pointValuesToPixel works on pairs; only the even (x)
        // slots are filled, and the y slots stay 0.
        int labelCount = mXAxis.mEntryCount * 2;

        float[] positions = new float[labelCount];

        for (int i = 0; i < positions.length; i += 2) {
            // only fill x values
            if (centeringEnabled) {
                positions[i] = mXAxis.mCenteredEntries[i / 2];
            } else {
                positions[i] = mXAxis.mEntries[i / 2];
            }
        }
        // Index of the x slot of the last pair, used to recognise the last label.
        int lastValPosition = labelCount - 2;

        mTrans.pointValuesToPixel(positions);
        IAxisValueFormatter formatter = mXAxis.getValueFormatter();

        // Right end of the previous in-bounds label. Starting at 0 means a label at x <= 0 is
        // never drawn.
        float lastPlacedX = 0;
        for (int i = 0; i < labelCount; i += 2) {

            float x = positions[i];
            if (mViewPortHandler.isInBoundsX(x)) {

                AxisBase axis = mXAxis;
                // The text always comes from mEntries, even when the positions were taken from
                // mCenteredEntries.
                String label = formatter.getFormattedValue(axis.mEntries[i / 2], axis);
                float pad = Utils.calcTextWidth(mAxisLabelPaint, label);
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    // avoid clipping of the last
                    if (i == lastValPosition) {
                        // The last label is pulled left until its right half ends at contentRight.
                        // Example: pad 40, x 290 and contentRight 300 give 310 > 300, so x becomes
                        // 280.
                        if (x + pad / 2 > mViewPortHandler.contentRight())
                            x = mViewPortHandler.contentRight() - pad / 2;
                    }
                    // avoid clipping of the first
                    else if (i == 0) {
                        x += pad / 2;
                    }
                }

                // remove collisions
                if (x > lastPlacedX) {
                    // Example: a label at x 100 with width 30 sets lastPlacedX to 130, so the next
                    // label is drawn only if its x is above 130.
                    drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees);
                }

                // This is updated even when the label was skipped, so a skipped label still blocks
                // the labels after it.
                lastPlacedX = x + pad;
            }
        }
    }
}
