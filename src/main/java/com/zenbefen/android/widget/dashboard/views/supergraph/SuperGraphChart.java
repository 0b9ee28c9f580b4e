/*
 * Draws a combined bar-and-line chart of data streams on MPAndroidChart's CombinedChart, either as
 * a scrolling live window or as one page of a history period. setGraph is the entry point: it
 * applies the period, decides which axis labels to show, then passes the streams to applyLiveData
 * or applyHistoryData. Those methods rebuild data sets through createDataSet and styleDataSet only
 * when GraphAxisScaler or streamsChanged report a difference; otherwise they append new entries.
 * The dataSets map and the four axis caches are keyed by stream index and shared between building
 * and change detection. Outside live mode a gesture detector turns a long press into a highlight
 * that follows the finger, and horizontal swipes into page requests, while a Handler runs a
 * delayed refresh and a live scroll-to-end task.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import app.ids.ResourceIds;
import app.theme.palette.WidgetPalette;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.GraphType;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.displays.supergraph.Value;
import com.zenbefen.android.model.widget.displays.supergraph.YAxisScale;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.SuperGraphStyle;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SuperGraphChart extends CombinedChart {

    /**
     * Receives the delayed refresh that refreshTask posts, and only while refresh is enabled; the
     * chart passes itself so one listener can serve several charts.
     */
    public interface OnRefreshListener {
        void onRefresh(SuperGraphChart source);
    }

    /**
     * Adds highlight and paging events to the library's value-selected callback;
     * setOnChartValueSelectedListener also keeps a listener of this type as selectionCallback, so
     * one object receives both kinds of event.
     */
    public interface OnSelectionListener extends OnChartValueSelectedListener {
        /**
         * Called when a data set has no entry near the touched x, or its closest entry lies more
         * than highlightMaxDelta away; listDataIndex is the index of the line or bar data inside
         * the combined data, and dataSetIndex is the set's position within it.
         */
        void onEntrySelected(int listDataIndex, int dataSetIndex);
        /**
         * Called from lockDrag when a long press starts a highlight.
         */
        void onSelectionStart();
        /**
         * Called on a rightward fling or rightward finger scroll, at most once per 3000 ms, and
         * only while the viewport does not start past previousPageEnd.
         */
        void onRefreshRequested();
    }

    /**
     * Scratch pair reused for every value-to-pixel conversion in highlightNearest, so a drag
     * allocates no arrays; the transformer overwrites it in place with pixel coordinates.
     */
    private final float[] pointBuffer = new float[2];

    /**
     * Expands gradient colour codes into colour arrays; it is null until setAppTheme runs, so any
     * gradient lookup before that receives a null palette.
     */
    private WidgetPalette gradientPalette;
    /**
     * Three alphas on the 0–255 scale, passed with gradient or secondary colours to line sets;
     * setAppTheme overwrites them in place, and only when the style supplies exactly three values.
     */
    private final int[] gradientAlphas = new int[] { 255, 255, 255 };

    /**
     * Collects the highlights of one highlightNearest pass before they are copied into the
     * highlights array; it is cleared at the start of every pass.
     */
    private final LinkedList highlightList = new LinkedList();

    private Handler handler;
    /**
     * Holds the data set for each stream, keyed by the stream's position in the list given to
     * setGraph; it holds bar and line sets alike, so readers cast to DataSet and then test the
     * subtype.
     */
    private SparseArray dataSets = new SparseArray();
    /**
     * These caches keep each stream's y-axis min, max and delta multiplied by 100 and truncated to
     * int, so changes below 0.01 are ignored; for example, 12.345 is stored as 1234 and 12.349
     * also as 1234. axisSettingsChanged compares against them.
     */
    private SparseIntArray yMinCache = new SparseIntArray();
    private SparseIntArray yMaxCache = new SparseIntArray();
    private SparseIntArray deltaCache = new SparseIntArray();
    /**
     * Last y-axis scale per stream index; axisSettingsChanged compares it by reference.
     */
    private SparseArray yAxisScaleCache = new SparseArray();
    //------------
    private GraphAxisScaler streamHelper;
    //------------
    private SuperGraphYAxisRenderer leftYRenderer;
    /**
     * Both y renderers are created in initChart; setAppTheme later gives them the widget
     * background as their label outline colour.
     */
    private SuperGraphYAxisRenderer rightYRenderer;
    /**
     * Custom renderer that shares streamHelper; setIndexCount tells it how many stream indexes
     * exist, and clearDataSets resets that count to 0.
     */
    private SuperGraphChartRenderer renderer;
    //------------
    private CombinedData combinedData;
    /**
     * The bar and line containers are created once in initChart and attached to combinedData; data
     * sets are added to and removed from them, but the containers themselves are never replaced.
     */
    private BarData barData;
    private LineData lineData;
    //------------
    private GraphPeriod period = null;
    /**
     * With an unchanged period, a different page makes setPeriod reset the chart and re-anchor it
     * to the new timestamp.
     */
    private int periodPage = 0;
    /**
     * Largest x among live values after the latest applyLiveData; appending never lowers it, and
     * scrollToEndTask scrolls so the window ends at this value.
     */
    private float liveMaxX = 0;
    /**
     * Width of the live window in x units; it also feeds xLabelStep and the live label count.
     */
    private int visibleRangeLive = 30;
    /**
     * Formats x values relative to an origin timestamp; it is reconfigured on each period or page
     * change and whenever the live start moves.
     */
    private DateAxisFormatter valueFormatter;
    //------------
    private LimitLine goalLine;
    //---------- AxisBase settings
    private int xLabelsCount = 5;
    /**
     * Starts at 5 and is recomputed only by setDefaultXLabelsCount and setVisibleRangeLive; for
     * example, setDefaultXLabelsCount(5) with the default window of 30 makes it 30 / 5 = 6.
     */
    private int xLabelStep = 5;

    /**
     * Fill and bar alphas on the 0–255 scale, converted from the style's 0–1 fractions in
     * setAppTheme; binary streams use binaryFillAlpha instead of areaAlpha.
     */
    private int areaAlpha = 255;
    private int binaryFillAlpha = 255;
    private int barAlpha = 255;
    /**
     * Goal line styling read from the theme; it is applied to goalLine only when that line exists.
     */
    private int goalLineColor;
    private int goalTextColor;
    private float goalTextSize;
    private Typeface goalTypeface;
    private int goalTintColor;

    /**
     * The label flags currently in effect; setGraph compares against them so that axis flags and
     * viewport offsets change only when visibility flips.
     */
    private boolean showYLabels = false;
    private boolean showXLabels = false;
    //---------- highlight region
    private float lastTouchX;
    /**
     * True from a long press until the finger lifts or touch is toggled; while it is true,
     * dragging is off and onTouchEvent consumes every event.
     */
    private boolean highlightActive = false;
    /**
     * Chart x of the last highlight pass; highlightNearest skips its work when the touch maps to
     * the same x, and clearHighlight resets it to a far-negative value so the next ordinary x is
     * not skipped.
     */
    private float highlightX = -Integer.MAX_VALUE;
    /**
     * Reused output array; it is replaced only when the number of highlights changes.
     */
    private Highlight[] highlights = new Highlight[0];
    /**
     * Pixel distance within which the highlight snaps onto the nearest entry; for history periods
     * it is the view width divided by period.count, never below 1. For example, 1080 px over 30
     * units gives 36 px.
     */
    private float highlightRadius = 1;
    /**
     * Largest x distance between the touch and an entry that still counts as a value selection; it
     * is 3 for DAY, MONTH and THREE_MONTHS, otherwise 1.
     */
    private int highlightMaxDelta = 1;
    /**
     * Optional label view shown over the highlight; when a highlight begins, its height becomes
     * the renderer's label offset.
     */
    private View highlightBarView = null;
    //----------------
    private int yAxisLabelsCount;
    /**
     * Flag from the last setGraph call; it forces both axes' labels on and is what isInitialLoad
     * reports.
     */
    private boolean fullRange;
    /**
     * End of the previous page in chart x; scroll and fling paging only act while the lowest
     * visible x is not past it.
     */
    private long previousPageEnd = 0;
    //------------------------------
    private OnSelectionListener selectionCallback;
    private OnRefreshListener refreshListener;

    /**
     * Posted by scheduleRefresh 60 seconds after the last relevant touch; it rechecks the listener
     * and the flag when it runs, because either can change while the task waits.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (refreshListener != null && refreshEnabled) {
                refreshListener.onRefresh(SuperGraphChart.this);
            }
        }
    };
    /**
     * Time in ms of the last page notification, or -1 when none has fired since the finger last
     * lifted, in which case the next swipe fires at once.
     */
    private long lastSwipeTime = -1;
    /**
     * Off by default, so no refresh is posted until setRefreshEnabled(true) is called.
     */
    private boolean refreshEnabled = false;

    //------------------------------
    public SuperGraphChart(Context context) {
        super(context);
        initChart();
        // initChart creates combinedData, so it must run first; the same container stays attached
        // for the chart's lifetime.
        setData(combinedData);
    }

    public SuperGraphChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
        setData(combinedData);
    }

    /**
     * Built in initChart and fed touch events only outside live mode.
     */
    private GestureDetectorCompat gestureDetector;

    /**
     * Returns the listener the library stored through setOnChartValueSelectedListener.
     */
    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return mSelectionListener;
    }

    /**
     * Shares the scaler that maps stream values to display y, so outside code uses the same
     * scaling the data sets were built with.
     */
    public GraphAxisScaler getStreamHelper() {
        return streamHelper;
    }

    public int getyAxisLabelsCount() {
        return yAxisLabelsCount;
    }

    /**
     * Decides whether data sets must be rebuilt; lv selects live or history values. The first loop
     * walks the streams in order: changed axis settings return true at once, while a missing set
     * or a different entry count stops the scan as changed. Empty streams are skipped, and
     * otherwise only the first and last y values are compared. If nothing differs, a second pass
     * checks the set count, bar versus line type, the top fill flag and the colours, because all
     * of these are fixed into a set when it is created.
     */
    private boolean streamsChanged(List<GraphDataStream> streams, boolean lv) {
        int i = 0;
        boolean changed = false;
        for (GraphDataStream ds : streams) {
            if (axisSettingsChanged(ds, i)) {
                return true;
            }

            DataSet dataSet = (DataSet) dataSets.get(i);
            if (dataSet == null) {
                changed = true;
                break;
            }

            List<Entry> values = dataSet.getValues();
            List<Value> streamValues = ds.getValues(lv);
            if (values.size() != streamValues.size()) {
                changed = true;
                break;
            } else if (streamValues.isEmpty()) {
                // Both lists are empty, so there is nothing to compare; the index still advances
                // because the loop does not track it.
                i++;
                continue;
            }

            // compare first and last with possible offset
            float up = values.get(0).getY();
            // Entries hold display-space y, so the raw stream value goes through the same
            // toDisplayY mapping before the exact Float.compare.
            float sp = streamHelper.toDisplayY(i, streamValues.get(0).y);
            if (Float.compare(up, sp) != 0) {
                changed = true;
                break;
            }

            int last = values.size() - 1;
            float ue = values.get(last).getY();
            float se = streamHelper.toDisplayY(i, streamValues.get(last).y);
            if (Float.compare(ue, se) != 0) {
                changed = true;
                break;
            }
            i++;
        }

        if (!changed) {
            // even if data is the same then colors could be changed
            // in that case we have to completely re-apply data
            final int size = combinedData.getDataSetCount();
            if (size != streams.size()) {
                return true;
            }

            int index = 0;
            for (GraphDataStream stream : streams) {
                // The first loop found a set for every index, so none is null here.
                DataSet dataSet = (DataSet) dataSets.get(index++);

                int color = stream.getColor();
                // A bar set must still belong to a BAR stream; gradient colours are compared
                // element by element against the palette's current gradient, and plain colours by
                // value.
                if (dataSet instanceof GradientBarDataSet) {
                    if (stream.getGraphType() != GraphType.BAR) {
                        return true;
                    }
                    if (Color.isGradient(color)) {
                        int[] gradient = Color.getGradient(color, gradientPalette);
                        if (!gradientsEqual(((GradientBarDataSet)dataSet).getGradientColors(), gradient)) {
                            return true;
                        }
                    } else if (dataSet.getColor() != color) {
                        return true;
                    }
                } else {
                    if (stream.getGraphType() == GraphType.BAR) {
                        return true;
                    }
                    SuperGraphLineDataSet lineDataSet = (SuperGraphLineDataSet) dataSet;
                    // The top fill flag is copied from connect-missing-points when the set is
                    // created, so toggling that option forces a rebuild.
                    if (stream.isConnectMissingPointsEnabled() != lineDataSet.isTopFillEnabled()) {
                        return true;
                    }
                    if (Color.isGradient(color)) {
                        int[] gradient = Color.getGradient(color, gradientPalette);
                        if (!gradientsEqual(lineDataSet.getGradientColors(), gradient)) {
                            return true;
                        }
                    } else if (dataSet.getColor() != color) {
                        return true;
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Restarts the 60-second countdown; removing the pending post first keeps at most one
     * refreshTask queued, so each touch pushes the refresh later rather than stacking posts.
     */
    private void scheduleRefresh() {
        if (!refreshEnabled) {
            return;
        }
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 60000L);
    }

    /**
     * Asks the selection listener for another page; both gesture callers throttle this to once per
     * 3000 ms.
     */
    private void notifyPageSwipe() {
        if (selectionCallback != null) {
            selectionCallback.onRefreshRequested();
        }
    }

    /**
     * Records the values axisSettingsChanged compares against next time; it is called for each
     * stream as its set is built or appended to.
     */
    private void storeAxisSettings(GraphDataStream ds, int index) {
        yAxisScaleCache.put(index, ds.getYAxisScale());
        yMinCache.put(index, (int)(ds.getYAxisMin() * 100));
        yMaxCache.put(index, (int)(ds.getYAxisMax() * 100));
        deltaCache.put(index, (int)(ds.getDelta() * 100));
    }

    /**
     * Applies colours, alphas and drawing mode to a freshly built set; any other subtype is left
     * unstyled. Gradient colour codes are expanded through gradientPalette, and plain colours are
     * used directly.
     */
    private void styleDataSet(GraphDataStream ds, DataSet dataSet) {
        int color = ds.getColor();

        // common style
        if (dataSet instanceof SuperGraphLineDataSet) {
            SuperGraphLineDataSet lineDataSet = (SuperGraphLineDataSet) dataSet;
            lineDataSet.disableDashedLine();
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setCircleRadius(2);
            //----------------------
            final GraphType graphType = ds.getGraphType();

            // Every line set is filled; binary streams use the binary alpha and are drawn stepped.
            final boolean isBinary = graphType == GraphType.BINARY;
            lineDataSet.setDrawFilled(true);
            final int areaAlpha = isBinary ? binaryFillAlpha : this.areaAlpha;
            lineDataSet.setFillAlpha(areaAlpha);
            lineDataSet.setFillColor(color);
            lineDataSet.setLineWidth(1);
            lineDataSet.setColor(color);
            // Bottom fill is switched off only for FILLED_LINE; other types keep whatever the set
            // started with.
            if (graphType == GraphType.FILLED_LINE) {
                lineDataSet.setBottomFillEnabled(false);
            }

            // Gradient lines get the palette colours together with the three alphas; plain lines
            // still receive the alphas as secondary colours.
            if (Color.isGradient(color)) {
                int[] gradient = Color.getGradient(color, gradientPalette);
                lineDataSet.setColors(gradient, gradientAlphas);
            } else {
                lineDataSet.setSecondaryColors(gradientAlphas);
            }

            // mode
            if (isBinary) {
                lineDataSet.setMode(LineDataSet.Mode.STEPPED);
                lineDataSet.setCubicIntensity(1.0f);
            } else if (ds.isCubicSmoothingEnabled() && ds.isConnectMissingPointsEnabled()) {
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                lineDataSet.setCubicIntensity(0.3f);
            } else {
                lineDataSet.setMode(LineDataSet.Mode.LINEAR);
                lineDataSet.setCubicIntensity(1.0f);
            }
        } else if (dataSet instanceof GradientBarDataSet) {
            GradientBarDataSet barDataSet = (GradientBarDataSet) dataSet;
            barDataSet.setDrawValues(false);
            // Bars get barAlpha with their colour; a non-empty gradient then replaces the colour
            // list.
            barDataSet.setColor(color, barAlpha);
            barDataSet.setBarBorderWidth(0.0f);
            if (Color.isGradient(color)) {
                int[] gradient = Color.getGradient(color, gradientPalette);
                if (gradient != null && gradient.length > 0) {
                    barDataSet.setColors(gradient);
                }
            }
        }
    }

    /**
     * Fixes the plot area instead of letting the library compute offsets: there are no side
     * margins, half an x label height on top, and at the bottom either a full label height plus
     * twice the label y offset, or the same half height when labels are hidden. For example, 12 px
     * text with a 4 px offset gives a 20 px bottom margin with labels and 6 px without.
     */
    private void updateViewPortOffsets() {
        setExtraOffsets(0, 0, 0, 0);
        if (showXLabels) {
            setViewPortOffsets(0, mXAxis.getTextSize() / 2, 0, mXAxis.getTextSize() + mXAxis.getYOffset() * 2);
        } else {
            setViewPortOffsets(0, mXAxis.getTextSize() / 2, 0, mXAxis.getTextSize() / 2);
        }
    }

    /**
     * Builds highlights for every data set at the x under the finger. It maps the touch pixel to
     * chart x and returns if that x is unchanged. A snapping pass then moves the drawn position
     * onto a visible entry within highlightRadius pixels. A second pass creates one Highlight per
     * set that has an entry, reports missing or distant entries to selectionCallback and near ones
     * to the library listener, and finally hands the array to highlightValues.
     */
    private void highlightNearest(float lastTouchX) {
        if (!highlightActive) {
            return;
        }

        Transformer transformer = getTransformer(YAxis.AxisDependency.LEFT);
        // Only the x value is read from the converted point.
        float x = (float) transformer.getValuesByTouchPoint(lastTouchX, 0).x;
        if (Float.compare(highlightX, x) == 0) {
            return;
        }
        highlightX = x;

        // xPixel keeps the pixel offset from the touch to the last visible entry found within the
        // radius; later sets overwrite earlier ones.
        boolean snapInPixels = false;
        float xPixel = 0;

        // snap to nearest value in pixels to slowly follow cursor
        {
            final int size = this.lineData.getDataSetCount();
            for (int i = 0; i < size; i++) {
                SuperGraphLineDataSet entries = (SuperGraphLineDataSet) this.lineData.getDataSetByIndex(i);
                if (!entries.isVisible()) {
                    continue;
                }
                // Picks the entry closest to x; getEntryIndex returns -1 when the set has no entry
                // to give, for example when it is empty.
                int index = entries.getEntryIndex(x, entries.getYMin(), DataSet.Rounding.CLOSEST);
                if (index == -1) {
                    continue;
                }

                Entry entry = entries.getEntryForIndex(index);
                pointBuffer[0] = entry.getX();
                pointBuffer[1] = entry.getY();
                transformer.pointValuesToPixel(pointBuffer);
                // Example: with a 36 px radius, an entry drawn at 410 px and a touch at 400 px
                // give dx 10, so the highlight is drawn at 410.
                float dx = pointBuffer[0] - lastTouchX;
                if (Math.abs(dx) < highlightRadius) {
                    snapInPixels = true;
                    xPixel = dx;
                }
            }
        }

        {
            final int size = this.barData.getDataSetCount();
            for (int i = 0; i < size; i++) {
                GradientBarDataSet entries = (GradientBarDataSet) this.barData.getDataSetByIndex(i);
                if (!entries.isVisible()) {
                    continue;
                }
                int index = entries.getEntryIndex(x, entries.getYMin(), DataSet.Rounding.CLOSEST);
                if (index == -1) {
                    continue;
                }

                Entry entry = entries.getEntryForIndex(index);
                pointBuffer[0] = entry.getX();
                pointBuffer[1] = entry.getY();
                transformer.pointValuesToPixel(pointBuffer);
                float dx = pointBuffer[0] - lastTouchX;
                if (Math.abs(dx) < highlightRadius) {
                    snapInPixels = true;
                    xPixel = dx;
                }
            }
        }

        if (snapInPixels) {
            // Shifts only this method's copy of the touch x; the lastTouchX field keeps the real
            // finger position for the next pass.
            lastTouchX += xPixel;
        }

        // Unlike the snapping pass, this pass also covers hidden sets.
        highlightList.clear();
        {
            final int size = this.lineData.getDataSetCount();
            // Index of the line data within the combined data; it is stored on each highlight so
            // the combined renderer can find the right child data.
            final int listDataIndex = combinedData.getDataIndex(lineData);
            for (int i = 0; i < size; i++) {
                SuperGraphLineDataSet entries = (SuperGraphLineDataSet) this.lineData.getDataSetByIndex(i);
                int index = entries.getEntryIndex(x, entries.getYMin(), DataSet.Rounding.CLOSEST);
                // A set with no entry at all still notifies selectionCallback for that index.
                if (index == -1) {
                    if (selectionCallback != null) {
                        selectionCallback.onEntrySelected(listDataIndex, i);
                    }
                    continue;
                }

                Entry entry = entries.getEntryForIndex(index);
                pointBuffer[0] = entry.getX();
                pointBuffer[1] = entry.getY();
                transformer.pointValuesToPixel(pointBuffer);

                // The highlight keeps the chart x under the finger rather than the entry's x,
                // together with the entry's pixel position and the set index.
                Highlight h = new Highlight(x, entry.getY(), pointBuffer[0], pointBuffer[1], i, entries.getAxisDependency());
                // The drawn position uses the possibly snapped touch x and the entry's y pixel.
                h.setDraw(lastTouchX, pointBuffer[1]);
                h.setDataIndex(listDataIndex);
                highlightList.add(h);

                // Example: for a DAY period highlightMaxDelta is 3, so an entry at x 12 for a
                // touch at x 16.2 is 4.2 away; it goes to onEntrySelected instead of
                // onValueSelected.
                float delta = Math.abs(entry.getX() - x);
                if (delta > highlightMaxDelta) {
                    if (selectionCallback != null) {
                        selectionCallback.onEntrySelected(listDataIndex, i);
                    }
                } else if (mSelectionListener != null) {
                    mSelectionListener.onValueSelected(entry, h);
                }
            }
        }

        {
            final int size = this.barData.getDataSetCount();
            final int listDataIndex = combinedData.getDataIndex(barData);
            for (int i = 0; i < size; i++) {
                // Bar sets are read through the interface here, so no cast to GradientBarDataSet
                // is needed.
                IBarDataSet entries = this.barData.getDataSetByIndex(i);
                int index = entries.getEntryIndex(x, entries.getYMin(), DataSet.Rounding.CLOSEST);
                if (index == -1) {
                    if (selectionCallback != null) {
                        selectionCallback.onEntrySelected(listDataIndex, i);
                    }
                    continue;
                }

                Entry entry = entries.getEntryForIndex(index);
                pointBuffer[0] = entry.getX();
                pointBuffer[1] = entry.getY();
                transformer.pointValuesToPixel(pointBuffer);

                Highlight h = new Highlight(x, entry.getY(), pointBuffer[0], pointBuffer[1], i, entries.getAxisDependency());
                h.setDraw(lastTouchX, pointBuffer[1]);
                h.setDataIndex(listDataIndex);
                highlightList.add(h);

                float delta = Math.abs(entry.getX() - x);
                if (delta > highlightMaxDelta) {
                    if (selectionCallback != null) {
                        selectionCallback.onEntrySelected(listDataIndex, i);
                    }
                } else if (mSelectionListener != null) {
                    mSelectionListener.onValueSelected(entry, h);
                }
            }
        }

        // Reallocates only when the count changes; toArray fills the existing array in place when
        // it is large enough.
        if (highlightList.size() != highlights.length) {
            highlights = new Highlight[highlightList.size()];
        }
        highlightList.toArray(highlights);
        // Replaces all drawn highlights with this pass's set.
        highlightValues(highlights);
    }

    /**
     * Shows one page of history. It rebuilds only when the scaler reports new stream settings or
     * streamsChanged finds different data; otherwise the chart is left as it is. A rebuild stops
     * any fling, recreates each set with its cached axis settings and its left or right axis, sets
     * both y axes to 0 through the scaler's range, caps the x axis at now, and shows exactly
     * period.count x units starting from periodStart.
     */
    private void applyHistoryData(List<GraphDataStream> streams, long periodStart, boolean fullRange, long now, boolean override, int labelsCount) {
        // The scaler update runs first; when it reports a change, the data comparison is skipped.
        if (streamHelper.updateStreams(streams, fullRange, override, false, labelsCount) || streamsChanged(streams, false)) {
            clearDataSets();

            BarLineChartTouchListener listener = (BarLineChartTouchListener) getOnTouchListener();
            // Stops any fling in progress so deceleration does not scroll away from the new page
            // start.
            listener.stopDeceleration();

            int index = 0;
            for (GraphDataStream ds : streams) {
                storeAxisSettings(ds, index);
                DataSet dataSet = createDataSet(ds, index, false);
                dataSet.setVisible(ds.isVisible());
                // Each set is attached to the axis the scaler assigned to its index.
                boolean left = streamHelper.isAxisDependency(index, YAxis.AxisDependency.LEFT);
                dataSet.setAxisDependency(left ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT);
                index++;
            }
            // Tells the renderer how many stream indexes exist, hidden streams included.
            renderer.setIndexCount(streams.size());

            float range = streamHelper.getRange();
            AxisBase axisLeft = getAxisLeft();
            axisLeft.setAxisMinimum(0);
            // Both y axes span 0 through the scaler's range, so display y values line up on either
            // side.
            axisLeft.setAxisMaximum(range);
            AxisBase axisRight = getAxisRight();
            axisRight.setAxisMinimum(0);
            axisRight.setAxisMaximum(range);

            int labelCount = this.xLabelsCount;
            // A forced label count caps the default; for example, a default of 5 with a period
            // count of 4 gives 4 labels.
            if (period.isForcedLabelsCount()) {
                labelCount = Math.min(labelCount, period.getLabelsCount());
            }
            AxisBase axis = getXAxis();
            axis.setAxisMaximum(now);
            axis.setLabelCount(labelCount, true);

            // Child data is notified first, then the combined data, then the chart, so bounds are
            // recomputed from the bottom up before the viewport moves.
            lineData.notifyDataChanged();
            barData.notifyDataChanged();
            combinedData.notifyDataChanged();
            notifyDataSetChanged();
            updateViewPortOffsets();

            // The visible range is set after the data notification, so the library scales against
            // the new x bounds before scrolling to the page start.
            setVisibleXRange(period.count, period.count);
            moveViewToX(periodStart);
        }
    }

    /**
     * Feeds the live window. Everything is rebuilt when the scaler reports changes, the set count
     * differs from the stream count, data changed while touch is disabled, or any stream uses
     * cubic smoothing. Otherwise each live-capable stream only receives the values past those
     * already shown. Either way it tracks the largest x, keeps visibleRangeLive units in view, and
     * scrolls so that the maximum sits at the right edge once it exceeds the window.
     */
    private void applyLiveData(List<GraphDataStream> streams, boolean fullRange, boolean override, int labelsCount) {
        float maxX = 0;
        // rebuild all data sets when streams or their settings changed
        if (streamHelper.updateStreams(streams, fullRange, override, true, labelsCount)
                || dataSets.size() != streams.size()
                || (!mTouchEnabled && streamsChanged(streams, true))
                || hasCubicSmoothing(streams)) {
            clearDataSets();

            int index = 0;
            for (GraphDataStream ds : streams) {
                // Streams without live support keep their index slot but get no set, so later
                // indexes still match stream positions.
                if (!ds.isLiveSupported()) {
                    index++;
                    continue;
                }

                storeAxisSettings(ds, index);
                List<Value> values = ds.getLiveValues();
                for (Value v : values) {
                    maxX = Math.max(maxX, v.x);
                }
                DataSet dataSet = createDataSet(ds, index, true);
                dataSet.setVisible(ds.isVisible());
                if (dataSet instanceof SuperGraphLineDataSet) {
                    SuperGraphLineDataSet lineDataSet = (SuperGraphLineDataSet)dataSet;
                    // For line sets, the fill level stores the number of source values consumed;
                    // getLiveEntryCount reads it back to know where appending resumes, rather than
                    // using the entry count.
                    lineDataSet.setFillLevel(values.size());
                }
                boolean left = streamHelper.isAxisDependency(index, YAxis.AxisDependency.LEFT);
                dataSet.setAxisDependency(left ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT);
                index++;

            }

            float range = streamHelper.getRange();
            AxisBase axisLeft = getAxisLeft();
            AxisBase axisRight = getAxisRight();
            // Only the maxima change here; the minima stay at the 0 that resetChart set.
            axisLeft.setAxisMaximum(range);
            axisRight.setAxisMaximum(range);

            renderer.setIndexCount(streams.size());
        } else {
            int index = 0;
            for (GraphDataStream ds : streams) {
                if (!ds.isLiveSupported()) {
                    index++;
                    continue;
                }

                storeAxisSettings(ds, index);
                List<Value> values = ds.getLiveValues();
                // Number of values already shown; appending starts at this position.
                int oldSize = getLiveEntryCount(index);
                DataSet dataSet = (DataSet) dataSets.get(index);
                dataSet.setVisible(ds.isVisible());

                int size = values.size();
                // Example: 40 values with 37 already shown appends values 37, 38 and 39; a list
                // that did not grow appends nothing.
                if (size > oldSize) {
                    if (dataSet instanceof GradientBarDataSet) {
                        GradientBarDataSet barDataSet = (GradientBarDataSet) dataSet;
                        for (int i = oldSize; i < size; i++) {
                            Value v = values.get(i);
                            BarEntry entry = SuperGraphChartUtils.toBarEntry(index, v, streamHelper);
                            barDataSet.addEntry(entry);
                            maxX = Math.max(maxX, v.x);
                        }
                        // Height-scaled bars take their minimum pixel from the scaler again,
                        // unless the y axis is overridden.
                        if (ds.getYAxisScale() == YAxisScale.HEIGHT && !override) {
                            barDataSet.setMinValue(streamHelper.getMinPixel(index));
                        }
                        barDataSet.notifyDataSetChanged();
                    } else if (dataSet instanceof SuperGraphLineDataSet) {
                        SuperGraphLineDataSet lineDataSet = (SuperGraphLineDataSet) dataSet;
                        if (ds.isCubicSmoothingEnabled()) {
                            // Spline points for the new value range; each point is first removed
                            // from the set, and all are added back after the notification, with 10
                            // passed through to the spline helper.
                            List<Entry> cubics = SuperGraphChartUtils.toSplineEntriesRange(index, values, streamHelper, oldSize, size, 10);
                            for (Entry e: cubics) {
                                lineDataSet.removeEntry(e);
                            }
                            lineDataSet.notifyDataSetChanged();
                            for (Entry e: cubics) {
                                lineDataSet.addEntry(e);
                            }
                            // maxX is taken from the raw values, not from the spline points.
                            for (int i = oldSize; i < size; i++) {
                                maxX = Math.max(maxX, values.get(i).x);
                            }
                        } else {
                            // Binary streams convert each value using the split pin range and the
                            // flip value, the same inputs createDataSet uses.
                            boolean colorBar = ds.getGraphType() == GraphType.BINARY;
                            for (int i = oldSize; i < size; i++) {
                                Value v = values.get(i);
                                final Entry entry;
                                if (colorBar) {
                                    float splitMin = ds.getSplitPin().getMin();
                                    float splitMax = ds.getSplitPin().getMax();
                                    float splitValue = ds.getFlip();
                                    entry = SuperGraphChartUtils.toColoredBarEntry(index, v, splitValue, splitMin, splitMax, streamHelper);
                                } else {
                                    entry = SuperGraphChartUtils.toEntry(index, v, streamHelper);
                                }
                                lineDataSet.addEntry(entry);
                                maxX = Math.max(maxX, v.x);
                            }
                            // Advances the consumed-value count for the next append.
                            lineDataSet.setFillLevel(size);
                            lineDataSet.notifyDataSetChanged();
                        }
                        lineDataSet.setMinValue(streamHelper.getMinPixel(index));
                        lineDataSet.setMaxValue(streamHelper.getMaxPixel(index));
                    }
                }
                index++;

            }
            // Appending alone cannot lower the maximum: it stays at least the previous liveMaxX.
            maxX = Math.max(maxX, liveMaxX);
        }

        barData.notifyDataChanged();
        lineData.notifyDataChanged();
        combinedData.notifyDataChanged();

        notifyDataSetChanged();
        updateViewPortOffsets();

        liveMaxX = maxX;
        // The visible range is reapplied after notifyDataSetChanged, as in history mode.
        setVisibleXRange(visibleRangeLive, visibleRangeLive);
        int xLabels = this.xLabelsCount;
        // Example: with a 30-unit window, a maxX of 45 shows 15 to 45. With a maxX of 20 the view
        // stays at 0 and the label count becomes min(5, 20 / xLabelStep), which is 3 for a step of
        // 6.
        if (maxX > visibleRangeLive) {
            moveViewToX(maxX - visibleRangeLive);
        } else {
            moveViewToX(0);
            xLabels = Math.min(xLabelsCount, ((int)maxX) / xLabelStep);
        }
        AxisBase axis = getXAxis();
        axis.setLabelCount(xLabels, true);
    }

    /**
     * Posted 3000 ms after a fling, scale or drag on a live chart; if the data is wider than the
     * window, it animates back so the newest x is at the right edge, using the platform's short
     * animation duration.
     */
    private final Runnable scrollToEndTask = new Runnable() {
        @Override
        public void run() {
            if (liveMaxX > visibleRangeLive) {
                Resources resources = SuperGraphChart.this.getResources();
                int animationDuration = resources.getInteger(android.R.integer.config_shortAnimTime);

                moveViewToAnimated((liveMaxX - visibleRangeLive), 0, YAxis.AxisDependency.LEFT, animationDuration);
            }
        }
    };

    /**
     * Returns the number of live values already shown for a stream: 0 when it has no set, the
     * stored fill level for line sets, and the entry count otherwise.
     */
    private int getLiveEntryCount(int index) {
        DataSet dataSet = (DataSet) dataSets.get(index);
        if (dataSet == null) {
            return 0;
        }
        if (dataSet instanceof SuperGraphLineDataSet) {
            return ((SuperGraphLineDataSet)dataSet).getFillLevel();
        }
        return dataSet.getEntryCount();
    }

    /**
     * Any smoothed stream makes applyLiveData rebuild all sets on every update.
     */
    private boolean hasCubicSmoothing(List<GraphDataStream> streams) {
        for(GraphDataStream ds : streams) {
            if (ds.isCubicSmoothingEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ends a highlight; it does nothing when none is active, so repeated lifts and resets notify
     * the listener only once.
     */
    private void clearHighlight() {
        if (!highlightActive) {
            return;
        }
        highlightX = -Integer.MAX_VALUE;
        highlightActive = false;
        highlightValues(null);
        // enable drag again
        setDragEnabled(true);
        if (mSelectionListener != null) {
            mSelectionListener.onNothingSelected();
        }
    }

    /**
     * Begins a highlight. It stops the parent from taking the gesture, reserves room for the label
     * view's height, and disables chart dragging so the finger moves the highlight rather than the
     * viewport; selectionCallback is then told.
     */
    private void lockDrag() {
        getParent().requestDisallowInterceptTouchEvent(true);
        if (highlightBarView != null) {
            int height = highlightBarView.getHeight();
            // The height is 0 before the label view is laid out, and max keeps the offset from
            // going negative.
            renderer.setLabelOffset(Math.max(height, 0));
        }
        highlightActive = true;
        setDragEnabled(false);
        if (selectionCallback != null) {
            selectionCallback.onSelectionStart();
        }
    }

    /**
     * Used only outside live mode, because onTouchEvent feeds the detector only then.
     */
    private final GestureDetector.SimpleOnGestureListener simpleGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Order matters: lockDrag sets highlightActive, which highlightNearest requires, and
            // the highlight starts at the x recorded on ACTION_DOWN.
            super.onLongPress(e);
            scheduleRefresh();
            lockDrag();
            highlightNearest(lastTouchX);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The start event can be null in these callbacks, so both events are checked before
            // use.
            if (e1 == null || e2 == null) {
                return false;
            }
            // ignore when the viewport starts after the previous page end
            if (Float.compare(getLowestVisibleX(), previousPageEnd) > 0) {
                scheduleRefresh();
                return false;
            }

            // vertical swipe: reschedule refresh and do nothing
            float dy = Math.abs(e1.getY() - e2.getY());
            if (dy > 250) {
                scheduleRefresh();
                return false;
            }

            // Keeps the parent from intercepting the rest of this horizontal gesture.
            SuperGraphChart.this.getParent().requestDisallowInterceptTouchEvent(true);
            float dx = e2.getX() - e1.getX();
            // fired only if swipe length > 50
            if (dx > 50 && Math.abs(velocityX) > 200) {
                // Fires when nothing has fired since the last lift, or when 3000 ms have passed
                // since the last notification; for example, swipes at 0 ms and 1500 ms notify only
                // once.
                boolean firePageSwipe = lastSwipeTime == -1 || System.currentTimeMillis() - lastSwipeTime >= 3000;
                if (firePageSwipe) {
                    lastSwipeTime = System.currentTimeMillis();
                    notifyPageSwipe();
                }
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            // ignore when the viewport starts after the previous page end
            if (Float.compare(getLowestVisibleX(), previousPageEnd) > 0) {
                scheduleRefresh();
                return false;
            }

            SuperGraphChart.this.getParent().requestDisallowInterceptTouchEvent(true);
            // if scrolling to left only
            final boolean left = distanceX < 0;
            if (left) {
                scheduleRefresh();
                boolean firePageSwipe = lastSwipeTime == -1 || System.currentTimeMillis() - lastSwipeTime >= 3000;
                if (firePageSwipe) {
                    lastSwipeTime = System.currentTimeMillis();
                    notifyPageSwipe();
                }
            }
            return true;
        }
    };

    /**
     * Runs once from each constructor, before setData and before any use of handler, streamHelper
     * or renderer. It hides the legend, description and all axis drawing until setGraph turns
     * labels on, installs the custom x-axis, y-axis and chart renderers, and creates the combined
     * data with one line child and one bar child.
     */
    private void initChart() {
        // A Handler created this way binds to the constructing thread's looper, so the refresh and
        // scroll tasks run on that thread.
        handler = new Handler();
        gestureDetector = new GestureDetectorCompat(getContext(), simpleGestureListener);

        setHardwareAccelerationEnabled(true);
        {
            getLegend().setEnabled(false);
            getDescription().setEnabled(false);
        }

        // Both y axes are configured identically: labels inside the plot, no axis or grid lines,
        // and labels off until setGraph enables them.
        YAxis axis = getAxisRight();
        axis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axis.setDrawZeroLine(false);
        axis.setDrawAxisLine(false);
        axis.setDrawGridLines(false);
        axis.setDrawLabels(false);
        axis.setTextColor(0xFFFFFFFF);
        axis.setDrawTopYLabelEntry(true);
        axis.setXOffset(4);

        axis = getAxisLeft();
        axis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axis.setDrawZeroLine(false);
        axis.setDrawAxisLine(false);
        axis.setDrawGridLines(false);
        axis.setDrawLabels(false);
        axis.setTextColor(0xFFFFFFFF);
        axis.setDrawTopYLabelEntry(true);
        axis.setXOffset(4);

        //----------------------
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(0xFFFFFFFF);
        valueFormatter = new DateAxisFormatter();
        xAxis.setValueFormatter(valueFormatter);
        xAxis.setAvoidFirstLastClipping(true);
        // The custom x renderer shares the left-axis transformer, which is also the one
        // highlightNearest uses.
        XAxisRenderer rendererX = new SuperGraphXAxisRenderer(getViewPortHandler(), xAxis, getTransformer(YAxis.AxisDependency.LEFT));
        setXAxisRenderer(rendererX);
        //----------------------
        setPinchZoom(true);
        setDoubleTapToZoomEnabled(false);
        setScaleXEnabled(true);
        setScaleYEnabled(false);
        //----------------------
        setDragOffsetX(0);
        setDragOffsetY(0);
        setDragDecelerationEnabled(true);

        combinedData = new CombinedData();
        lineData = new LineData();
        // Both children live in combinedData; code finds their position there through getDataIndex
        // rather than relying on this order.
        combinedData.setData(lineData);
        barData = new BarData();
        combinedData.setData(barData);

        streamHelper = new GraphAxisScaler();

        // The renderer and the data sets share streamHelper, so the scaling computed in
        // updateStreams is the scaling that gets drawn.
        renderer = new SuperGraphChartRenderer(this, streamHelper);
        setRenderer(renderer);

        //---------------------------------
        leftYRenderer = new SuperGraphYAxisRenderer(this, getAxisLeft());
        this.setRendererLeftYAxis(leftYRenderer);

        rightYRenderer = new SuperGraphYAxisRenderer(this, getAxisRight());
        this.setRendererRightYAxis(rightYRenderer);

        //--------------------------------
        setOnChartGestureListener(chartGestureListener);
    }

    /**
     * Compares a stream against the caches. An index never stored reads 0 from SparseIntArray and
     * null from SparseArray, so a new stream counts as changed unless its scale is null and all
     * three scaled values truncate to 0.
     */
    private boolean axisSettingsChanged(GraphDataStream ds, int index) {
        return ds.getYAxisScale() != yAxisScaleCache.get(index)
                || ((int)(ds.getYAxisMin() * 100)) != yMinCache.get(index)
                || ((int)(ds.getYAxisMax() * 100)) != yMaxCache.get(index)
                || ((int)(ds.getDelta() * 100)) != deltaCache.get(index);
    }

    /**
     * Only the live-mode handlers act: each fling, scale or drag restarts a 3000 ms timer for
     * scrollToEndTask, so the view returns to the newest data once the user has stopped for that
     * long.
     */
    private final OnChartGestureListener chartGestureListener = new OnChartGestureListener() {
        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {
        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {
        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            if (period == GraphPeriod.LIVE) {
                handler.removeCallbacks(scrollToEndTask);
                handler.postDelayed(scrollToEndTask, 3000);
            }
        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            if (period == GraphPeriod.LIVE) {
                handler.removeCallbacks(scrollToEndTask);
                handler.postDelayed(scrollToEndTask, 3000);
            }
        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
            if (period == GraphPeriod.LIVE) {
                handler.removeCallbacks(scrollToEndTask);
                handler.postDelayed(scrollToEndTask, 3000);
            }
        }
    };

    /**
     * Returns the fullRange flag passed to the last setGraph call.
     */
    public boolean isInitialLoad() {
        return this.fullRange;
    }

    public boolean isTouchAllowed() {
        return mTouchEnabled;
    }

    /**
     * Switching to a new period resets the chart and reconfigures the formatter, renderer, label
     * count, visible range, highlight radius and maximum delta. With the same period, only a page
     * change resets and re-anchors the chart to the new timestamp; otherwise only the page number
     * is stored.
     */
    public void setPeriod(GraphPeriod period, int periodPage, long timestamp) {
        if (this.period == period) {
            if (this.periodPage != periodPage) {
                handler.removeCallbacks(scrollToEndTask);
                resetChart();
                Context context = getContext();
                valueFormatter.configure(context, period, timestamp);
                renderer.setPeriod(context, period, timestamp);
            }
            this.periodPage = periodPage;
            return;
        }

        this.period = period;
        this.periodPage = periodPage;

        handler.removeCallbacks(scrollToEndTask);
        resetChart();

        Context context = getContext();
        valueFormatter.configure(context, period, timestamp);
        renderer.setPeriod(context, period, timestamp);

        updateViewPortOffsets();
        if (period == GraphPeriod.LIVE) {
            AxisBase axis = getXAxis();
            // Example: a 30-unit window with 5 default labels gives min(5, 30 / 5) = 5 labels.
            int labelCount = Math.min(xLabelsCount, visibleRangeLive /5);
            axis.setLabelCount(labelCount, false);

            // Library tap and drag highlighting stays off in both modes; highlights come only
            // through the long-press path.
            setHighlightPerTapEnabled(false);
            setHighlightPerDragEnabled(false);
            setHighlightFullBarEnabled(false);
            setVisibleXRange(visibleRangeLive, visibleRangeLive);
            highlightRadius = 1;
        } else {
            AxisBase axis = getXAxis();
            axis.setLabelCount(SuperGraphChartUtils.resolveLabelCount(period, xLabelsCount), true);

            setHighlightPerTapEnabled(false);
            setHighlightPerDragEnabled(false);
            setHighlightFullBarEnabled(false);
            setVisibleXRange(period.count, period.count);
            // The measured width can still be 0 before layout, so max keeps the radius at 1 until
            // onLayout recomputes it.
            highlightRadius = Math.max(getMeasuredWidth() * 1.0f / period.count, 1);
        }
        switch (period) {
            case DAY:
            case MONTH:
            case THREE_MONTHS:
                highlightMaxDelta = 3; // 3 points
                break;
            default:
                highlightMaxDelta = 1; // 1 point
        }
    }

    /**
     * Hides or shows one stream in both its set and the scaler; an index without a set is ignored,
     * but the view still redraws.
     */
    public void setStreamVisible(final int index, boolean v) {
        DataSet dataSet = (DataSet) dataSets.get(index);
        if (dataSet != null) {
            dataSet.setVisible(v);
            streamHelper.setVisible(index, v);
        }
        invalidate();
    }

    /**
     * Entry point for new content. It applies the period first, which may reset everything, then
     * decides label visibility, then applies live or history data. Finally it sets the y label
     * counts and hides the x labels when the chart holds no data.
     */
    public void setGraph(SuperGraph graph, int labelsCount, boolean fullRange) {
        GraphPeriod period = graph.getPeriod();
        boolean live = period == GraphPeriod.LIVE;
        long timestamp = live ? graph.getLiveStartTs() : graph.getHistoryStartTs();
        setPeriod(period, graph.getPeriodPage(), timestamp);
        this.yAxisLabelsCount = labelsCount;
        this.fullRange = fullRange;

        // X labels show on a full-range load, or when the graph asks for them unless it is live
        // and empty; y labels show on a full-range load, or when asked for and the graph has data.
        boolean drawXLabels = (fullRange || (graph.isXAxisValues() && !(graph.isEmpty(live) && period == GraphPeriod.LIVE)));
        boolean drawYLabels = fullRange || (graph.isYAxisValues() && !graph.isEmpty(live));

        AxisBase axisLeft = getAxisLeft();
        AxisBase axisRight = getAxisRight();
        AxisBase axisX = getXAxis();

        if (drawXLabels != this.showXLabels || drawYLabels != this.showYLabels) {
            this.showYLabels = drawYLabels;
            this.showXLabels = drawXLabels;

            axisLeft.setDrawLabels(drawYLabels);
            axisRight.setDrawLabels(showYLabels);
            axisX.setDrawLabels(showXLabels);

            updateViewPortOffsets();
            invalidate();
        }

        ArrayList<GraphDataStream> streams = graph.getDataStreams();

        if (live) {
            // Live mode never keeps a refresh pending, while history mode restarts the timer on
            // every update.
            cancelRefresh();
            applyLiveData(streams, fullRange, graph.isOverrideYAxis(), labelsCount);
            long start = graph.getLiveStartTs();
            // A moved live start re-anchors the formatter and renderer without a reset, because
            // the period itself is unchanged.
            if (start != valueFormatter.getOrigin()) {
                Context context = getContext();
                valueFormatter.configure(context, this.period, start);
                renderer.setPeriod(context, this.period, start);
            }
        } else {
            scheduleRefresh();
            // previousPageEnd is updated here, before later touches use it to decide paging.
            previousPageEnd = graph.getPreviousPageEnd();
            applyHistoryData(streams, graph.getPeriodStart(), fullRange, graph.getHistoryEnd(), graph.isOverrideYAxis(), labelsCount);
            valueFormatter.setOrigin(graph.getHistoryStartTs());
            renderer.setBaseTime(graph.getHistoryStartTs());
        }

        axisLeft.setLabelCount(labelsCount, true);
        axisRight.setLabelCount(labelsCount, true);

        // An empty chart hides the x labels without changing showXLabels, so they return on the
        // next update that has data.
        if (isEmpty() && showXLabels) {
            axisX.setDrawLabels(false);
            invalidate();
        } else if (showXLabels && !axisX.isDrawLabelsEnabled()) {
            axisX.setDrawLabels(true);
            invalidate();
        }
    }

    /**
     * Element-wise equality of two gradients; a null current gradient always counts as different,
     * so the set gets rebuilt. For example, {1, 2} and {1, 3} differ at index 1.
     */
    public static boolean gradientsEqual(int[] gradient, int[] newGradient) {
        if (gradient == null) {
            return false;
        } else if (gradient == newGradient) {
            return true;
        }

        int length = gradient.length;
        if (newGradient.length != length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (gradient[i] != newGradient[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates a dataset instance for us to work with it.
     *
     * @return The created DataSet object.
     */
    public DataSet createDataSet(GraphDataStream ds, int index, boolean live) {
        // Builds the set for one stream from its live or history values and registers it in
        // dataSets and in the matching child data. It then styles the set and records in the
        // scaler which child data, and which position inside it, hold the stream index.
        GraphType type = ds.getGraphType();
        List<Value> values = ds.getValues(live);
        switch (type) {
            case BINARY: {
                float splitMin = ds.getSplitPin().getMin();
                float splitMax = ds.getSplitPin().getMax();
                // Binary streams become stepped line sets whose entries are coloured by the split
                // pin range and the flip value, not bar sets.
                List<Entry> barEntries = SuperGraphChartUtils.toColoredBarEntries(index, values, ds.getFlip(), splitMin, splitMax, streamHelper);
                SuperGraphLineDataSet entries = new SuperGraphLineDataSet(barEntries, ds.getTitle(), index);
                entries.setMode(LineDataSet.Mode.STEPPED);
                entries.setMinValue(streamHelper.getMinPixel(index));
                entries.setTopFillEnabled(ds.isConnectMissingPointsEnabled());
                dataSets.put(index, entries);
                styleDataSet(ds, entries);
                // Visibility is taken from the scaler here; both apply methods then set it again
                // from the stream.
                entries.setVisible(streamHelper.isVisible(index));
                lineData.addDataSet(entries);
                // mapDataIndex runs after addDataSet so that getIndexOfDataSet can find the new
                // set.
                streamHelper.mapDataIndex(combinedData.getDataIndex(lineData), lineData.getIndexOfDataSet(entries), index);
                return entries;
            }
            case BAR: {
                List<BarEntry> barEntries = SuperGraphChartUtils.toBarEntries(index, values, streamHelper);
                GradientBarDataSet entries = new GradientBarDataSet(barEntries, ds.getTitle());
                entries.setMinValue(streamHelper.getMinPixel(index));
                entries.setMaxValue(streamHelper.getMaxPixel(index));
                dataSets.put(index, entries);
                styleDataSet(ds, entries);
                entries.setVisible(streamHelper.isVisible(index));
                barData.addDataSet(entries);
                streamHelper.mapDataIndex(combinedData.getDataIndex(barData), barData.getIndexOfDataSet(entries), index);
                return entries;
            }
            default: {
                // Smoothed streams get spline entries; other streams get one entry per value.
                List<Entry> entriesArray = ds.isCubicSmoothingEnabled() ?
                        SuperGraphChartUtils.toSplineEntries(index, values, streamHelper) :
                        SuperGraphChartUtils.toEntries(index, values, streamHelper);
                SuperGraphLineDataSet entries = new SuperGraphLineDataSet(entriesArray, ds.getTitle(), index);
                entries.setTopFillEnabled(ds.isConnectMissingPointsEnabled());
                entries.setMinValue(streamHelper.getMinPixel(index));
                entries.setMaxValue(streamHelper.getMaxPixel(index));
                dataSets.put(index, entries);
                styleDataSet(ds, entries);
                entries.setVisible(streamHelper.isVisible(index));
                lineData.addDataSet(entries);
                streamHelper.mapDataIndex(combinedData.getDataIndex(lineData), lineData.getIndexOfDataSet(entries), index);
                return entries;
            }
        }
    }

    /**
     * Empties both child datas from the front, along with the index map; callers notify the data
     * change afterwards, as resetChart and the apply methods do.
     */
    private void clearDataSets() {
        while (lineData.getDataSetCount() > 0) {
            lineData.removeDataSet(0);
        }
        while (barData.getDataSetCount() > 0) {
            barData.removeDataSet(0);
        }
        dataSets.clear();

        renderer.setIndexCount(0);
    }

    /**
     * Clears the highlight, the sets and the scaler's streams, and redraws empty. It also resets
     * the axes: x minimum 0, one label and an automatic maximum, and both y minima at 0. The goal
     * line is disabled but not removed.
     */
    public void resetChart() {
        clearHighlight();
        clearDataSets();

        streamHelper.clearStreams();

        lineData.notifyDataChanged();
        barData.notifyDataChanged();
        combinedData.notifyDataChanged();

        notifyDataSetChanged();
        invalidate();

        AxisBase axisX = getXAxis();
        axisX.setAxisMinimum(0);
        axisX.setLabelCount(1, true);
        axisX.resetAxisMaximum();

        AxisBase axisLeft = getAxisLeft();
        AxisBase axisRight = getAxisRight();

        axisLeft.setAxisMinimum(0);
        axisRight.setAxisMinimum(0);

        if (goalLine != null) {
            goalLine.setEnabled(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending refreshTask once the view leaves the window.
        cancelRefresh();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes the snapping radius from the new width; for example, 720 px over 24 units
        // gives 30 px.
        if (changed) {
            if (period != null && period != GraphPeriod.LIVE) {
                highlightRadius = Math.max((right - left) * 1.0f / period.count, 1);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Live charts skip the detector and highlight tracking, so their events go straight to the
        // library.
        if (period != GraphPeriod.LIVE) {
            gestureDetector.onTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stored so that onLongPress can highlight where the finger went down.
                    lastTouchX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    lastTouchX = event.getX();

                    // While highlighting, every move postpones the refresh and moves the
                    // highlight.
                    if (highlightActive) {
                        scheduleRefresh();
                        highlightNearest(event.getX());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    // When the finger lifts, the next swipe may notify at once, the refresh timer
                    // restarts, the parent may intercept again, and any highlight ends.
                    lastSwipeTime = -1;
                    scheduleRefresh();
                    getParent().requestDisallowInterceptTouchEvent(false);
                    clearHighlight();
                    break;
            }
        }

        // An active highlight consumes events so the library does not drag or zoom in the
        // meantime.
        if (highlightActive) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void cancelRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Integer division; for example, a 30-unit window with 4 labels gives a step of 7.
     * xLabelsCount must be non-zero.
     */
    public void setDefaultXLabelsCount(int xLabelsCount) {
        this.xLabelsCount = xLabelsCount;
        this.xLabelStep = visibleRangeLive / xLabelsCount;
    }

    /**
     * The library keeps the listener; if it also implements OnSelectionListener it is kept as
     * selectionCallback, and a listener of any other type leaves an earlier selectionCallback in
     * place.
     */
    @Override
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        super.setOnChartValueSelectedListener(l);
        if (l instanceof OnSelectionListener) {
            selectionCallback = (OnSelectionListener) l;
        }
    }

    /**
     * Clearing the listener cancels a pending refresh; setting one does not schedule anything.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        if (this.refreshListener == null) {
            cancelRefresh();
        }
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        if (!refreshEnabled) {
            cancelRefresh();
        }
    }

    /**
     * Any change in touch state ends a highlight before the library applies the new state.
     */
    @Override
    public void setTouchEnabled(boolean enabled) {
        if (this.mTouchEnabled != enabled) {
            clearHighlight();
        }
        super.setTouchEnabled(enabled);
    }

    /**
     * Recomputes xLabelStep with integer division, so xLabelsCount must be non-zero.
     */
    public void setVisibleRangeLive(int sec) {
        this.visibleRangeLive = sec;
        xLabelStep = visibleRangeLive / xLabelsCount;
    }

    /**
     * Applies a theme. It builds the gradient palette, styles the renderer and the scaler's
     * labels, converts style alphas from 0–1 fractions to 0–255 (0.4 becomes 102), and sets the
     * axis text colour, size and font. Existing sets keep their old styling until they are
     * rebuilt.
     */
    public void setAppTheme(AppTheme theme) {
        this.gradientPalette = new WidgetPalette(theme);

        ThemesManager themesManager = ThemesManager.getInstance();
        SuperGraphStyle style = theme.widget.superGraph;
        //-----------------
        Context context = getContext();

        renderer.applyStyle(context, theme, style);
        streamHelper.setupLabels(theme,
                context.getString(ResourceIds.primaryLabel),
                context.getString(ResourceIds.secondaryLabel));

        TextStyle goalTextStyle = theme.getTextStyle(style.getGoalTextStyle());
        Typeface font = themesManager.loadTypeface(context, theme.getFont(goalTextStyle.getFontName()));
        goalTypeface = font;
        goalTextSize = goalTextStyle.getSize();
        goalTextColor = theme.parseColor(goalTextStyle);
        goalLineColor = theme.parseColor(style.getGoalLineColor());
        goalTintColor = theme.parseColor(style.getGoalTintColor(), style.getGoalTintAlpha());
        areaAlpha = (int) (style.getAreaAlpha() * 255);
        barAlpha = (int) (style.getBarAlpha() * 255);
        binaryFillAlpha = (int) (style.getBinaryFillAlpha() * 255);

        float[] alphas = style.getGradientFillAlpha();
        if (alphas != null && alphas.length == 3) {
            for (int i = 0; i < 3; i++) {
                gradientAlphas[i] = (int) (alphas[i] * 255);
            }
        }

        int backgroundColor = theme.parseColor(theme.widget.getBackgroundColor());
        // Y-axis labels are outlined in the widget background colour.
        leftYRenderer.setOutlineColor(backgroundColor);
        rightYRenderer.setOutlineColor(backgroundColor);

        TextStyle axisTextStyle = theme.getTextStyle(style.getAxisTextStyle());

        AxisBase leftAxis = getAxisLeft();
        leftAxis.setTextColor(theme.parseColor(axisTextStyle));
        leftAxis.setTextSize(axisTextStyle.getSize());
        leftAxis.setTypeface(font);

        AxisBase rightAxis = getAxisRight();
        rightAxis.setTextColor(theme.parseColor(axisTextStyle));
        rightAxis.setTextSize(axisTextStyle.getSize());
        rightAxis.setTypeface(font);

        AxisBase bottomAxis = getXAxis();
        // X labels copy the right axis colour set just above.
        bottomAxis.setTextColor(rightAxis.getTextColor());
        bottomAxis.setTextSize(axisTextStyle.getSize());
        bottomAxis.setTypeface(font);
        // The gap below the plot is a third of the x text size; updateViewPortOffsets counts it
        // twice.
        bottomAxis.setYOffset(bottomAxis.getTextSize() / 3f);

        // Without a goal line there is nothing more to style; when one exists, it is restyled and
        // added to the left axis.
        if (goalLine == null) {
            return;
        }

        goalLine.setTextColor(goalTextColor);
        goalLine.setTypeface(goalTypeface);
        goalLine.setTextSize(goalTextSize);
        goalLine.setLineColor(goalLineColor);
        getAxisLeft().addLimitLine(goalLine);
    }

    public void setHighlightBarView(View labelView) {
        this.highlightBarView = labelView;
    }

}
