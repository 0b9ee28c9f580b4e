/*
 * Extends a bar data set with a colour array and a value range, so that a renderer can fill its
 * bars with a vertical gradient spanning that range. createGradient turns the range into pixel
 * positions through the given transformer and asks a one-entry gradient cache for the shader.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.graphics.LinearGradient;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

class GradientBarDataSet extends BarDataSet {

    private int[] colors;
    private float minValue = 0f;
    private float maxValue = 100;
    private SuperGraphChartUtils.GradientCache gradientMaker;

    GradientBarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
        gradientMaker = new SuperGraphChartUtils.GradientCache(1);
    }

    float getMinValue() {
        return minValue;
    }

    LinearGradient createGradient(Transformer dateTransformer) {
        if (colors == null) {
            return null;
        }

        // The range is padded by one unit at each end, so with min 0 and max 100 the gradient runs
        // from the pixel of 101 down to the pixel of -1.
        float start = (float) dateTransformer.getPixelForValues(0, maxValue + 1).y;
        float end = (float) dateTransformer.getPixelForValues(0, minValue - 1).y;

        // A NaN end or a zero-height span returns null, and the renderer then fills bars with the
        // set's plain colour.
        if (Float.isNaN(start) || Float.isNaN(end) || start == end) {
            return null;
        }

        return gradientMaker.getGradient(0, start, end, colors);
    }

    public int[] getGradientColors() {
        return colors;
    }

    void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

}
