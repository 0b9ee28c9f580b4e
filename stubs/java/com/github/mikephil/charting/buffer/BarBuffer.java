// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** The rectangles (left, top, right, bottom in values) of a bar data set's bars. */
public class BarBuffer {

    public final float[] buffer;
    protected int index = 0;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected int dataSetIndex = 0;
    protected boolean inverted = false;
    protected float barWidth = 1f;

    public BarBuffer(int size) {
        buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setDataSet(int index) {
        dataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public int size() {
        return index;
    }

    /** Fills the buffer with one rectangle per entry, from 0 up (or down) to the entry's y. */
    public void feed(IBarDataSet data) {
        index = 0;
        float size = data.getEntryCount() * phaseX;
        float half = barWidth / 2f;
        for (int i = 0; i < size && index + 4 <= buffer.length; i++) {
            BarEntry e = data.getEntryForIndex(i);
            if (e == null) {
                continue;
            }
            // Each entry yields one rectangle from getY(), stacked or not; MPAndroidChart's
            // BarBuffer gives a stacked entry one rectangle per stack value.
            float x = e.getX();
            float y = e.getY() * phaseY;
            float top = inverted ? Math.min(y, 0f) : Math.max(y, 0f);
            float bottom = inverted ? Math.max(y, 0f) : Math.min(y, 0f);
            buffer[index++] = x - half;
            buffer[index++] = top;
            buffer[index++] = x + half;
            buffer[index++] = bottom;
        }
    }
}
