/*
 * Draws y-axis labels and limit lines for a chart whose streams can each have their own label
 * column. For a stacked graph, renderAxisLabels draws one plain set of labels. Otherwise it lays
 * out columns outward from the left or right content edge, and each drawLabelColumn call returns
 * the x where the next column starts. Every label is drawn twice: first with the thick stroke of
 * outlinePaint as a halo, then with mAxisLabelPaint on top. Limit lines stop short of their
 * right-edge label and can flood the content area above or below them.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import app.util.OSUtil;

import java.util.List;

class SuperGraphYAxisRenderer extends YAxisRenderer {

    /**
     * Scratch x,y pair for single value-to-pixel conversions; only index 1 is ever set, and x
     * stays 0.
     */
    private final float[] pixelBuffer = new float[2];

    /**
     * Gives per-stream axis membership, visibility, colours, label text and value bounds; it is
     * taken from the chart once, at construction.
     */
    private GraphAxisScaler streamHelper;
    /**
     * Gap of 4dp between the end of a limit line and the start of its label.
     */
    private float labelPadding;

    /**
     * Fills the content area beyond RIGHT_TOP and RIGHT_BOTTOM limit lines.
     */
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint outlinePaint;

    SuperGraphYAxisRenderer(SuperGraphChart chart, YAxis yAxis) {
        super(chart.getViewPortHandler(), yAxis, chart.getTransformer(yAxis.getAxisDependency()));

        fillPaint.setStyle(Paint.Style.FILL);

        labelPadding = OSUtil.dpToPx(4f, chart.getContext());

        streamHelper = chart.getStreamHelper();

        // Copied from mAxisLabelPaint and turned into an 8px bevel-joined stroke. Because it is a
        // copy, typeface and size are set again on both paints in renderAxisLabels.
        outlinePaint = new Paint(mAxisLabelPaint);
        outlinePaint.setStrokeWidth(8);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.BEVEL);
    }

    /**
     * Returns textX unchanged for a stream that is not on this axis or whose y-axis is hidden.
     * Otherwise it advances textX by the column's widest label plus xOff, in the direction of
     * sign. Example: textX 10, width 30, xOff 5 and sign 1 give 45. On a right axis, 290 with sign
     * -1 gives 255.
     */
    private float drawLabelColumn(Canvas c, float[] positions, float xOff, float yOff
            , YAxis.AxisDependency axisDependency, float textX, int sign, int streamIndex) {
        if (!streamHelper.isAxisDependency(streamIndex, axisDependency)
                || !streamHelper.isShowYAxis(streamIndex)) {
            return textX;
        }
        float dif = 0;

        if (streamHelper.isVisible(streamIndex)) {
            // Binary streams get only two labels, placed at the pixel y of the stream's min and
            // max bounds. Both take the colour getColor returns for 0.
            if (streamHelper.isBinaryStream(streamIndex)) {
                //need to draw first and last labels with colors
                mAxisLabelPaint.setColor(streamHelper.getColor(streamIndex, 0f));

                Transformer transformer = getTransformer();
                float min = streamHelper.getMinPixel(streamIndex);
                float max = streamHelper.getMaxPixel(streamIndex);

                pixelBuffer[1] = min;
                transformer.pointValuesToPixel(pixelBuffer);
                float labelViewMin = pixelBuffer[1];

                pixelBuffer[1] = max;
                transformer.pointValuesToPixel(pixelBuffer);
                float labelViewMax = pixelBuffer[1];
                float diff = Math.abs(labelViewMax - labelViewMin);

                float fontSpacing = mAxisLabelPaint.getFontSpacing();

                String minLabel = streamHelper.getHighLabel(streamIndex);
                String maxLabel = streamHelper.getLowLabel(streamIndex);

                // Width is counted whether or not the labels fit, so the next column's position
                // does not depend on drawing.
                dif = Math.max(mAxisLabelPaint.measureText(maxLabel), mAxisLabelPaint.measureText(minLabel));
                // Both labels are drawn only when they are at least one line of font spacing
                // apart; otherwise they would overlap.
                if (Float.compare(diff, fontSpacing) >= 0) {
                    //draw labels
                    c.drawText(minLabel, textX, labelViewMax + yOff, outlinePaint);
                    c.drawText(maxLabel, textX, labelViewMin + yOff, outlinePaint);

                    c.drawText(minLabel, textX, labelViewMax + yOff, mAxisLabelPaint);
                    c.drawText(maxLabel, textX, labelViewMin + yOff, mAxisLabelPaint);
                }

            } else {
                dif = drawEntryLabels(c, textX, positions, streamIndex, yOff);
            }
            textX += dif * sign;
        } else {
            if (!streamHelper.isBinaryStream(streamIndex)) {
                float max = 0;
                for (int j = 0; j < mYAxis.mEntryCount; j++) {
                    String t = streamHelper.formatLabel(streamIndex, mYAxis.mEntries[j]);
                    max = Math.max(max, mAxisLabelPaint.measureText(t));
                }
                dif = max;
            } else {
                String minLabel = streamHelper.getHighLabel(streamIndex);
                String maxLabel = streamHelper.getLowLabel(streamIndex);
                dif = Math.max(mAxisLabelPaint.measureText(maxLabel), mAxisLabelPaint.measureText(minLabel));


            }
            textX += dif * sign;
        }

        textX += xOff * sign;
        return textX;
    }

    /**
     * Returns the width of the widest label drawn or measured, or 0 when the axis has no entries.
     */
    private float drawEntryLabels(Canvas c, float x, float[] positions, int streamIndex, float offsetY) {
        if (mYAxis.mEntryCount <= 0) {
            return 0;
        }
        float max = 0;

        // Draws one label per axis entry at that entry's y in positions, coloured by its value.
        if (streamHelper.isNonHeightScaled(streamIndex)) {
            //NON HEIGHTSCALED
            for (int i = 0; i < mYAxis.mEntryCount; i++) {

                float entry = mYAxis.mEntries[i];
                mAxisLabelPaint.setColor(streamHelper.getColor(streamIndex, entry));

                String text = streamHelper.formatLabel(streamIndex, entry);

                c.drawText(text, x, positions[i * 2 + 1] + offsetY, outlinePaint);
                c.drawText(text, x, positions[i * 2 + 1] + offsetY, mAxisLabelPaint);

                max = Math.max(max, mAxisLabelPaint.measureText(text));
            }
        } else {
            //HEIGHTSCALED

            //get min max for stream
            Transformer transformer = getTransformer();

            float min = streamHelper.getMinPixel(streamIndex);
            float max1 = streamHelper.getMaxPixel(streamIndex);

            pixelBuffer[1] = min;
            transformer.pointValuesToPixel(pixelBuffer);
            float labelViewMin = pixelBuffer[1];

            pixelBuffer[1] = max1;
            transformer.pointValuesToPixel(pixelBuffer);
            float labelViewMax = pixelBuffer[1];
            float diff = Math.abs(labelViewMax - labelViewMin);

            float fontSpacing = mAxisLabelPaint.getFontSpacing();
            // Height-scaled labels are spread over the stream's own band between getMinPixel and
            // getMaxPixel, converted to pixels. If the band is shorter than one line, nothing is
            // drawn and only the min label is measured, with outlinePaint.
            if (Float.compare(diff, fontSpacing) < 0) {
                //not enough space, only measure the first label
                String text = streamHelper.formatLabel(streamIndex, min);

                max = outlinePaint.measureText(text);
            } else {
                // positions[1] is the first entry's y and the last odd index is the last entry's
                // y, so this is the pixel span of all axis entries.
                float logicalDiff = positions[1] - positions[mYAxis.mEntryCount * 2 - 1];

                //number of labels can be fit in total
                int labelWithStrokeCountLimit = (int) (mAxis.getLabelCount() * diff / logicalDiff);
                //number of labels enough for good visualization (do not make text too small)
                int possibleCountViewLimit = (int) (diff / fontSpacing);

                //number of labels
                int labelCount = possibleCountViewLimit < labelWithStrokeCountLimit ? possibleCountViewLimit : labelWithStrokeCountLimit;
                //step between labels
                float step = (max1 - min) / labelCount;
                // When labelCount is 0 and max1 > min, step is infinite, so only the min label is
                // drawn.
                for (float value = min; value <= max1; ) {

                    mAxisLabelPaint.setColor(streamHelper.getColor(streamIndex, value));

                    String text = streamHelper.formatLabel(streamIndex, value);

                    pixelBuffer[1] = value;
                    transformer.pointValuesToPixel(pixelBuffer);

                    float textSize = mAxisLabelPaint.measureText(text);
                    c.drawText(text, x, pixelBuffer[1] + offsetY, outlinePaint);
                    c.drawText(text, x, pixelBuffer[1] + offsetY, mAxisLabelPaint);

                    max = Math.max(max, textSize);

                    //increment current value by step
                    value += step;
                }
            }
        }
        return max;
    }

    public void setOutlineColor(int color) {
        // Sets the colour of the halo drawn beneath every label.
        outlinePaint.setColor(color);
    }

    /**
     * draws the y-labels on the specified x-position
     */
    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        // The flags drop the bottom and top entries. Example: with 5 entries and both flags off,
        // only indexes 1 to 3 are drawn.
        final int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        final int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : (mYAxis.mEntryCount - 1);

        // draw
        for (int i = from; i < to; i++) {

            String text = mYAxis.getFormattedLabel(i);

            // The outline is drawn first, so the filled text stays on top of it.
            c.drawText(text, fixedPosition, positions[i * 2 + 1] + offset, outlinePaint);
            c.drawText(text, fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint);

        }
    }

    @Override
    public void renderAxisLabels(Canvas c) {

        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }

        // Holds x,y pixel pairs for the axis entries; the y values sit at odd indexes.
        float[] positions = getTransformedPositions();

        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());

        outlinePaint.setTypeface(mYAxis.getTypeface());
        outlinePaint.setTextSize(mYAxis.getTextSize());

        final float xOff = mYAxis.getXOffset();
        // Moves the baseline down by the height of "A" divided by 2.5, plus the axis y offset, so
        // the text sits roughly centred on each tick.
        final float yOff = Utils.calcTextHeight(mAxisLabelPaint, "A") / 2.5f + mYAxis.getYOffset();

        float textX;

        final YAxis.AxisDependency dependency = mYAxis.getAxisDependency();

        // A stacked graph gets a single left-aligned column at xOff, in the axis text colour, with
        // values formatted by formatValue.
        if (streamHelper.isStacked()) {
            //stacked graph, no colors

            int entryCount = mYAxis.mEntryCount;
            float max = 0;

            mAxisLabelPaint.setColor(mYAxis.getTextColor());
            mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
            outlinePaint.setTextAlign(Paint.Align.LEFT);

            for (int i = 0; i < entryCount; i++) {
                float v = mYAxis.mEntries[i];
                String label = streamHelper.formatValue(v);
                float dif = positions[i * 2 + 1] + yOff;
                c.drawText(label, xOff, dif, outlinePaint);
                c.drawText(label, xOff, dif, mAxisLabelPaint);
                max = Math.max(max, mAxisLabelPaint.measureText(label));
            }
        } else {
            // On a left axis, columns grow rightward from xOff with left-aligned text. On any
            // other axis, they start at contentRight - xOff, use right-aligned text and grow
            // leftward.
            boolean isLeft = dependency == YAxis.AxisDependency.LEFT;
            int sign = 1;
            if (isLeft) {
                mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
                textX = xOff;
                outlinePaint.setTextAlign(Paint.Align.LEFT);
            } else {
                mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
                outlinePaint.setTextAlign(Paint.Align.RIGHT);
                textX = mViewPortHandler.contentRight() - xOff;
                sign = -1;
            }

            int streamCount = streamHelper.getStreamCount();
            // With four evenly split streams and the axis ready, the column for stream 3 is placed
            // before the column for stream 2.
            if (streamCount == 4
                    && streamHelper.isEvenSplit()
                    && streamHelper.isAxisReady()) {
                //4 streams, drawn in the order 0, 1, 3, 2
                textX = drawLabelColumn(c, positions, xOff, yOff, dependency, textX, sign, 0);
                textX = drawLabelColumn(c, positions, xOff, yOff, dependency, textX, sign, 1);
                textX = drawLabelColumn(c, positions, xOff, yOff, dependency, textX, sign, 3);
                textX = drawLabelColumn(c, positions, xOff, yOff, dependency, textX, sign, 2);
            } else {
                //simple case
                for (int i = 0; i < streamCount; i++) {
                    textX = drawLabelColumn(c, positions, xOff, yOff, dependency, textX, sign, i);
                }
            }
            // The columns leave per-stream colours on the shared label paint, so the axis colour
            // is restored here.
            mAxisLabelPaint.setColor(mYAxis.getTextColor());
        }

    }

    /**
     * Only RIGHT_TOP and RIGHT_BOTTOM count as outer positions; LEFT_TOP, LEFT_BOTTOM and any
     * other position count as inner.
     */
    private static boolean isInnerPosition(LimitLine.LimitLabelPosition labelPosition) {
        switch (labelPosition) {
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                return false;

            case LEFT_TOP:
            case LEFT_BOTTOM:
            default:
                return true;
        }
    }

    @Override
    public void renderLimitLines(Canvas c) {

        List<LimitLine> limitLines = mYAxis.getLimitLines();

        if (limitLines == null || limitLines.size() <= 0)
            return;

        float[] pts = mRenderLimitLinesBuffer;
        // Only the y of this pair is used, so x stays 0.
        pts[0] = 0;
        pts[1] = 0;

        Path limitLinePath = mRenderLimitLines;
        limitLinePath.reset();

        for (int i = 0; i < limitLines.size(); i++) {
            LimitLine l = limitLines.get(i);

            if (!l.isEnabled())
                continue;

            pts[1] = l.getLimit();

            mTrans.pointValuesToPixel(pts);

            String label = l.getLabel();

            // if drawing the limit-value label is enabled
            boolean isLabelDrawing = !TextUtils.isEmpty(label);

            final LimitLine.LimitLabelPosition position = l.getLabelPosition();

            float labelLineWidth;
            // The paint is set up as the label paint before measuring, so the width reflects the
            // label's own text size and typeface.
            if (isLabelDrawing) {
                mLimitLinePaint.setStyle(l.getTextStyle());
                mLimitLinePaint.setPathEffect(null);
                mLimitLinePaint.setColor(l.getTextColor());
                mLimitLinePaint.setTypeface(l.getTypeface());
                mLimitLinePaint.setStrokeWidth(0.5f);
                mLimitLinePaint.setTextSize(l.getTextSize());

                labelLineWidth = mLimitLinePaint.measureText(label);
            } else {
                labelLineWidth = 0;
            }

            float labelLineHeight = mLimitLinePaint.getFontSpacing() / 2f;

            // A line is skipped when half a line of text around it would cross the content edge.
            // Example: contentTop 20, y 25 and half-height 8 give 17 < 20, so the line is skipped.
            if (pts[1] + labelLineHeight > mViewPortHandler.contentBottom()
                    || pts[1] - labelLineHeight < mViewPortHandler.contentTop())
                continue;

            // Clips each line to the content area, widened vertically by the line width so a
            // stroke on the edge is not cut. The clip is restored at the end of the loop body.
            final int clipRestoreCount = c.save();

            mLimitLineClippingRect.set(mViewPortHandler.getContentRect());
            mLimitLineClippingRect.inset(0, -l.getLineWidth());
            c.clipRect(mLimitLineClippingRect);

            // draw the limit-line
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());

            limitLinePath.moveTo(mViewPortHandler.contentLeft(), pts[1]);
            // The line stops before the label width plus labelPadding, leaving room for the label
            // at the right edge.
            limitLinePath.lineTo(mViewPortHandler.contentRight() - labelLineWidth - labelPadding, pts[1]);


            c.drawPath(limitLinePath, mLimitLinePaint);

            // The path is reset after each draw so the next line does not redraw earlier segments.
            limitLinePath.reset();

            // Outer positions flood the area from the content top down to the line (RIGHT_TOP) or
            // from the line down to the bottom (RIGHT_BOTTOM), using the line colour just set on
            // mLimitLinePaint. This is drawn before the label so the label stays visible on top.
            if (!isInnerPosition(position)) {
                //color the rest of the background
                fillPaint.setColor(mLimitLinePaint.getColor());
                if (position == LimitLine.LimitLabelPosition.RIGHT_TOP) {
                    //top
                    c.drawRect(mViewPortHandler.contentLeft()
                            , mViewPortHandler.contentTop()
                            , mViewPortHandler.contentRight()
                            , pts[1]
                            , fillPaint);

                } else if (position == LimitLine.LimitLabelPosition.RIGHT_BOTTOM) {
                    //bottom
                    c.drawRect(mViewPortHandler.contentLeft()
                            , pts[1]
                            , mViewPortHandler.contentRight()
                            , mViewPortHandler.contentBottom()
                            , fillPaint);
                }
            }

            if (isLabelDrawing) {
                // if drawing the limit-value label is enabled

                mLimitLinePaint.setStyle(l.getTextStyle());
                mLimitLinePaint.setPathEffect(null);
                mLimitLinePaint.setColor(l.getTextColor());
                mLimitLinePaint.setTypeface(l.getTypeface());
                mLimitLinePaint.setStrokeWidth(0.5f);
                mLimitLinePaint.setTextSize(l.getTextSize());
                mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);

                // The baseline sits one descent below the line's y, so the text right-aligned at
                // contentRight rests mostly above the line.
                float yOffset = pts[1] + mLimitLinePaint.descent();
                c.drawText(label,
                        mViewPortHandler.contentRight(),
                        yOffset,
                        mLimitLinePaint);

            }

            c.restoreToCount(clipRestoreCount);
        }
    }
}
