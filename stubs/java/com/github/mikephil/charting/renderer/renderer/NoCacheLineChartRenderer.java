// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.renderer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Line renderer that draws straight on the given canvas (no bitmap cache): linear and stepped
 * lines, cubic curves, and the filled area under them.
 */
public class NoCacheLineChartRenderer extends BarLineScatterCandleBubbleRenderer {

    protected LineDataProvider mChart;
    protected float[] mLineBuffer = new float[4];
    protected Path mGenerateFilledPathBuffer = new Path();
    protected Path cubicPath = new Path();
    protected Path cubicFillPath = new Path();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] circleBuffer = new float[2];

    public NoCacheLineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
        circlePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set.isVisible()) {
                drawDataSet(c, set);
            }
        }
    }

    public void drawDataSet(Canvas c, ILineDataSet dataSet) {
        if (dataSet.getEntryCount() < 1) {
            return;
        }
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setPathEffect(dataSet.getDashPathEffect());
        switch (dataSet.getMode()) {
            case CUBIC_BEZIER:
            // HORIZONTAL_BEZIER falls through to the same cubic curve as CUBIC_BEZIER here,
            // whereas MPAndroidChart's LineChartRenderer draws it with its own
            // drawHorizontalBezier.
            case HORIZONTAL_BEZIER:
                drawCubicBezier(c, dataSet);
                break;
            default:
                drawLinear(c, dataSet);
                break;
        }
        mRenderPaint.setPathEffect(null);
    }

    /** A cubic curve through the visible entries, filled down to the fill line when enabled. */
    protected void drawCubicBezier(Canvas c, ILineDataSet dataSet) {
        float phaseY = mAnimator.getPhaseY();
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        float intensity = dataSet.getCubicIntensity();
        cubicPath.reset();
        if (mXBounds.range >= 1) {
            Entry prevPrev = dataSet.getEntryForIndex(mXBounds.min);
            Entry prev = prevPrev;
            Entry cur = prev;
            Entry next = dataSet.getEntryForIndex(Math.min(mXBounds.min + 1, dataSet.getEntryCount() - 1));
            cubicPath.moveTo(cur.getX(), cur.getY() * phaseY);
            for (int j = mXBounds.min + 1; j <= mXBounds.range + mXBounds.min; j++) {
                prevPrev = prev;
                prev = cur;
                cur = next;
                next = j + 1 < dataSet.getEntryCount() ? dataSet.getEntryForIndex(j + 1) : cur;
                float prevDx = (cur.getX() - prevPrev.getX()) * intensity;
                float prevDy = (cur.getY() - prevPrev.getY()) * intensity;
                float curDx = (next.getX() - prev.getX()) * intensity;
                float curDy = (next.getY() - prev.getY()) * intensity;
                cubicPath.cubicTo(prev.getX() + prevDx, (prev.getY() + prevDy) * phaseY,
                        cur.getX() - curDx, (cur.getY() - curDy) * phaseY,
                        cur.getX(), cur.getY() * phaseY);
            }
        }
        if (dataSet.isDrawFilledEnabled()) {
            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);
            drawCubicFill(c, dataSet, cubicFillPath, trans, mXBounds);
        }
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        trans.pathValueToPixel(cubicPath);
        c.drawPath(cubicPath, mRenderPaint);
        mRenderPaint.setPathEffect(null);
    }

    /** Closes the spline down to the fill line and fills it. */
    protected void drawCubicFill(Canvas c, ILineDataSet dataSet, Path spline, Transformer trans,
                                 BarLineScatterCandleBubbleRenderer.XBounds bounds) {
        float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);
        spline.lineTo(dataSet.getEntryForIndex(bounds.min + bounds.range).getX(), fillMin);
        spline.lineTo(dataSet.getEntryForIndex(bounds.min).getX(), fillMin);
        spline.close();
        trans.pathValueToPixel(spline);
        Drawable drawable = dataSet.getFillDrawable();
        if (drawable != null) {
            drawFilledPath(c, spline, drawable);
        } else {
            drawFilledPath(c, spline, dataSet.getFillColor(), dataSet.getFillAlpha());
        }
    }

    /** Straight (or stepped) segments between the visible entries, with the fill below. */
    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        boolean stepped = dataSet.getMode() == LineDataSet.Mode.STEPPED;
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mXBounds.set(mChart, dataSet);

        if (dataSet.isDrawFilledEnabled() && dataSet.getEntryCount() > 0) {
            Path path = mGenerateFilledPathBuffer;
            path.reset();
            float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);
            Entry first = dataSet.getEntryForIndex(mXBounds.min);
            path.moveTo(first.getX(), fillMin);
            path.lineTo(first.getX(), first.getY() * phaseY);
            Entry previous = first;
            for (int x = mXBounds.min + 1; x <= mXBounds.range + mXBounds.min; x++) {
                Entry e = dataSet.getEntryForIndex(x);
                if (stepped) {
                    path.lineTo(e.getX(), previous.getY() * phaseY);
                }
                path.lineTo(e.getX(), e.getY() * phaseY);
                previous = e;
            }
            path.lineTo(previous.getX(), fillMin);
            path.close();
            trans.pathValueToPixel(path);
            Drawable drawable = dataSet.getFillDrawable();
            if (drawable != null) {
                drawFilledPath(c, path, drawable);
            } else {
                drawFilledPath(c, path, dataSet.getFillColor(), dataSet.getFillAlpha());
            }
        }

        int pointsPerEntryPair = stepped ? 4 : 2;
        int needed = Math.max((mXBounds.range + 1) * pointsPerEntryPair * 2, 4);
        if (mLineBuffer.length < needed) {
            mLineBuffer = new float[needed * 2];
        }
        int j = 0;
        for (int x = mXBounds.min; x < mXBounds.range + mXBounds.min; x++) {
            Entry e1 = dataSet.getEntryForIndex(x);
            Entry e2 = dataSet.getEntryForIndex(x + 1);
            mLineBuffer[j++] = e1.getX();
            mLineBuffer[j++] = e1.getY() * phaseY;
            if (stepped) {
                mLineBuffer[j++] = e2.getX();
                mLineBuffer[j++] = e1.getY() * phaseY;
                mLineBuffer[j++] = e2.getX();
                mLineBuffer[j++] = e1.getY() * phaseY;
            }
            mLineBuffer[j++] = e2.getX();
            mLineBuffer[j++] = e2.getY() * phaseY;
        }
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        if (j > 0) {
            trans.pointValuesToPixel(mLineBuffer);
            c.drawLines(mLineBuffer, 0, j, mRenderPaint);
        }
        // Circles are drawn here only for linear and stepped modes, at half of getCircleRadius,
        // and also whenever just one entry is visible. MPAndroidChart's LineChartRenderer draws
        // them in drawExtras for every mode, at the full radius and only when circles are enabled.
        if (dataSet.isDrawCirclesEnabled() || mXBounds.range == 0) {
            circlePaint.setColor(dataSet.getColor());
            for (int x = mXBounds.min; x <= mXBounds.range + mXBounds.min && x < dataSet.getEntryCount(); x++) {
                Entry e = dataSet.getEntryForIndex(x);
                circleBuffer[0] = e.getX();
                circleBuffer[1] = e.getY() * phaseY;
                trans.pointValuesToPixel(circleBuffer);
                if (mViewPortHandler.isInBoundsX(circleBuffer[0])) {
                    c.drawCircle(circleBuffer[0], circleBuffer[1], dataSet.getCircleRadius() / 2f, circlePaint);
                }
            }
        }
    }

    protected void drawFilledPath(Canvas c, Path filledPath, Drawable drawable) {
        int save = c.save();
        c.clipPath(filledPath);
        drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
        drawable.draw(c);
        c.restoreToCount(save);
    }

    /** Fills the path with the colour at the given alpha (0..255). */
    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {
        int color = (fillAlpha << 24) | (fillColor & 0xffffff);
        Paint.Style previous = mRenderPaint.getStyle();
        int previousColor = mRenderPaint.getColor();
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(color);
        c.drawPath(filledPath, mRenderPaint);
        mRenderPaint.setColor(previousColor);
        mRenderPaint.setStyle(previous);
    }

    /**
     * Draws no value labels, unlike MPAndroidChart's LineChartRenderer, which writes each visible
     * entry's value near its point.
     */
    @Override
    public void drawValues(Canvas c) {
    }

    /**
     * Empty here, whereas MPAndroidChart's LineChartRenderer draws the data-set circles in this
     * step.
     */
    @Override
    public void drawExtras(Canvas c) {
    }

    /** A vertical line through each highlighted point. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        if (indices == null) {
            return;
        }
        // Only a vertical line per highlight, in the shared highlight paint. MPAndroidChart's
        // LineChartRenderer also draws a horizontal one by default and takes colour and width from
        // the highlighted data set.
        for (Highlight h : indices) {
            c.drawLine(h.getDrawX(), mViewPortHandler.contentTop(), h.getDrawX(), mViewPortHandler.contentBottom(), mHighlightPaint);
        }
    }
}
