/*
 * A line data set that carries the colors, per-stop alphas and value bounds used to paint the
 * super graph line and its fills as vertical gradients. Each gradient getter maps maxValue + 1 and
 * minValue - 1 to pixel y through the chart's Transformer. It returns null when its colors are
 * missing or the span is NaN or zero high; otherwise it takes a shader from its own GradientCache.
 * Slot 0 holds the base gradient, 1 the combined, 2 the highlight and 3 the alpha fill. Setting
 * the minimum also moves the fixed fill line to that value.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.graphics.LinearGradient;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

class SuperGraphLineDataSet extends LineDataSet {

    /**
     * Primary gradient colors; while null, the base, combined and alpha fill getters return null.
     */
    private int[] gradientColors;
    /**
     * Used as per-stop alphas in the combined and highlight gradients. Their length must match the
     * colors they pair with, three for the highlight, or those colors are used as given.
     */
    private int[] secondaryColors;
    /**
     * Filled by setFillAlpha with the same alpha in all three entries; it stays null until then,
     * and the alpha fill then uses the plain primary colors.
     */
    private int[] fillAlphas;

    private int fillLevel = 0;

    private boolean topFillEnabled = true;
    private boolean bottomFillEnabled = true;

    private float maxValue = 100f;
    private float minValue = 0f;

    private final int seriesIndex;
    private final FixedFillFormatter fillFormatter;

    /**
     * Four slots, matching ids 0 through 3 used by the gradient getters.
     */
    private SuperGraphChartUtils.GradientCache gradientCache = new SuperGraphChartUtils.GradientCache(4);

    SuperGraphLineDataSet(List entries, String s, int i) {
        super(entries, s);
        this.fillFormatter = new FixedFillFormatter();
        // The formatter is kept in a field so setMinValue can move the fill line later.
        setFillFormatter(fillFormatter);

        this.seriesIndex = i;
    }

    /**
     * Every fill ends at a fixed y value set from outside rather than one derived from the chart's
     * axis.
     */
    private static class FixedFillFormatter implements IFillFormatter {

        private int fillPosition;

        void setFillPosition(int fillPosition) {
            this.fillPosition = fillPosition;
        }

        @Override
        public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
            return fillPosition;
        }
    }


    LinearGradient createAlphaFillGradient(Transformer transformer) {
        if (gradientColors == null) {
            return null;
        }

        // Reads the pixel y one unit above the maximum and one unit below the minimum; the first
        // is the upper pixel on screen, and these become the gradient's start and end.
        MPPointD bottomValuesPixels = transformer.getPixelForValues(0, maxValue + 1);
        MPPointD topValuesPixels = transformer.getPixelForValues(0, minValue - 1);
        float topPixel = (float) bottomValuesPixels.y;
        float bottomPixel = (float) topValuesPixels.y;
        // A NaN or zero-height span cannot make a usable gradient, so the caller gets null
        // instead.
        if (Float.isNaN(topPixel) || Float.isNaN(bottomPixel) || topPixel == bottomPixel) {
            return null;
        }
        return gradientCache.getColorAlphaGradient(3, topPixel, bottomPixel, gradientColors, fillAlphas);
    }

    LinearGradient createHighlightGradient(int i, Transformer transformer) {
        if (secondaryColors == null) {
            return null;
        }
        MPPointD bottomValuesPixels = transformer.getPixelForValues(0, maxValue + 1);
        MPPointD topValuesPixels = transformer.getPixelForValues(0, minValue - 1);
        float topPixel = (float) bottomValuesPixels.y;
        float bottomPixel = (float) topValuesPixels.y;
        if (Float.isNaN(topPixel) || Float.isNaN(bottomPixel) || topPixel == bottomPixel) {
            return null;
        }
        // Repeats color i as three stops and applies secondaryColors as their alphas, fading that
        // one color along the height.
        return gradientCache.getColorAlphaGradient(2, topPixel, bottomPixel, new int[]{i, i, i}, secondaryColors);
    }

    LinearGradient createCombinedGradient(Transformer transformer) {
        if (gradientColors == null || secondaryColors == null) {
            return null;
        }

        MPPointD bottomValuesPixels = transformer.getPixelForValues(0, maxValue + 1);
        MPPointD topValuesPixels = transformer.getPixelForValues(0, minValue - 1);
        float topPixel = (float) bottomValuesPixels.y;
        float bottomPixel = (float) topValuesPixels.y;
        if (Float.isNaN(topPixel) || Float.isNaN(bottomPixel) || topPixel == bottomPixel) {
            return null;
        }

        // Pairs each primary color with the alpha at the same index in secondaryColors.
        return gradientCache.getColorAlphaGradient(1, topPixel, bottomPixel, gradientColors, secondaryColors);
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    LinearGradient createBaseGradient(Transformer transformer) {
        if (gradientColors == null) {
            return null;
        }

        MPPointD bottomValuesPixels = transformer.getPixelForValues(0, maxValue + 1);
        MPPointD topValuesPixels = transformer.getPixelForValues(0, minValue - 1);
        float topPixel = (float) bottomValuesPixels.y;
        float bottomPixel = (float) topValuesPixels.y;
        if (Float.isNaN(topPixel) || Float.isNaN(bottomPixel) || topPixel == bottomPixel) {
            return null;
        }
        return gradientCache.getGradient(0, topPixel, bottomPixel, gradientColors);
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    int getFillLevel() {
        return fillLevel;
    }

    boolean isTopFillEnabled() {
        return topFillEnabled;
    }

    boolean isBottomFillEnabled() {
        return bottomFillEnabled;
    }

    void setTopFillEnabled(boolean topFillEnabled) {
        this.topFillEnabled = topFillEnabled;
    }

    void setBottomFillEnabled(boolean bottomFillEnabled) {
        this.bottomFillEnabled = bottomFillEnabled;
    }

    void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    void setMinValue(float minValue) {
        this.minValue = minValue;
        // The fill line sits at the minimum truncated to an int: a minimum of 12.7 puts it at 12.
        fillFormatter.setFillPosition((int) this.minValue);
    }

    void setSecondaryColors(int[] secondaryColors) {
        this.secondaryColors = secondaryColors;
    }

    /**
     * Replaces both arrays at once; gradients already cached for the same pixel bounds are not
     * cleared and keep their old colors.
     */
    void setColors(int[] primary, int[] secondary) {
        this.gradientColors = primary;
        this.secondaryColors = secondary;
    }

    void setFillLevel(int fillLevel) {
        this.fillLevel = fillLevel;
    }

    /**
     * Copies the single alpha into the three-entry array used by the alpha fill, so that fill only
     * changes alpha when gradientColors also has three entries.
     */
    @Override
    public void setFillAlpha(int fillAlpha) {
        super.setFillAlpha(fillAlpha);
        if (fillAlphas == null) {
            fillAlphas = new int[3];
        }
        fillAlphas[0] = fillAlpha;
        fillAlphas[1] = fillAlpha;
        fillAlphas[2] = fillAlpha;
    }

}
