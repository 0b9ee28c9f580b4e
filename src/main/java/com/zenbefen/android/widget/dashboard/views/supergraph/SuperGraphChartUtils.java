/*
 * Helpers that turn graph pin values into MPAndroidChart entries and build vertical color
 * gradients for the super graph. Pins are cast to Value and mapped through a GraphAxisScaler,
 * which supplies each series' y bounds and converts values to display y. The spline variants fit a
 * curve over the pins, sample it between neighbors and clamp the samples to those bounds.
 * Gradients run top to bottom over a pixel range at x 0 with their colors spread evenly, and
 * GradientCache keeps one per slot and pixel bounds so repeated draws reuse them. The class also
 * derives the pin limit from widget height and picks time label patterns.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.SparseArray;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.displays.supergraph.Value;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import curve.InterpolatedCurve;
import interpolation.CurveInterpolator;

public abstract class SuperGraphChartUtils {

    /**
     * Holds one SparseArray per slot id, all created up front; an id passed to the getters must be
     * below the size given here, or the list lookup throws.
     */
    static final class GradientCache {

        private final ArrayList<SparseArray<LinearGradient>> gradientCaches;

        GradientCache(int size) {
            gradientCaches = new ArrayList<>();
            gradientCaches.ensureCapacity(size);
            for (int i = 0; i < size; i++) {
                gradientCaches.add(new SparseArray<LinearGradient>());
            }
        }

        LinearGradient getGradient(int id, float max, float min, int[] colors) {
            SparseArray<LinearGradient> cache = gradientCaches.get(id);
            // gradients are cached per pixel bounds
            int key = (int) ((max * 10000) + min);
            LinearGradient gradient = cache.get(key);
            if (gradient == null) {
                gradient = createGradient(colors, 0, 0, max, min);
                cache.put(key, gradient);
            }
            return gradient;
        }

        LinearGradient getColorAlphaGradient(int id, float max, float min, int[] colors, int[] alphas) {
            SparseArray<LinearGradient> cache = gradientCaches.get(id);

            int key = (int) ((max * 10000) + min);
            LinearGradient gradient = cache.get(key);
            if (gradient == null) {
                // With null alphas the colors are used as given; otherwise each alpha replaces the
                // alpha channel of the color at the same index.
                gradient = alphas == null ? createGradient(colors, 0, 0, max, min)
                        : createColorAlphaGradient(colors, alphas, 0, 0, max, min);
                cache.put(key, gradient);
            }
            return gradient;
        }

    }


    private static LinearGradient createColorAlphaGradient(int[] colors, int[] alphas, float x0, float x1, float y0, float y1) {
        return new LinearGradient(x0, y0, x1, y1, applyAlpha(colors, alphas), gradientPositions(colors.length), Shader.TileMode.CLAMP);
    }

    /**
     * Keeps red, green and blue and takes the alpha at the same index: alpha 128 on opaque red
     * gives 0x80FF0000. When the arrays differ in length, the input colors array itself is
     * returned unchanged.
     */
    private static int[] applyAlpha(int[] colors, int[] alphas) {
        int len = colors.length;
        if (len != alphas.length) {
            return colors;
        }

        int[] result = new int[len];
        for (int i = 0; i < result.length; i++) {

            result[i] = Color.argb(alphas[i],
                    Color.red(colors[i]),
                    Color.green(colors[i]),
                    Color.blue(colors[i]));
        }

        return result;
    }

    /**
     * Works out to 2 * (height - 3) + 5, which is 2 * height - 1: a height of 4 gives one interval
     * and a limit of 7.
     */
    public static int computeGraphLimit(SuperGraph widget) {
        int intervals = (widget.getHeight() - 1) - 2;
        return 2 * intervals + 5;
    }

    /**
     * Week periods use the label count fixed by the period; every other period keeps the caller's
     * count.
     */
    static int resolveLabelCount(GraphPeriod period, int currentCount) {
        if (period == GraphPeriod.WEEK || period == GraphPeriod.WEEK_HOURLY) {
            return period.getLabelsCount();
        }
        return currentCount;
    }

    /**
     * Parameters arrive as x0, x1, y0, y1, but the shader takes x0, y0, x1, y1. Callers pass 0 for
     * both x values and the pixel bounds as y, which gives a vertical gradient that clamps past
     * its ends.
     */
    private static LinearGradient createGradient(int[] colors, float x0, float x1, float y0, float y1) {
        return new LinearGradient(x0, y0, x1, y1, colors, gradientPositions(colors.length), Shader.TileMode.CLAMP);
    }

    /**
     * Spreads the stops evenly from 0 to 1, so three colors give 0, 0.5 and 1.
     */
    private static float[] gradientPositions(int length) {
        int lastIndex = length - 1;
        float step = 1F / lastIndex;
        float[] positions = new float[length];
        positions[0] = 0F;
        positions[lastIndex] = 1F;
        for (int i = 1; i < lastIndex; i++) {
            positions[i] = i * step;
        }
        return positions;
    }

    /**
     * With no period the pattern is only the hour, in 24-hour form or with an AM/PM marker
     * according to the device setting; widgets get the period's short pattern. The US locale fixes
     * the marker text whatever the device language.
     */
    static DateTimeFormatter timeFormatter(Context context, GraphPeriod period,
                                           boolean isWidget) {
        boolean is24Format = android.text.format.DateFormat.is24HourFormat(context);
        String timePattern;
        if (period == null) {
            timePattern = is24Format ? "HH" : "hh aa";
        } else {
            timePattern = isWidget ? period.getShortTimeFormat(is24Format) : period.getTimeFormat(is24Format);
        }
        return DateTimeFormat.forPattern(timePattern).withLocale(Locale.US);
    }

    /**
     * Returns an empty list unless there are more than four pins. Each gap between neighbors is
     * sampled from its left pin up to, but not including, the right pin. The final pin is added
     * with its raw y, unclamped, so the curve ends exactly on it.
     */
    static List toSplineEntries(int i, List pins, GraphAxisScaler scaler) {
        ArrayList<Entry> entries = new ArrayList<>();

        int valuesCount = pins.size();
        if (valuesCount > 4) {
            double[] x = new double[valuesCount];
            double[] y = new double[valuesCount];

            for (int j = 0; j < x.length; j++) {
                Value pin = (Value) pins.get(j);
                x[j] = pin.x;
                y[j] = pin.y;
            }

            InterpolatedCurve spline = new CurveInterpolator().interpolate(x, y);

            int lastIndex = valuesCount - 1;
            float yMax = scaler.getMaxValue(i);
            float yMin = scaler.getMinValue(i);


            for (int j = 0; j < valuesCount; j++) {
                if (j == lastIndex) {
                    Value last = (Value) pins.get(pins.size() - 1);
                    entries.add(toEntry(i, last, scaler));
                } else {

                    Value currentPin = (Value) pins.get(j + 1);
                    float currentX = ((Value) pins.get(j)).x;

                    float diffX = currentPin.x - currentX;
                    // Wider gaps get more samples: a gap of 10 yields 20 samples 0.5 apart.
                    int steps = sampleCount(diffX);
                    float dtx = diffX / steps;

                    for (int k = 0; k < steps; k++) {
                        float valueX = currentX + dtx * k;
                        float valueY = (float) spline.value(valueX);
                        // Clamps the curve to the series' scale bounds so overshoot between pins
                        // stays inside the plotted range.
                        if (valueY < yMin) {
                            valueY = yMin;
                        } else if (valueY > yMax) {
                            valueY = yMax;
                        }
                        entries.add(new Entry(valueX, scaler.toDisplayY(i, valueY)));
                    }

                }
            }


        }

        return entries;
    }

    static Entry toEntry(int i, Value value, GraphAxisScaler scaler) {
        return new Entry(value.x, scaler.toDisplayY(i, value.y));
    }

    /**
     * Each Value becomes a bar at its own x with its y mapped through the scaler, in the pins'
     * order.
     */
    static List toBarEntries(int i, List pins, GraphAxisScaler scaler) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.ensureCapacity(pins.size());

        for (Iterator<Value> iterator = pins.iterator(); iterator.hasNext(); ) {
            Value value = iterator.next();
            entries.add(toBarEntry(i, value, scaler));
        }
        return entries;
    }

    static List toColoredBarEntries(int i, List pins, float disabledValue, float colorFrom, float colorTo,
                                    GraphAxisScaler scaler) {
        ArrayList<Entry> entries = new ArrayList<>();
        entries.ensureCapacity(pins.size());

        for (Iterator<Value> iterator = pins.iterator(); iterator.hasNext(); ) {
            Value value = iterator.next();
            entries.add(toColoredBarEntry(i, value, disabledValue, colorFrom, colorTo, scaler));
        }
        return entries;
    }

    static List<Entry> toEntries(int i, List pins, GraphAxisScaler scaler) {
        ArrayList<Entry> entries = new ArrayList<>();
        entries.ensureCapacity(pins.size());

        for (Iterator<Value> iterator = pins.iterator(); iterator.hasNext(); ) {
            Value value = iterator.next();
            entries.add(toEntry(i, value, scaler));
        }
        return entries;
    }

    static BarEntry toBarEntry(int i, Value value, GraphAxisScaler scaler) {
        return new BarEntry(value.x, scaler.toDisplayY(i, value.y));
    }

    static Entry toColoredBarEntry(int i, Value value, float disabledValue, float colorFrom, float colorTo,
                                   GraphAxisScaler scaler) {
        // The pin's own y only picks one of two levels: with disabledValue 0, a pin at y 5 plots
        // at colorTo and one at 0 plots at colorFrom.
        float yValue = value.y > disabledValue ? colorTo : colorFrom;
        return new BarEntry(value.x, scaler.toDisplayY(i, yValue));
    }

    /**
     * Builds spline entries only for the pins from index from through to - 1, but fits the curve
     * over a window that starts paddingBehind pins earlier, so earlier points shape the curve near
     * from. Like toSplineEntries, it returns nothing for four or fewer pins.
     */
    static List toSplineEntriesRange(int id, List values,
                                     GraphAxisScaler axisScaler, int from, int to, int paddingBehind) {

        List<Entry> entries = new ArrayList<>();

        int rangeLength = to - from;
        int size = values.size();
        if (size > 4) {
            // Example: from 10, to 20 and padding 5 fit pins 5 through 19. Near the start the
            // window is moved to begin at index 0, and its length is capped at the list size.
            int length = paddingBehind + rangeLength;
            int i0 = from - paddingBehind;

            length = Math.min(size, length);
            i0 = Math.max(i0, 0);

            double[] x = new double[length];
            double[] y = new double[length];

            for (int i = i0; i < i0 + length; i++) {
                Value pin = (Value) values.get(i);
                int idx = i - i0;
                x[idx] = pin.x;
                y[idx] = pin.y;
            }

            InterpolatedCurve spline = new CurveInterpolator().interpolate(x, y);
            float max = axisScaler.getMaxValue(id);
            float min = axisScaler.getMinValue(id);

            // Each gap runs from the previous pin to pin i, so i starts at 1 or more; with from 0
            // the first gap begins at pin 0.
            for (int i = Math.max(from, 1); i < to; i++) {
                Value value = (Value) values.get(i);
                float pinX = ((Value) values.get(i - 1)).x;
                float currentX = value.x;
                float diffX = currentX - pinX;

                int cg = sampleCount(diffX);
                float steps = diffX / cg;


                for (int k = 0; k < cg; k++) {
                    float vx = pinX + steps * k;
                    float vy = (float) spline.value(vx);
                    if (vy < min) {
                        vy = min;
                    } else if (vy > max) {
                        vy = max;
                    }
                    entries.add(new Entry(vx, axisScaler.toDisplayY(id, vy)));
                }
            }

            // Unlike toSplineEntries, the closing point is read from the curve and clamped rather
            // than taken from the pin's raw y.
            Value lastPin = (Value) values.get(to - 1);
            float lastPinY = (float) spline.value(lastPin.x);

            if (lastPinY < min) {
                lastPinY = min;
            } else if (lastPinY > max) {
                lastPinY = max;
            }

            entries.add(new Entry(lastPin.x, axisScaler.toDisplayY(id, lastPinY)));


        }

        return entries;
    }

    /**
     * Thresholds on gap width in x units: above 40 gives 32 samples, above 30 gives 24, above 2
     * gives 20, and anything else 16.
     */
    private static int sampleCount(float diffX) {
        return diffX > 40 ? 32 : (diffX > 30 ? 24 : (diffX > 2 ? 20 : 16));
    }
}
