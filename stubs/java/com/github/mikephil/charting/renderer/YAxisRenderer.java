// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** Draws a y axis' labels on its side of the content, and its limit lines. */
public class YAxisRenderer extends AxisRenderer {

    protected YAxis mYAxis;
    protected Path mRenderLimitLines = new Path();
    protected float[] mRenderLimitLinesBuffer = new float[2];
    protected RectF mLimitLineClippingRect = new RectF();

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        this.mYAxis = yAxis;
    }

    /** Pixel positions (x, y pairs; only y is used) of the axis entries. */
    protected float[] getTransformedPositions() {
        float[] positions = new float[mYAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) {
            positions[i + 1] = mYAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        float[] positions = getTransformedPositions();
        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        float xOffset = mYAxis.getXOffset();
        float yOffset = Utils.calcTextHeight(mAxisLabelPaint, "A") / 2.5f + mYAxis.getYOffset();
        boolean inside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        float xPos;
        if (mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            mAxisLabelPaint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            xPos = inside ? mViewPortHandler.offsetLeft() + xOffset : mViewPortHandler.offsetLeft() - xOffset;
        } else {
            mAxisLabelPaint.setTextAlign(inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            xPos = inside ? mViewPortHandler.contentRight() - xOffset : mViewPortHandler.contentRight() + xOffset;
        }
        drawYLabels(c, xPos, positions, yOffset);
    }

    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : (mYAxis.mEntryCount - 1);
        for (int i = from; i < to; i++) {
            c.drawText(mYAxis.getFormattedLabel(i), fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint);
        }
    }

    /** Each enabled limit line across the content at its value. */
    @Override
    public void renderLimitLines(Canvas c) {
        List<LimitLine> limitLines = mYAxis.getLimitLines();
        if (limitLines == null || limitLines.isEmpty()) {
            return;
        }
        float[] pts = mRenderLimitLinesBuffer;
        for (LimitLine l : limitLines) {
            if (!l.isEnabled()) {
                continue;
            }
            int save = c.save();
            mLimitLineClippingRect.set(mViewPortHandler.getContentRect());
            mLimitLineClippingRect.inset(0f, -l.getLineWidth());
            c.clipRect(mLimitLineClippingRect);
            pts[0] = 0f;
            pts[1] = l.getLimit();
            mTrans.pointValuesToPixel(pts);
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            mRenderLimitLines.reset();
            mRenderLimitLines.moveTo(mViewPortHandler.contentLeft(), pts[1]);
            mRenderLimitLines.lineTo(mViewPortHandler.contentRight(), pts[1]);
            // Only the line is drawn; the limit line's label, which MPAndroidChart draws beside it
            // at its label position, never appears here.
            c.drawPath(mRenderLimitLines, mLimitLinePaint);
            c.restoreToCount(save);
        }
    }
}
