/*
 * Maps several graph data streams onto one shared display scale for a multi-axis chart, then
 * answers label, color, visibility and index queries from that mapping. updateStreams does the
 * main work and returns true when anything visible changed. For each stream it fills a
 * StreamAxisRange with the stream's min, max and span in its own units, a display offset and a
 * scale on the shared scale, and label and color data. It also sets the shared rangeSpan, which
 * axes are shown and which side each is attached to. Afterwards toDisplayY maps raw values
 * forward, and normalize inverts that mapping so getLabel, formatLabel and getColor can turn
 * display positions back into stream values; until setupLabels supplies a palette, getColor and
 * getColorValue return the stream's stored color unchanged.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.GraphType;
import com.zenbefen.android.model.widget.displays.supergraph.Value;
import com.zenbefen.android.model.widget.displays.supergraph.YAxisScale;
import com.zenbefen.android.themes.AppTheme;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.theme.palette.WidgetPalette;
import app.util.ImageUtils;
import app.util.ValueFormats;

public final class GraphAxisScaler {

    /**
     * Per-stream state, keyed in streamRanges by the stream's position in the list given to
     * updateStreams. min, max and span are in the stream's own units; displayMin, displayMax and
     * scale place the stream on the shared display scale.
     */
    private static final class StreamAxisRange {
        float displayMin;
        float displayMax;
        /**
         * Display units per stream unit. It stays 0 when span is 0, and then normalize returns min
         * for any input.
         */
        float scale;
        String suffix;
        boolean binary;
        String high;
        String low;
        int color;
        /**
         * Set when the stream has no values, or in stacked mode is also hidden. Such a stream is
         * removed from the axis count and never shows a Y axis.
         */
        boolean empty;
        int decimals = 0;
        float min;
        float max;

        StreamAxisRange(float min, float max) {
            this.min = min;
            this.max = max;
            this.span = max - min;
        }
        float span;
    }

    private final DecimalFormat valueFormat = ValueFormats.createPatternFormat("#.#");
    /**
     * DecimalFormat instances keyed by fraction digit count, created lazily by getFormat.
     */
    private final SparseArray formatCache = new SparseArray();
    private final SparseArray streamRanges = new SparseArray();
    /**
     * Maps xIndex to a SparseIntArray of setIndex to flat index. setIndexLookup stores the xIndex
     * and entryIndexLookup stores the setIndex for each flat index.
     */
    private final SparseArray dataIndexMap = new SparseArray();
    private final SparseIntArray fractionDigits = new SparseIntArray();
    private final SparseIntArray setIndexLookup = new SparseIntArray();
    private final SparseIntArray entryIndexLookup = new SparseIntArray();
    private final SparseBooleanArray visibleStreams = new SparseBooleanArray();
    private final SparseBooleanArray showYAxis = new SparseBooleanArray();
    private final SparseBooleanArray nonHeightScaled = new SparseBooleanArray();
    private final SparseArray axisDependencies = new SparseArray();

    /**
     * Shared display height. In unstacked mode updateStreams only raises it, so it holds the
     * largest span seen across calls.
     */
    private float rangeSpan = 0.0f;
    /**
     * Rounded lowest bound over the visible stacked streams. Stacked display positions are offsets
     * from it, and formatValue adds it back.
     */
    private float minValue = 0.0f;
    private String lowLabel;
    private String highLabel;
    private WidgetPalette palette;

    private int decimalPlaces = 0;
    private boolean stacked = false;
    private boolean evenSplit = false;
    private boolean allReady = false;

    /**
     * Rounding up gives 1, 5 or 10: 0 to 1, 3.2 to 5, 7 to 10. Rounding down gives 5 only above 5
     * and 0 otherwise, so exactly 5 rounds down to 0.
     */
    private static float roundSingleDigit(float abs, boolean up) {
        if (abs < 0) {
            throw new IllegalArgumentException("abs should be >= 0");
        }
        if (abs >= 10) {
            throw new IllegalArgumentException("abs should be < 10");
        }
        if (up) {
            if (abs < 1) {
                return 1;
            } else if (abs < 5) {
                return 5;
            }
            return 10;
        }
        if (abs > 5) {
            return 5;
        }
        return 0;
    }

    private static float roundTwoDigits(float abs, boolean up) {
        if (abs < 0) {
            throw new IllegalArgumentException("abs should be >= 0");
        }
        if (abs >= 100) {
            throw new IllegalArgumentException("abs should be < 100");
        }
        // Keeps the tens and rounds the remainder, fraction included. 47.5 rounds up to 40 + 10 =
        // 50 and down to 40 + 5 = 45.
        int tens = ((int) abs / 10) * 10;
        return tens + roundSingleDigit(abs % 10, up);
    }

    private static float roundThreeDigits(float abs, boolean up) {
        if (abs < 0) {
            throw new IllegalArgumentException("abs should be >= 0");
        }
        if (abs >= 1000) {
            throw new IllegalArgumentException("abs should be < 1000");
        }
        // Keeps the hundreds and rounds the last two digits: 347 up gives 300 + 50 = 350.
        int hundreds = ((int) abs / 100) * 100;
        return hundreds + roundTwoDigits(abs % 100, up);
    }

    // Number of fraction digits to show for a value range.
    private static int decimalsFor(float range, int maxDigits) {
        // Smaller ranges need more digits, and maxDigits of 10 or more adds one at every step. The
        // range is compared against maxDigits itself, so a range of 5 gives 2 when maxDigits is
        // 10, while a range of 50 gives 0.
        if (Float.compare(range, 0.0001f) <= 0) {
            return maxDigits >= 10 ? 6 : 5;
        } else if (Float.compare(range, 0.001f) <= 0) {
            return maxDigits >= 10 ? 5 : 4;
        } else if (Float.compare(range, 0.01f) <= 0) {
            return maxDigits >= 10 ? 4 : 3;
        } else if (Float.compare(range, 1.0f) <= 0) {
            return maxDigits >= 10 ? 4 : 3;
        } else if (Float.compare(range, maxDigits) < 0) {
            return maxDigits >= 10 ? 2 : 1;
        }
        return 0;
    }

    // Maps a display position back to the stream's own value scale.
    private float normalize(StreamAxisRange range, float value) {
        // Inverts toDisplayY. With displayMin 0, scale 2 and min 20, position 10 maps back to 10 /
        // 2 + 20 = 25.
        if (Float.compare(range.scale, 0.0f) == 0) {
            return range.min;
        }
        return ((value - range.displayMin) / range.scale) + range.min;
    }

    private DecimalFormat getFormatFor(int index) {
        int digits = fractionDigits.get(index, 0);
        return getFormat(digits);
    }

    private DecimalFormat getFormat(int digits) {
        // The minimum and maximum fraction digits are equal, so every number formatted through one
        // cached instance shows exactly that many digits.
        DecimalFormat format = (DecimalFormat) formatCache.get(digits);
        if (format == null) {
            format = ValueFormats.createDecimalFormat();
            format.setMinimumFractionDigits(digits);
            format.setMaximumFractionDigits(digits);
            formatCache.put(digits, format);
        }
        return format;
    }

    // Rounds a value to a round axis bound (steps of 1 and 5 per digit), up or down.
    private static float roundNice(float value, boolean up) {
        // A negative value reverses the direction, because shrinking the magnitude moves a
        // negative number up. -47 rounded up becomes 45 rounded down, which gives -45.
        float abs = Math.abs(value);
        boolean negative = value < 0;
        if (negative) {
            up = !up;
        }
        float result;
        if (abs < 10) {
            result = roundSingleDigit(abs, up);
        } else if (abs < 100) {
            result = roundTwoDigits(abs, up);
        } else if (abs < 1000) {
            result = roundThreeDigits(abs, up);
        } else {
            // Keeps the whole thousands and rounds only the last three digits: 2347 up gives 2000
            // + 350 = 2350.
            int base = (int) abs / 1000 * 1000;
            result = base + roundThreeDigits(abs % 1000, up);
        }
        return negative ? -result : result;
    }

    boolean isStacked() {
        return stacked;
    }

    public boolean isAxisReady() {
        return allReady;
    }

    /**
     * Compares by identity against the stored enum. An index with no entry yields null, so it
     * matches no dependency.
     */
    boolean isAxisDependency(int index, YAxis.AxisDependency dependency) {
        Object value = axisDependencies.get(index, null);
        return dependency == value;
    }

    boolean isBinaryStream(int index) {
        StreamAxisRange range = (StreamAxisRange) streamRanges.get(index);
        if (range == null) {
            return false;
        }
        return range.binary;
    }

    public boolean isEvenSplit() {
        return evenSplit;
    }

    /**
     * An index that updateStreams has not set counts as non-height-scaled.
     */
    boolean isNonHeightScaled(int index) {
        return nonHeightScaled.get(index, true);
    }

    /**
     * low and high are the fallback labels for binary streams that have no text of their own. The
     * palette turns on the gradient lookup in getColor and getColorValue.
     */
    void setupLabels(AppTheme theme, String low, String high) {
        this.palette = new WidgetPalette(theme);
        this.lowLabel = low;
        this.highLabel = high;
    }

    /**
     * Fills both directions of the mapping. Calling it again with the same pair, or reusing a flat
     * index, overwrites the earlier entries.
     */
    void mapDataIndex(int xIndex, int setIndex, int flatIndex) {
        SparseIntArray mapping = (SparseIntArray) dataIndexMap.get(xIndex);
        if (mapping == null) {
            mapping = new SparseIntArray();
            dataIndexMap.put(xIndex, mapping);
        }
        mapping.put(setIndex, flatIndex);
        setIndexLookup.put(flatIndex, xIndex);
        entryIndexLookup.put(flatIndex, setIndex);
    }

    /**
     * The next updateStreams compares this entry against the stream's own visibility and may
     * overwrite it.
     */
    void setVisible(int index, boolean visible) {
        visibleStreams.put(index, visible);
    }

    boolean updateStreams(List streams, boolean keepVisibleStreams, boolean stacked,
                          boolean live, int maxFractionDigits) {
        boolean dirty = false;
        int count = streams.size();
        // A change in stream count drops every range, so each stream gets a new StreamAxisRange
        // and the result is dirty.
        if (count != streamRanges.size()) {
            streamRanges.clear();
            dirty = true;
        }
        minValue = Float.MAX_VALUE;
        this.stacked = stacked;
        // Stacked pass: finds shared bounds over streams that are visible and have values. Binary
        // streams contribute their split pin bounds; other streams contribute their live or
        // historical min and max.
        if (stacked) {
            float maxVal = -Float.MAX_VALUE;
            boolean allHidden = true;
            for (GraphDataStream stream : (List<GraphDataStream>) streams) {
                if (!stream.hasValues(live) || !stream.isVisible()) {
                    continue;
                }
                if (stream.getGraphType() == GraphType.BINARY) {
                    minValue = Math.min(minValue, stream.getSplitPin().getMin());
                    maxVal = Math.max(maxVal, stream.getSplitPin().getMax());
                } else if (live) {
                    minValue = Math.min(minValue, stream.getMinYLive());
                    maxVal = Math.max(maxVal, stream.getMaxYLive());
                } else {
                    minValue = Math.min(minValue, stream.getMinY());
                    maxVal = Math.max(maxVal, stream.getMaxY());
                }
                allHidden = false;
            }
            if (!allHidden) {
                // Equal bounds are widened by 10 so that the span is never zero.
                if (Float.compare(minValue, maxVal) == 0) {
                    maxVal += 10.0f;
                }
                // Spans under 10 get whole-number bounds: 2.3 to 7.8 becomes 2 to 8. Wider spans
                // use roundNice: 13 to 87 becomes 10 to 90.
                if (Math.abs(maxVal - minValue) < 10.0f) {
                    minValue = (float) Math.floor(minValue);
                    maxVal = (float) Math.floor(maxVal + 1.0f);
                } else {
                    minValue = roundNice(minValue, false);
                    maxVal = roundNice(maxVal, true);
                }
                float newRange = Math.abs(maxVal - minValue);
                if (Float.compare(rangeSpan, newRange) != 0) {
                    rangeSpan = newRange;
                    dirty = true;
                }
            } else {
                // With every stream hidden or without values, the stacked baseline and the shared
                // span both return to zero.
                minValue = 0.0f;
                rangeSpan = 0.0f;
            }
            // The digit count for formatValue comes from the shared span, not from any single
            // stream.
            decimalPlaces = decimalsFor(rangeSpan, maxFractionDigits);
        }
        int idx = 0;
        // Second pass builds the per-stream ranges. idx is the stream's list position and is used
        // as the key in every sparse array.
        for (GraphDataStream stream : (List<GraphDataStream>) streams) {
            fractionDigits.put(idx, stream.getMaximumFractionDigits());
            float streamMin = 0;
            float streamMax = 0;
            boolean empty = false;
            if (stacked) {
                if (!stream.hasValues(live) || !stream.isVisible()) {
                    empty = true;
                } else if (stream.getGraphType() == GraphType.BINARY) {
                    SplitPin splitPin = stream.getSplitPin();
                    streamMin = splitPin.getMin();
                    streamMax = splitPin.getMax();
                } else {
                    // In stacked mode each bar starts at the shared baseline minValue, and its top
                    // is the stream's largest y.
                    ArrayList columns = stream.getValues(live);
                    streamMin = minValue;
                    streamMax = ((Value) columns.get(0)).y;
                    int colCount = columns.size();
                    for (int i = 1; i < colCount; i++) {
                        Value entry = (Value) columns.get(i);
                        streamMax = Math.max(streamMax, entry.y);
                    }
                }
            } else if (!stream.hasValues(live)) {
                empty = true;
            } else if (stream.getGraphType() == GraphType.BINARY) {
                SplitPin splitPin = stream.getSplitPin();
                streamMin = splitPin.getMin();
                streamMax = splitPin.getMax();
            } else if (stream.getYAxisScale() == YAxisScale.MINMAX) {
                streamMin = stream.getYAxisMin();
                streamMax = stream.getYAxisMax();
            } else {
                ArrayList columns = stream.getValues(live);
                int colCount = columns.size();
                streamMin = ((Value) columns.get(0)).y;
                streamMax = streamMin;
                for (int i = 1; i < colCount; i++) {
                    Value entry = (Value) columns.get(i);
                    streamMax = Math.max(streamMax, entry.y);
                    streamMin = Math.min(streamMin, entry.y);
                }
                if (Float.compare(streamMin, streamMax) == 0) {
                    streamMax += 10.0f;
                }
            }
            // An existing range is updated in place, and only a newly created one sets dirty here.
            // A change of min or max counts as a change only if it alters the display fields
            // checked further down.
            StreamAxisRange existing = (StreamAxisRange) streamRanges.get(idx);
            if (existing == null) {
                existing = new StreamAxisRange(streamMin, streamMax);
                streamRanges.put(idx, existing);
                dirty = true;
            } else {
                existing.min = streamMin;
                existing.max = streamMax;
                existing.span = streamMax - streamMin;
            }
            existing.empty = empty;
            // Binary streams keep their high and low texts; other streams keep their suffix, which
            // the label methods add only for non-binary streams.
            if (stream.getGraphType() == GraphType.BINARY) {
                existing.binary = true;
                existing.high = stream.getHigh();
                existing.low = stream.getLow();
            } else {
                existing.binary = false;
                existing.suffix = stream.getSuffix();
            }
            // DELTA streams are widened to at least the delta, centered on the data. Min 10 and
            // max 14 with delta 10 gives center 12, so the range becomes 7 to 17.
            if (!stacked && stream.getYAxisScale() == YAxisScale.DELTA) {
                if (Float.compare(existing.span, stream.getDelta()) < 0) {
                    existing.span = stream.getDelta();
                    float center = (existing.min + existing.max) / 2.0f;
                    existing.min = center - (existing.span / 2.0f);
                    existing.max = existing.min + existing.span;
                }
            }
            // Raises the shared span to the widest stream. In stacked mode only visible streams
            // count.
            if (!stacked || stream.isVisible()) {
                if (Float.compare(existing.span, rangeSpan) > 0) {
                    rangeSpan = existing.span;
                    dirty = true;
                }
            }
            existing.decimals = decimalsFor(existing.span, maxFractionDigits);
            existing.color = stream.getColor();
            idx++;
        }
        // One percent of the shared span. HEIGHT-scaled streams multiply their axis min and max by
        // it: with rangeSpan 200, axis bounds 25 and 75 give positions 50 to 150.
        float heightStep = rangeSpan / 100.0f;
        nonHeightScaled.clear();
        // Starts at the stream count and drops each stream that lacks axis setup or is empty. Only
        // its parity is used below, to set evenSplit.
        int axisCount = idx;
        for (int i = 0; i < idx; i++) {
            GraphDataStream stream = (GraphDataStream) streams.get(i);
            StreamAxisRange range = (StreamAxisRange) streamRanges.get(i);
            if (!stream.isShowYAxisAndPinSetuped()
                    || ((StreamAxisRange) streamRanges.get(i)).empty) {
                axisCount--;
            }
            float start;
            float end;
            // Stacked positions are offsets from the shared baseline. A binary stream counts as
            // non-height-scaled only when its span equals the shared span.
            if (stacked) {
                start = range.min - minValue;
                end = range.max - minValue;
                if (stream.getGraphType() == GraphType.BINARY) {
                    if (Float.compare(range.span, rangeSpan) == 0) {
                        nonHeightScaled.put(i, true);
                    } else {
                        nonHeightScaled.put(i, false);
                    }
                } else {
                    nonHeightScaled.put(i, true);
                }
            } else {
                // Unstacked streams that are not HEIGHT-scaled fill the whole 0 to rangeSpan band.
                float axisMin = stream.getYAxisMin();
                float axisMax = stream.getYAxisMax();
                boolean heightScale = stream.getYAxisScale() == YAxisScale.HEIGHT;

                nonHeightScaled.put(i, !heightScale);
                start = heightScale ? heightStep * axisMin : 0.0f;
                end = heightScale ? heightStep * axisMax : rangeSpan;
            }
            float displayRange = end - start;
            float scale = 0.0f;
            // A zero span leaves scale at 0, so toDisplayY puts every value of that stream at
            // displayMin.
            if (Float.compare(range.span, 0.0f) != 0) {
                scale = displayRange / range.span;
            }
            // Stores the stream's visibility and marks the result dirty when this check finds no
            // entry or a different value.
            if (visibleStreams.indexOfKey(i) < 0
                    || visibleStreams.valueAt(i) != stream.isVisible()) {
                visibleStreams.put(i, stream.isVisible());
                dirty = true;
            }
            // A change in any display field marks the result dirty.
            if (Float.compare(range.displayMin, start) != 0
                    || Float.compare(range.displayMax, end) != 0
                    || Float.compare(range.scale, scale) != 0) {
                range.displayMin = start;
                range.displayMax = end;
                range.scale = scale;
                dirty = true;
            }
        }
        // Axis sides are rebuilt on every call. allReady stays true only if every stream ends up
        // with a shown axis.
        axisDependencies.clear();
        allReady = true;
        // In stacked mode every stream uses the left axis. An axis is shown when
        // keepVisibleStreams is set or its axis is set up, and only if the stream is not empty.
        if (this.stacked) {
            evenSplit = false;
            for (int i = 0; i < idx; i++) {
                GraphDataStream stream = (GraphDataStream) streams.get(i);
                boolean show = (keepVisibleStreams || stream.isShowYAxisAndPinSetuped())
                        && !((StreamAxisRange) streamRanges.get(i)).empty;
                showYAxis.put(i, show);
                axisDependencies.put(i, YAxis.AxisDependency.LEFT);
                if (!show) {
                    allReady = false;
                }
            }
        } else {
            // evenSplit is true for an even axis count, zero included. With exactly two axes the
            // side alternates left, right. With a larger even count the side switches to right
            // after stream 1, so four shown axes go left, left, right, right. With an odd count
            // every axis goes left.
            evenSplit = axisCount % 2 == 0;
            YAxis.AxisDependency side = YAxis.AxisDependency.LEFT;
            for (int i = 0; i < idx; i++) {
                GraphDataStream stream = (GraphDataStream) streams.get(i);
                boolean show = (keepVisibleStreams || stream.isShowYAxisAndPinSetuped())
                        && !((StreamAxisRange) streamRanges.get(i)).empty;
                showYAxis.put(i, show);
                if (show) {
                    axisDependencies.put(i, side);
                    if (evenSplit) {
                        if (axisCount == 2) {
                            side = (side == YAxis.AxisDependency.LEFT)
                                    ? YAxis.AxisDependency.RIGHT
                                    : YAxis.AxisDependency.LEFT;
                        } else if (i == 1) {
                            side = YAxis.AxisDependency.RIGHT;
                        }
                    }
                } else {
                    allReady = false;
                }
            }
        }

        return dirty;
    }

    /**
     * Drops only the ranges; the next updateStreams with any streams rebuilds them and reports
     * dirty.
     */
    void clearStreams() {
        streamRanges.clear();
    }

    int getSetIndex(int flatIndex) {
        return setIndexLookup.get(flatIndex, -1);
    }

    int getEntryIndex(int flatIndex) {
        return entryIndexLookup.get(flatIndex, -1);
    }

    /**
     * Returns 0 for an unknown index. With a palette it maps the value, in stream units, between
     * the integer-truncated min and max to a palette color.
     */
    public int getColor(int index, float value) {
        StreamAxisRange range = (StreamAxisRange) streamRanges.get(index);
        if (range == null) {
            return 0;
        }
        if (palette == null) {
            return range.color;
        }
        float normalized = normalize(range, value);
        return ImageUtils.findPaletteColorAt((int) range.min, (int) range.max,
                normalized, range.color, palette);
    }

    /**
     * Binary streams use their own high text or the default from setupLabels. Other streams format
     * max with the one-decimal pattern and add any suffix.
     */
    String getHighLabel(int index) {
        StreamAxisRange range = (StreamAxisRange) streamRanges.get(index);
        if (range == null) {
            return "";
        }
        if (range.binary) {
            if (TextUtils.isEmpty(range.high)) {
                return highLabel;
            }
            return range.high;
        }
        if (!TextUtils.isEmpty(range.suffix)) {
            return String.format("%s%s", valueFormat.format(range.max), range.suffix);
        }
        return valueFormat.format(range.max);
    }

    /**
     * Same rules as getHighLabel, applied to the low text and min.
     */
    String getLowLabel(int index) {
        StreamAxisRange range = (StreamAxisRange) streamRanges.get(index);
        if (range == null) {
            return "";
        }
        if (range.binary) {
            if (TextUtils.isEmpty(range.low)) {
                return lowLabel;
            }
            return range.low;
        }
        if (!TextUtils.isEmpty(range.suffix)) {
            return String.format("%s%s", valueFormat.format(range.min), range.suffix);
        }
        return valueFormat.format(range.min);
    }

    /**
     * Converts a display position to stream units. For binary streams only a value exactly equal
     * to min gives the low label, and any other value gives the high label. Other streams use the
     * stream's own fraction digits and add any suffix.
     */
    public String getLabel(int index, float value) {
        StreamAxisRange range = (StreamAxisRange) streamRanges.get(index);
        if (range == null) {
            return "";
        }
        String label;
        float normalized = normalize(range, value);
        if (range.binary) {
            if (Float.compare(normalized, range.min) == 0) {
                if (TextUtils.isEmpty(range.low)) {
                    label = lowLabel;
                } else {
                    label = range.low;
                }
            } else if (TextUtils.isEmpty(range.high)) {
                label = highLabel;
            } else {
                label = range.high;
            }
        } else {
            label = getFormatFor(index).format(normalized);
        }
        if (!range.binary && !TextUtils.isEmpty(range.suffix)) {
            return String.format("%s%s", label, range.suffix);
        }
        return label;
    }

    /**
     * An unknown index returns the value unchanged. With min 20, displayMin 0 and scale 10, the
     * raw value 25 maps to 50.
     */
    float toDisplayY(int index, float rawValue) {
        StreamAxisRange range = (StreamAxisRange) streamRanges.get(index);
        if (range == null) {
            return rawValue;
        }
        return range.displayMin + ((rawValue - range.min) * range.scale);
    }

    float getMaxValue(int index) {
        StreamAxisRange range = (StreamAxisRange) streamRanges.get(index);
        if (range == null) {
            return 0.0f;
        }
        return range.max;
    }

    float getMaxPixel(int index) {
        StreamAxisRange range = (StreamAxisRange) streamRanges.get(index);
        if (range == null) {
            return 0.0f;
        }
        return range.displayMax;
    }

    float getMinValue(int index) {
        StreamAxisRange range = (StreamAxisRange) streamRanges.get(index);
        if (range == null) {
            return 0.0f;
        }
        return range.min;
    }

    /**
     * Gradient colors reduce to the first gradient color, so the result is always a single color.
     */
    public int getColorValue(int index) {
        StreamAxisRange range = (StreamAxisRange) streamRanges.get(index);
        if (range == null) {
            return 0;
        }
        if (palette == null) {
            return range.color;
        }
        if (Color.isGradient(range.color)) {
            return Color.getGradient(range.color, palette)[0];
        }
        return range.color;
    }

    float getMinPixel(int index) {
        StreamAxisRange range = (StreamAxisRange) streamRanges.get(index);
        if (range == null) {
            return 0.0f;
        }
        return range.displayMin;
    }

    public float getRange() {
        return rangeSpan;
    }

    /**
     * Returns -1 when the pair was never mapped.
     */
    public int getFlatIndex(int xIndex, int setIndex) {
        SparseIntArray mapping = (SparseIntArray) dataIndexMap.get(xIndex);
        if (mapping == null) {
            return -1;
        }
        return mapping.get(setIndex, -1);
    }

    /**
     * Uses the highlight's data index as xIndex and its data set index as setIndex.
     */
    public int getHighlightIndex(Highlight highlight) {
        return getFlatIndex(highlight.getDataIndex(), highlight.getDataSetIndex());
    }

    /**
     * An index that was never recorded counts as visible.
     */
    boolean isVisible(int index) {
        return visibleStreams.get(index, true);
    }

    /**
     * An index that was never recorded counts as showing its Y axis.
     */
    boolean isShowYAxis(int index) {
        return showYAxis.get(index, true);
    }

    /**
     * Counts ranges, not the caller's streams; it is zero after clearStreams.
     */
    int getStreamCount() {
        return streamRanges.size();
    }

    /**
     * Only stacked mode has a shared scale. Its display values are offsets, so with minValue 10
     * the position 15 prints as 25, using the digits chosen for the shared span.
     */
    String formatValue(float value) {
        if (!stacked) {
            return "";
        }
        float offset = value + minValue;
        return getFormat(decimalPlaces).format(offset);
    }

    /**
     * Stacked mode always prints a number, even for binary streams. Both modes use digits derived
     * from the stream's span rather than the stream's own fraction digits, and neither adds a
     * suffix.
     */
    String formatLabel(int index, float value) {
        StreamAxisRange range = (StreamAxisRange) streamRanges.get(index);
        if (range == null) {
            return "";
        }
        if (stacked) {
            float normalized = normalize(range, value);
            return getFormat(range.decimals).format(normalized);
        }
        float normalized = normalize(range, value);
        if (range.binary) {
            if (Float.compare(normalized, range.min) == 0) {
                if (TextUtils.isEmpty(range.low)) {
                    return lowLabel;
                }
                return range.low;
            }
            if (TextUtils.isEmpty(range.high)) {
                return highLabel;
            }
            return range.high;
        }
        return getFormat(range.decimals).format(normalized);
    }
}
