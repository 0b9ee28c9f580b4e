/*
 * Combined chart renderer that replaces the library's renderer list with a fixed pair: a gradient
 * line renderer in slot 0 and the bar renderer in slot 1. It draws their data sets in the order
 * given by a GraphAxisScaler. A highlight draws a vertical position line at the touched x, clamped
 * to the content area, under a label that shows that x converted back into a time. setPeriod
 * supplies the formatters the label needs. applyStyle sets the paints, label offset and label
 * height that the highlight uses. Values and extras are never drawn.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.format.DateFormat;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.SuperGraphStyle;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.renderer.CombinedOrderedRenderer;

import app.util.OSUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

final class SuperGraphChartRenderer extends CombinedChartRenderer {

    private final ArrayList<DataRenderer> renderers = new ArrayList<>();

    private float labelOffset = 0f;

    private final Paint linePaint;
    private final Paint labelTextPaint;
    private final Paint labelBackgroundPaint;

    private RectF labelRect = new RectF();

    private float horizontalPadding = 0f;
    private float verticalPadding = 0f;

    private DateTimeFormatter timeFormatter;
    private DateTimeFormatter dateFormatter;

    /**
     * An x value v maps to baseTime + v * timeScale milliseconds. With the default scale of 1000,
     * x counts seconds after baseTime.
     */
    private long baseTime = 0;
    private long timeScale = 1000;

    /**
     * Maps each draw position from 0 to indexCount - 1 to a renderer slot and a data set index
     * within that renderer. A -1 in either means that position is skipped.
     */
    private final GraphAxisScaler indexMap;
    private int indexCount = 0;

    /**
     * Scratch pair reused on every highlight for the pixel-to-value conversion.
     */
    private float[] valueBuffer = new float[2];

    private SuperGraphChart chart;
    private float labelHeight;

    SuperGraphChartRenderer(SuperGraphChart chart, GraphAxisScaler indexMap) {
        super(chart, chart.getAnimator(), chart.getViewPortHandler());

        this.chart = chart;

        // getSetIndex results index into this list, so 0 selects the line renderer and 1 the bar
        // renderer.
        renderers.add(new GradientLineRenderer(chart, chart.getAnimator(), chart.getViewPortHandler(), indexMap));
        renderers.add(new SuperGraphBarRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));
        setSubRenderers(renderers);

        //Ordering
        this.indexMap = indexMap;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(OSUtil.dpToPx(1f, chart.getContext()));
        linePaint.setColor(0xffffffff);

        labelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelTextPaint.setTextAlign(Paint.Align.CENTER);
        labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        horizontalPadding = OSUtil.dpToPx(4f, chart.getContext());
        verticalPadding = OSUtil.dpToPx(2f, chart.getContext());
    }

    /**
     * Times before the start of today use the date formatter when one is set, so past days show a
     * date while today shows only a time. With no time formatter, the label is empty.
     */
    private String formatTimeLabel(float val) {
        if (timeFormatter == null) {
            return "";
        }

        // The cast truncates any fractional milliseconds.
        long millis = baseTime + (long) (val * timeScale);

        long now = DateTime.now().withTimeAtStartOfDay().getMillis();
        if (dateFormatter != null && now > millis) {
            return dateFormatter.print(millis);
        }

        return timeFormatter.print(millis);
    }

    void setPeriod(Context context, GraphPeriod graphPeriod, long baseTime) {
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        this.timeFormatter = DateTimeFormat.forPattern(graphPeriod.getTimeFormat(is24HourFormat)).withLocale(Locale.US);

        // The date formatter is only built for periods whose time format carries no date.
        if (graphPeriod.hasNoDateInFormat()) {
            this.dateFormatter = DateTimeFormat.forPattern(graphPeriod.getTimeFormatWithDate(is24HourFormat)).withLocale(Locale.US);
        }
        // The period's granularity scale becomes the multiplier from x values to milliseconds.
        this.timeScale = graphPeriod.granularity.scale;
        this.baseTime = baseTime;
    }

    void setLabelOffset(float labelOffset) {
        this.labelOffset = labelOffset;
    }

    void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    @Override
    public void drawData(Canvas c) {
        // Only renderers implementing CombinedOrderedRenderer are drawn. Any other slot is passed
        // over.
        for (int i = 0; i < indexCount; ++i) {
            int index = indexMap.getSetIndex(i);
            if (index == -1) {
                continue;
            }
            DataRenderer renderer = renderers.get(index);
            if (renderer instanceof CombinedOrderedRenderer) {
                index = indexMap.getEntryIndex(i);
                if (index == -1) {
                    continue;
                }
                ((CombinedOrderedRenderer) renderer).drawDataSet(c, index);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        if (indices.length == 0) {
            return;
        }

        // Only the first highlight is used. Its x is clamped to the content bounds and then
        // converted to a chart value through the left axis transformer, while drawPosition keeps
        // the pixel.
        float position = Math.min(Math.max(indices[0].getDrawX(), mViewPortHandler.contentLeft()), mViewPortHandler.contentRight());
        valueBuffer[0] = position;
        chart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(valueBuffer);

        float drawPosition = position;
        position = valueBuffer[0];

        // applyStyle sets labelOffset to twice the value text size, which leaves room above the
        // label.
        float top = mViewPortHandler.contentTop() + labelOffset;

        if (timeFormatter != null) {
            String label = formatTimeLabel(position);
            float labelWidth =
                    labelTextPaint.measureText(label) + horizontalPadding * 2;
            // The label is centred on the line and then shifted to stay inside the content area.
            // For example, width 60 at pixel 10 with content left 0 gives a left edge of 0 instead
            // of -20.
            float labelLeft = Math.min(Math.max(drawPosition - labelWidth / 2, mViewPortHandler.contentLeft()), mViewPortHandler.contentRight() - labelWidth);
            labelRect.set(labelLeft, top, labelLeft + labelWidth, top + labelHeight);
            c.drawRect(labelRect, labelBackgroundPaint);
            // Adding the descent to the rect's centre places the text baseline so the glyphs sit
            // roughly centred in the box.
            c.drawText(label, labelRect.centerX(), labelRect.centerY() + labelTextPaint.descent(), labelTextPaint);
        }
        // The line always starts labelHeight below top, even when no label was drawn.
        c.drawLine(drawPosition, top + labelHeight, drawPosition, mViewPortHandler.contentBottom(), linePaint);
    }

    void setIndexCount(int indexCount) {
        this.indexCount = indexCount;
    }

    void applyStyle(Context context, AppTheme appTheme, SuperGraphStyle widgetStyle) {
        linePaint.setColor(appTheme.parseColor(widgetStyle.getPositionLineColor()));
        labelBackgroundPaint.setColor(appTheme.parseColor(widgetStyle.getPositionBackgroundColor()));

        ThemesManager themesManager = ThemesManager.getInstance();

        TextStyle textStyle = appTheme.getTextStyle(widgetStyle.getValueTextStyle());
        // labelOffset is twice the value text size in pixels, e.g. 12sp at a density of 2 gives
        // 48px.
        labelOffset = OSUtil.spToPx(textStyle.getSize(), context) * 2f;

        textStyle = appTheme.getTextStyle(widgetStyle.getPositionTextStyle());

        labelTextPaint.setTextSize(OSUtil.spToPx(textStyle.getSize(), context));
        labelTextPaint.setColor(appTheme.parseColor(textStyle));
        labelTextPaint.setTypeface(themesManager.loadTypeface(context, appTheme.getFont(textStyle.getFontName())));

        // This must follow the text size and typeface calls, since font spacing depends on both.
        labelHeight = labelTextPaint.getFontSpacing() + verticalPadding * 2;
    }

    @Override
    public void initBuffers() {
        // Delegates to the fixed pair so that each sub-renderer sizes its own buffers.
        for (DataRenderer renderer : renderers) {
            renderer.initBuffers();
        }
    }

    /**
     * Left empty so the superclass does not rebuild sub-renderers from the chart data, which keeps
     * the pair set in the constructor.
     */
    @Override
    public void createRenderers() {
        //Disable creation
    }

    @Override
    public void drawExtras(Canvas c) {
        //Disable drawing
    }

    @Override
    public void drawValues(Canvas c) {
        //Disable drawing
    }

}
