/*
 * Draws chart line data sets on top of the charting library's line renderer. Entries whose x
 * values differ by more than 1 are treated as separate runs, each getting its own stroke, fill or
 * dot. drawDataSet builds the stroke and fill shaders from a SuperGraphLineDataSet and keeps the
 * fill gradient in a field while it calls drawLinear, then clears that state. drawLinear picks
 * fill and stroke styles from the set's top and bottom fill flags. drawFilledArea builds either
 * one path pinned to the content edges or gap-split chunks through fillSegment, and every colour
 * fill goes through the overridden drawFilledPath.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer;
import com.github.mikephil.charting.renderer.renderer.CombinedOrderedRenderer;
import com.github.mikephil.charting.renderer.renderer.NoCacheLineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import app.ids.AppLog;

class GradientLineRenderer extends NoCacheLineChartRenderer implements CombinedOrderedRenderer {

    /**
     * Holds one entry pair as x,y floats for pixel conversion and drawLines; its length is matched
     * to the mode (4 plain, 8 stepped) before the pair loops use it, and its first two slots
     * double as a single point for dots.
     */
    private float[] segmentBuffer = new float[4];

    /**
     * Scratch x,y pair that the transformer converts in place; each conversion overwrites both
     * slots, so a result must be copied out before the next one.
     */
    private final float[] pointBuffer = new float[2];

    /**
     * Set by drawDataSet only while one data set is being drawn and read by drawFilledPath; null
     * means fills use the plain fill colour.
     */
    private LinearGradient fillGradient;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Supplies per-series lower and upper limits that fill Y values are clamped to; consulted only
     * for SuperGraphLineDataSet entries.
     */
    private GraphAxisScaler clipper;

    GradientLineRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler,
                         GraphAxisScaler clipper) {
        super(chart, animator, viewPortHandler);
        this.clipper = clipper;
        // The fill style is fixed once here; drawFilledPath changes only colour and shader per
        // call.
        fillPaint.setStyle(Paint.Style.FILL);
    }

    private void drawFilledArea(Canvas canvas, ILineDataSet dataSet, Transformer trans,
                                BarLineScatterCandleBubbleRenderer.XBounds bounds, boolean topFill) {
        // Reuses the inherited path buffer, so the path is reset before each build and drawn
        // before it is rebuilt.
        Path desired = this.mGenerateFilledPathBuffer;
        // Baseline of the non-top fills, in value space, taken from the set's fill formatter.
        float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, this.mChart);
        float phaseY = this.mAnimator.getPhaseY();
        boolean isDrawSteppedEnabled = dataSet.getMode() == LineDataSet.Mode.STEPPED;

        AppLog.getProvider().getLogger().debug("CHART: bounds {}", mViewPortHandler.getContentRect());

        int xBoundsMin = bounds.min;
        int xBoundsMax = bounds.max;

        int filledColor = dataSet.getFillColor();
        int filledAlpha = dataSet.getFillAlpha();

        // For other data sets the limits stay 0 and needCrop stays false, so their Y values pass
        // through unclamped.
        float clipMin = 0;
        float clipMax = 0;

        boolean needCrop = false;
        if (dataSet instanceof SuperGraphLineDataSet) {
            SuperGraphLineDataSet graphLineDataSet = (SuperGraphLineDataSet) dataSet;
            int seriesIndex = graphLineDataSet.getSeriesIndex();
            clipMin = clipper.getMinPixel(seriesIndex);
            clipMax = clipper.getMaxPixel(seriesIndex);
            AppLog.getProvider().getLogger().debug("CHART: crop top={} bottom={}", clipMin, clipMax);
            needCrop = true;
        }

        // A range above 0 means at least two visible entries; with a single visible entry only the
        // top fill draws anything.
        if (bounds.range > 0) {
            if (topFill) {
                // Top fill: the area between the line and the clipMin level is built directly in
                // pixel space, starting with the first visible entry as (left, top).
                Entry e = dataSet.getEntryForIndex(xBoundsMin);
                pointBuffer[0] = e.getX();
                float maxY = e.getY();
                if (needCrop) {
                    maxY = Math.min(Math.max(maxY, clipMin), clipMax);
                }
                pointBuffer[1] = maxY * phaseY;

                trans.pointValuesToPixel(pointBuffer);

                float left = pointBuffer[0];
                float top = pointBuffer[1];

                // pointBuffer[0] already holds the pixel x, so only the converted y of clipMin is
                // kept, as the fill's lower edge.
                pointBuffer[1] = clipMin;

                trans.pointValuesToPixel(pointBuffer);

                float bottom = pointBuffer[1];

                // bottom2 is the pixel y of the last visible entry, the right end of the fill's
                // upper edge.
                e = dataSet.getEntryForIndex(xBoundsMax);
                pointBuffer[0] = e.getX();
                maxY = e.getY();
                if (needCrop) {
                    maxY = Math.min(Math.max(maxY, clipMin), clipMax);
                }
                pointBuffer[1] = maxY * phaseY;

                trans.pointValuesToPixel(pointBuffer);

                float right = pointBuffer[0];
                float bottom2 = pointBuffer[1];

                float boundsLeft = mViewPortHandler.contentLeft();
                // A first point more than 100 pixels left of the content is moved onto the left
                // edge along its segment. ratio is dx/dy of that segment, so top shifts by
                // (boundsLeft - left) / ratio. Example: first point (-300, 200), next (100, 100),
                // boundsLeft 0: ratio = 400 / -100 = -4, so top = 200 + 300 / -4 = 125, the
                // segment's y at x 0. A flat segment gives an infinite ratio and leaves top
                // unchanged.
                if (left < boundsLeft - 100) {
                    float ratio;
                    // With only two visible entries the next point is the last one, which is
                    // already converted into right and bottom2.
                    if (bounds.range > 1) {
                        e = dataSet.getEntryForIndex(xBoundsMin + 1);
                        pointBuffer[0] = e.getX();
                        maxY = e.getY();
                        if (needCrop) {
                            maxY = Math.min(Math.max(maxY, clipMin), clipMax);
                        }
                        pointBuffer[1] = maxY * phaseY;

                        trans.pointValuesToPixel(pointBuffer);

                        ratio = (pointBuffer[0] - left) / (pointBuffer[1] - top);
                    } else {
                        ratio = (right - left) / (bottom2 - top);
                    }

                    top = top + (boundsLeft - left) / ratio;
                    left = boundsLeft;
                }

                float boundsRight = mViewPortHandler.contentRight();
                // The same interpolation on the right: bottom2 becomes the y where the segment
                // from the second-last to the last entry crosses contentRight.
                if (right > boundsRight + 100) {
                    if (bounds.range > 1) {
                        e = dataSet.getEntryForIndex(xBoundsMax - 1);
                        pointBuffer[0] = e.getX();
                        maxY = e.getY();
                        if (needCrop) {
                            maxY = Math.min(Math.max(maxY, clipMin), clipMax);
                        }
                        pointBuffer[1] = maxY * phaseY;

                        trans.pointValuesToPixel(pointBuffer);

                        float prevX = pointBuffer[0];
                        float prevY = pointBuffer[1];
                        bottom2 = prevY + (boundsRight - prevX) / ((right - prevX) / (bottom2 - prevY));
                    } else {
                        // With two entries only, the interpolation runs along the single segment
                        // that starts at (left, top).
                        bottom2 = (boundsRight - left) / ((right - left) / (bottom2 - top)) + top;
                    }

                    right = boundsRight;
                }

                // Outline: from the clip level up to the first point, across every interior entry,
                // to the last point, then back down to the clip level.
                desired.reset();
                desired.moveTo(left, bottom);
                desired.lineTo(left, top);

                // Interior entries are not moved even when off screen; top follows the latest
                // point so that stepped mode can draw each step at the previous height.
                for (int j = xBoundsMin + 1; j <= xBoundsMax - 1; j++) {
                    e = dataSet.getEntryForIndex(j);
                    pointBuffer[0] = e.getX();
                    maxY = e.getY();
                    if (needCrop) {
                        maxY = Math.min(Math.max(maxY, clipMin), clipMax);
                    }
                    pointBuffer[1] = maxY * phaseY;

                    trans.pointValuesToPixel(pointBuffer);

                    // Stepped mode first runs level at the previous y to the new x, then rises or
                    // drops vertically.
                    if (isDrawSteppedEnabled) {
                        desired.lineTo(pointBuffer[0], top);

                        AppLog.getProvider().getLogger().debug("CHART: lineTo {},{}", pointBuffer[0], top);
                    }

                    desired.lineTo(pointBuffer[0], pointBuffer[1]);

                    AppLog.getProvider().getLogger().debug("CHART: lineTo {},{}", pointBuffer[0], pointBuffer[1]);

                    top = pointBuffer[1];
                }

                if (isDrawSteppedEnabled) {
                    desired.lineTo(right, top);
                }

                desired.lineTo(right, bottom2);
                // If the last point ends before the right content edge, the fill continues flat at
                // its height to the edge before dropping to the clip level.
                if (right < boundsRight) {
                    desired.lineTo(boundsRight, bottom2);
                    desired.lineTo(boundsRight, bottom);
                } else {
                    desired.lineTo(right, bottom);
                }

                AppLog.getProvider().getLogger().debug("CHART: close {},{}", right, bottom);

                desired.close();

                drawFilledPath(canvas, desired, filledColor, filledAlpha);
            } else {
                // Other fills: fillSegment builds gap-split chunks of at most 32 entries past from
                // in value space; each is converted to pixels and drawn. fillSegment returns where
                // the next chunk starts, either the entry after a gap or the chunk end. That index
                // is always greater than from, so the loop advances.
                int from = xBoundsMin;
                do {
                    int to = Math.min(xBoundsMax, from + 32);
                    from = fillSegment(dataSet, from, to, desired, fillMin, phaseY, isDrawSteppedEnabled);
                    trans.pathValueToPixel(desired);

                    drawFilledPath(canvas, desired, filledColor, filledAlpha);
                } while (from < xBoundsMax);
            }
        } else if (topFill) {
            // Single visible entry with top fill: the last entry of the whole set gives one flat
            // band across the full content width, from its scaled and clamped y down to clipMin.
            Entry e = dataSet.getEntryForIndex(dataSet.getEntryCount() - 1);
            pointBuffer[0] = e.getX();

            float maxY = e.getY() * phaseY;
            if (needCrop) {
                maxY = Math.min(Math.max(maxY, clipMin), clipMax);
            }
            pointBuffer[1] = maxY;

            trans.pointValuesToPixel(pointBuffer);

            float top = pointBuffer[1];

            pointBuffer[1] = clipMin;

            trans.pointValuesToPixel(pointBuffer);

            float bottom = pointBuffer[1];

            float leftBound = mViewPortHandler.contentLeft();
            float rightBound = mViewPortHandler.contentRight();

            desired.reset();
            desired.moveTo(leftBound, bottom);
            desired.lineTo(leftBound, top);
            desired.lineTo(rightBound, top);
            desired.lineTo(rightBound, bottom);

            desired.close();

            drawFilledPath(canvas, desired, filledColor, filledAlpha);
        }
    }

    /**
     * Builds one closed fill polygon in value space, from fillMin up through consecutive entries
     * and back down, for indices start to end. Entries connect when their x difference, truncated
     * to int, is at most 1, so a duplicate x or a difference of 1.5 still connects. Returns the
     * index where the caller should start the next polygon.
     */
    private int fillSegment(ILineDataSet dataSet, int start, int end, Path outPath, float fillMin, float phaseY,
                            boolean isDrawSteppedEnabled) {
        Entry e = dataSet.getEntryForIndex(start);

        float clipMin = 0;
        float clipMax = 0;

        boolean needCrop = false;
        if (dataSet instanceof SuperGraphLineDataSet) {
            SuperGraphLineDataSet graphLineDataSet = (SuperGraphLineDataSet) dataSet;
            int seriesIndex = graphLineDataSet.getSeriesIndex();
            clipMin = clipper.getMinPixel(seriesIndex);
            clipMax = clipper.getMaxPixel(seriesIndex);
            needCrop = true;
        }

        outPath.reset();

        // The polygon starts on the baseline below the first entry and rises to its phase-scaled,
        // clamped y.
        outPath.moveTo(e.getX(), fillMin);
        float maxY = e.getY() * phaseY;
        if (needCrop) {
            maxY = Math.min(Math.max(maxY, clipMin), clipMax);
        }
        outPath.lineTo(e.getX(), maxY);

        // Starting at 2 makes a first entry that is followed by a gap count as isolated, so the
        // restart below drops it.
        int lastGap = 2;   // x distance between the last two entries, more than 1 is a gap

        for (int i = start + 1; i <= end; i++) {
            Entry prev = e;
            e = dataSet.getEntryForIndex(i);

            int gap = (int) (e.getX() - prev.getX());

            // Trace with x values 0,1,2,5,6, start 0, end 4: entries 1 and 2 connect, the gap to 5
            // closes the polygon at x 2 and returns 3; the next call connects 5 and 6 and returns
            // 4.
            if (gap > 1) {
                // Only a run that was still connected is closed and returned; if the previous step
                // was also a gap, the previous entry had no neighbours and the else branch
                // discards its outline, so isolated entries get no fill.
                if (lastGap == 1) {
                    // filled -> space
                    outPath.lineTo(prev.getX(), fillMin);
                    outPath.close();

                    // Returning i, the entry after the gap, lets the next call start a new polygon
                    // there.
                    return i;
                } else {
                    // start a new segment
                    outPath.reset();
                    outPath.moveTo(e.getX(), fillMin);
                    maxY = e.getY() * phaseY;
                    if (needCrop) {
                        maxY = Math.min(Math.max(maxY, clipMin), clipMax);
                    }
                    outPath.lineTo(e.getX(), maxY);
                }
            } else {
                // filled -> still filled
                if (isDrawSteppedEnabled) {
                    // Stepped mode: a horizontal edge at the previous entry's height to the new x,
                    // before the vertical edge.
                    maxY = prev.getY() * phaseY;
                    if (needCrop) {
                        maxY = Math.min(Math.max(maxY, clipMin), clipMax);
                    }
                    outPath.lineTo(e.getX(), maxY);
                }
                maxY = e.getY() * phaseY;
                if (needCrop) {
                    maxY = Math.min(Math.max(maxY, clipMin), clipMax);
                }
                outPath.lineTo(e.getX(), maxY);
            }
            lastGap = gap;
        }

        // The chunk ended without a gap: close down to the baseline at the last entry and return
        // end, which the caller reuses as the next chunk's start, so adjacent chunks share that
        // entry.
        outPath.lineTo(e.getX(), fillMin);
        outPath.close();

        return end;
    }

    /**
     * Closes the cubic spline down to the fill baseline at the last and first visible entries,
     * converts it to pixels, and fills it with the set's drawable if it has one, otherwise through
     * the overridden colour fill.
     */
    @Override
    protected void drawCubicFill(Canvas canvas, ILineDataSet dataSet, Path spline, Transformer trans,
                                 BarLineScatterCandleBubbleRenderer.XBounds bounds) {
        float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, this.mChart);

        // The baseline points are appended last x first, so the outline runs back under the curve
        // before closing.
        spline.lineTo(dataSet.getEntryForIndex(bounds.min + bounds.range).getX(), fillMin);
        spline.lineTo(dataSet.getEntryForIndex(bounds.min).getX(), fillMin);
        spline.close();

        trans.pathValueToPixel(spline);

        Drawable drawable = dataSet.getFillDrawable();
        if (drawable != null) {
            drawFilledPath(canvas, spline, drawable);
        } else {
            drawFilledPath(canvas, spline, dataSet.getFillColor(), dataSet.getFillAlpha());
        }
    }

    /**
     * Draws a single set by its index in the chart's line data; missing or hidden sets are
     * skipped.
     */
    @Override
    public void drawDataSet(Canvas canvas, int index) {
        ILineDataSet set = this.mChart.getLineData().getDataSetByIndex(index);
        if (set != null && set.isVisible()) {
            drawDataSet(canvas, set);
        }
    }

    /**
     * Fills with the set's colour, its alpha replaced by fillAlpha (0 to 255), and adds the
     * current fillGradient as shader when drawDataSet has set one.
     */
    @Override
    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {
        fillPaint.setColor(ColorUtils.setAlphaComponent(fillColor, fillAlpha));

        if (fillGradient != null) {
            fillPaint.setShader(fillGradient);
        }

        // If the canvas rejects the draw with IllegalArgumentException, the error is logged. When
        // a gradient was in use, the path is drawn again with the plain colour; without a gradient
        // nothing is retried.
        try {
            c.drawPath(filledPath, fillPaint);
        } catch (IllegalArgumentException e) {
            AppLog.logError("Chart", "drawFilledPath", e);
            if (fillGradient != null) {
                fillPaint.setShader(null);
                c.drawPath(filledPath, fillPaint);
            }
        }
    }

    /**
     * Draws a normal chart linearly (straight lines), with dots for isolated points.
     */
    @Override
    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        // Fill flags exist only on SuperGraphLineDataSet; other sets take the branch with neither
        // fill, which draws only dots.
        boolean topFillEnabled = false;
        boolean bottomFillEnabled = false;
        if (dataSet instanceof SuperGraphLineDataSet) {
            SuperGraphLineDataSet graphLineDataSet = (SuperGraphLineDataSet) dataSet;
            topFillEnabled = graphLineDataSet.isTopFillEnabled();
            bottomFillEnabled = graphLineDataSet.isBottomFillEnabled();
        }

        int entryCount = dataSet.getEntryCount();

        boolean isDrawSteppedEnabled = dataSet.getMode() == LineDataSet.Mode.STEPPED;
        // Points per entry pair: 2 for a straight segment, 4 for the two segments of a step.
        int pointsPerEntryPair = isDrawSteppedEnabled ? 4 : 2;

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        float phaseY = mAnimator.getPhaseY();

        final boolean isDrawFilledEnabled = dataSet.isDrawFilledEnabled();

        // mXBounds is computed from the chart's visible range and read by every branch below.
        mXBounds.set(mChart, dataSet);

        // The fill is drawn first so the stroke lands on top of it; a set with a single entry gets
        // no fill.
        if (isDrawFilledEnabled && entryCount > 1) {
            drawFilledArea(c, dataSet, trans, mXBounds, topFillEnabled);
        }

        // Floats per pair in segmentBuffer: 4 for one segment, 8 for the two stepped segments.
        int pointsPerSegment = isDrawSteppedEnabled ? 8 : 4;

        // Branch choice: bottom and top fill stroke one continuous line; bottom fill alone strokes
        // gap-aware segments and dots; neither fill draws only dots for isolated entries; top fill
        // alone draws no stroke.
        if (bottomFillEnabled) {
            Entry prev = dataSet.getEntryForIndex(mXBounds.min);
            if (prev != null) {
                if (topFillEnabled) {
                    // A set with a single entry is shown as a dot, of radius 1 in stepped mode and
                    // the set's circle radius otherwise.
                    if (entryCount == 1) {
                        mRenderPaint.setColor(dataSet.getColor());
                        mRenderPaint.setAlpha(255);
                        mRenderPaint.setStyle(Paint.Style.FILL);

                        pointBuffer[0] = prev.getX();
                        pointBuffer[1] = prev.getY() * phaseY;

                        trans.pointValuesToPixel(pointBuffer);

                        if (isDrawSteppedEnabled) {
                            c.drawCircle(pointBuffer[0], pointBuffer[1], 1, mRenderPaint);
                        } else {
                            c.drawCircle(pointBuffer[0], pointBuffer[1], dataSet.getCircleRadius(), mRenderPaint);
                        }
                    } else {
                        mRenderPaint.setColor(dataSet.getColor());
                        mRenderPaint.setAlpha(255);
                        mRenderPaint.setStyle(Paint.Style.STROKE);

                        // Buffer size is pairs times points per pair times 2 floats, so five
                        // visible pairs need 20 floats plain or 40 stepped; the buffer only ever
                        // grows.
                        int max = (mXBounds.max - mXBounds.min) * pointsPerEntryPair * 2;
                        if (this.mLineBuffer.length < max) {
                            this.mLineBuffer = new float[max];
                        }

                        float lastX = 0;
                        float lastY = 0;
                        int j = 0;
                        int endIndex = -1;

                        // Every pair is joined regardless of x gaps; stepped pairs add the point
                        // (current x, previous y) twice so that both step edges become separate
                        // segments for drawLines.
                        for (int x = mXBounds.min + 1; x <= mXBounds.max; x++) {
                            prev = dataSet.getEntryForIndex(x - 1);

                            Entry current = dataSet.getEntryForIndex(x);
                            if (prev == null || current == null) {
                                continue;
                            }

                            this.mLineBuffer[j++] = prev.getX();
                            this.mLineBuffer[j++] = prev.getY() * phaseY;

                            if (isDrawSteppedEnabled) {
                                this.mLineBuffer[j++] = current.getX();
                                this.mLineBuffer[j++] = prev.getY() * phaseY;
                                this.mLineBuffer[j++] = current.getX();
                                this.mLineBuffer[j++] = prev.getY() * phaseY;
                            }

                            this.mLineBuffer[j++] = current.getX();
                            this.mLineBuffer[j++] = lastY = current.getY() * phaseY;

                            lastX = current.getX();

                            endIndex = x;
                        }

                        // After the stroke, the line is extended flat from the last point to the
                        // right content edge when it ends short of it; the pixel x is truncated to
                        // int before the comparison.
                        if (j > 0) {
                            trans.pointValuesToPixel(mLineBuffer);

                            c.drawLines(this.mLineBuffer, 0, j, mRenderPaint);

                            pointBuffer[0] = lastX;
                            pointBuffer[1] = lastY;

                            trans.pointValuesToPixel(pointBuffer);

                            int right = (int) pointBuffer[0];
                            if (Float.compare(right, mViewPortHandler.contentRight()) < 0) {
                                int y = (int) pointBuffer[1];
                                c.drawLine(right, y, mViewPortHandler.contentRight(), y, mRenderPaint);
                            }
                        }

                        // No pair was drawn, for example when a single entry is visible: a flat
                        // line at the y of the set's last entry spans the whole content width.
                        if (endIndex == -1) {
                            prev = dataSet.getEntryForIndex(dataSet.getEntryCount() - 1);

                            pointBuffer[0] = prev.getX();
                            pointBuffer[1] = prev.getY();

                            trans.pointValuesToPixel(pointBuffer);

                            int y = (int) pointBuffer[1];
                            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mRenderPaint);
                        }
                    }
                } else {
                    // 4 floats hold one two-point segment, 8 the two lines of a stepped one; the buffer
                    // is reallocated only when the mode changes that count.
                    if (segmentBuffer.length != pointsPerSegment) {
                        segmentBuffer = new float[pointsPerSegment];
                    }

                    mRenderPaint.setColor(dataSet.getColor());
                    mRenderPaint.setAlpha(255);
                    mRenderPaint.setStyle(Paint.Style.STROKE);

                    int lastGap = 1;   // x distance between the last two entries, more than 1 is a gap
                    // lastGap starts at 1, so the loop treats the first visible entry as connected
                    // on its left and never dots it. Trace with x values 1,2,5,8,9: 1 to 2 draws a
                    // segment, 2 to 5 draws nothing, 5 to 8 dots entry 5 because both of its sides
                    // are gaps, 8 to 9 draws a segment, and no final dot follows.
                    for (int x = mXBounds.min + 1; x <= mXBounds.max; x++) {
                        Entry current = dataSet.getEntryForIndex(x);

                        if (current == null) {
                            continue;
                        }

                        // The x difference is truncated to int, so any difference below 2 counts
                        // as connected, including 0 or negative ones.
                        int gap = (int) (current.getX() - prev.getX());

                        if (gap > 1) {
                            if (lastGap > 1) {
                                // isolated point
                                segmentBuffer[0] = prev.getX();
                                segmentBuffer[1] = prev.getY() * phaseY;

                                trans.pointValuesToPixel(segmentBuffer);

                                mRenderPaint.setStyle(Paint.Style.FILL);
                                if (isDrawSteppedEnabled) {
                                    c.drawCircle(segmentBuffer[0], segmentBuffer[1], 1, mRenderPaint);
                                } else {
                                    c.drawCircle(segmentBuffer[0], segmentBuffer[1], dataSet.getCircleRadius(), mRenderPaint);
                                }
                            }
                        } else {
                            // connected entries
                            segmentBuffer[0] = prev.getX();
                            segmentBuffer[1] = prev.getY() * phaseY;

                            // Stepped pairs become two segments: level at the previous y to the
                            // new x, then vertical to the new y.
                            if (isDrawSteppedEnabled) {
                                segmentBuffer[2] = current.getX();
                                segmentBuffer[3] = prev.getY() * phaseY;

                                segmentBuffer[4] = current.getX();
                                segmentBuffer[5] = prev.getY() * phaseY;

                                segmentBuffer[6] = current.getX();
                                segmentBuffer[7] = current.getY() * phaseY;
                            } else {
                                segmentBuffer[2] = current.getX();
                                segmentBuffer[3] = current.getY() * phaseY;
                            }

                            trans.pointValuesToPixel(segmentBuffer);

                            // The style is set again each time because a dot in an earlier
                            // iteration switched it to FILL.
                            mRenderPaint.setStyle(Paint.Style.STROKE);

                            c.drawLines(segmentBuffer, 0, segmentBuffer.length, mRenderPaint);
                        }
                        prev = current;
                        lastGap = gap;
                    }

                    // The last entry gets a dot when a gap precedes it, or when it is the set's
                    // only entry.
                    if (lastGap > 1 || lastGap == 1 && entryCount == 1) {
                        segmentBuffer[0] = prev.getX();
                        segmentBuffer[1] = prev.getY() * phaseY;

                        trans.pointValuesToPixel(segmentBuffer);

                        mRenderPaint.setStyle(Paint.Style.FILL);
                        if (isDrawSteppedEnabled) {
                            c.drawCircle(segmentBuffer[0], segmentBuffer[1], 1, mRenderPaint);
                        } else {
                            c.drawCircle(segmentBuffer[0], segmentBuffer[1], dataSet.getCircleRadius(), mRenderPaint);
                        }
                    }
                }
            }
        } else if (!topFillEnabled) {
            // Neither fill: no lines are stroked; the same gap rule places dots only on entries
            // with gaps on both sides and on a last entry reached after a gap.
            Entry prev = dataSet.getEntryForIndex(mXBounds.min);
            if (prev != null) {
                if (segmentBuffer.length != pointsPerSegment) {
                    segmentBuffer = new float[pointsPerSegment];
                }

                mRenderPaint.setColor(dataSet.getColor());
                mRenderPaint.setAlpha(255);
                mRenderPaint.setStyle(Paint.Style.STROKE);

                int lastGap = 1;   // x distance between the last two entries, more than 1 is a gap
                for (int x = mXBounds.min + 1; x <= mXBounds.min + mXBounds.range; x++) {
                    Entry current = dataSet.getEntryForIndex(x);

                    if (current == null) {
                        continue;
                    }

                    int gap = (int) (current.getX() - prev.getX());

                    if (gap > 1 && lastGap > 1) {
                        // isolated point
                        segmentBuffer[0] = prev.getX();
                        segmentBuffer[1] = prev.getY() * phaseY;

                        trans.pointValuesToPixel(segmentBuffer);

                        mRenderPaint.setStyle(Paint.Style.FILL);
                        if (isDrawSteppedEnabled) {
                            c.drawCircle(segmentBuffer[0], segmentBuffer[1], 1, mRenderPaint);
                        } else {
                            c.drawCircle(segmentBuffer[0], segmentBuffer[1], dataSet.getCircleRadius(), mRenderPaint);
                        }
                    }
                    prev = current;
                    lastGap = gap;
                }

                if (lastGap > 1 || lastGap == 1 && entryCount == 1) {
                    segmentBuffer[0] = prev.getX();
                    segmentBuffer[1] = prev.getY() * phaseY;

                    trans.pointValuesToPixel(segmentBuffer);

                    mRenderPaint.setStyle(Paint.Style.FILL);
                    if (isDrawSteppedEnabled) {
                        c.drawCircle(segmentBuffer[0], segmentBuffer[1], 1, mRenderPaint);
                    } else {
                        c.drawCircle(segmentBuffer[0], segmentBuffer[1], dataSet.getCircleRadius(), mRenderPaint);
                    }
                }
            }
        }

        // Removes the dash effect that drawDataSet applied, once this set's strokes are done.
        mRenderPaint.setPathEffect(null);
    }

    /**
     * Prepares the paints for one set, draws it with drawLinear, then resets gradient, shaders and
     * dash so that the next set starts without them.
     */
    @Override
    public void drawDataSet(Canvas c, ILineDataSet dataSet) {
        int entryCount = dataSet.getEntryCount();

        if (entryCount < 1) {
            return;
        }

        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setPathEffect(dataSet.getDashPathEffect());

        if (dataSet instanceof SuperGraphLineDataSet) {
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            SuperGraphLineDataSet graphLineDataSet = (SuperGraphLineDataSet) dataSet;

            // A base gradient shades both the stroke and the fill paint. fillGradient is then
            // replaced by the combined gradient for bottom fills or the alpha fill gradient
            // otherwise, and drawFilledPath applies that one to fills.
            fillGradient = graphLineDataSet.createBaseGradient(trans);

            if (fillGradient != null) {
                mRenderPaint.setShader(fillGradient);
                fillPaint.setShader(fillGradient);
                if (graphLineDataSet.isBottomFillEnabled()) {
                    fillGradient = graphLineDataSet.createCombinedGradient(trans);
                } else {
                    fillGradient = graphLineDataSet.createAlphaFillGradient(trans);
                }
            } else {
                // Without a base gradient, only non-stepped bottom fills get a highlight gradient
                // built from the line colour; all other fills use the plain colour.
                mRenderPaint.setShader(null);
                fillPaint.setShader(null);

                boolean isDrawSteppedEnabled = dataSet.getMode() == LineDataSet.Mode.STEPPED;

                if (graphLineDataSet.isBottomFillEnabled() && !isDrawSteppedEnabled) {
                    fillGradient = graphLineDataSet.createHighlightGradient(dataSet.getColor(), trans);
                }
            }
        } else {
            mRenderPaint.setShader(null);
            fillPaint.setShader(null);
        }

        // drawLinear must run while fillGradient is set, since drawFilledPath reads that field
        // during the fill.
        drawLinear(c, dataSet);

        fillGradient = null;
        mRenderPaint.setShader(null);
        mRenderPaint.setPathEffect(null);
        fillPaint.setShader(null);
    }

}
