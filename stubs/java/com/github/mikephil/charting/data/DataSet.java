// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of entries kept sorted by x by its users, with its colours, visibility, axis and
 * the value bounds computed from the entries.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    /** Which entry getEntryIndex picks when no entry has exactly the x asked for. */
    public enum Rounding {
        UP, DOWN, CLOSEST
    }

    protected List<T> mValues;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean visible = true;
    private boolean drawValues = true;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;

    public DataSet(List<T> values, String label) {
        this.mValues = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        for (T e : mValues) {
            calcMinMax(e);
        }
    }

    protected void calcMinMax(T e) {
        if (e == null) {
            return;
        }
        mXMin = Math.min(mXMin, e.getX());
        mXMax = Math.max(mXMax, e.getX());
        mYMin = Math.min(mYMin, e.getY());
        mYMax = Math.max(mYMax, e.getY());
    }

    public void notifyDataSetChanged() {
        calcMinMax();
    }

    public List<T> getValues() {
        return mValues;
    }

    public void setValues(List<T> values) {
        mValues = values == null ? new ArrayList<T>() : values;
        notifyDataSetChanged();
    }

    public boolean addEntry(T e) {
        if (e == null) {
            return false;
        }
        calcMinMax(e);
        return mValues.add(e);
    }

    public boolean removeEntry(T e) {
        if (e == null) {
            return false;
        }
        boolean removed = mValues.remove(e);
        if (removed) {
            calcMinMax();
        }
        return removed;
    }

    public boolean removeEntry(int index) {
        // An index outside the list gives false here. MPAndroidChart's DataSet looks the entry up
        // with the list's get and so throws IndexOutOfBoundsException.
        if (index < 0 || index >= mValues.size()) {
            return false;
        }
        mValues.remove(index);
        calcMinMax();
        return true;
    }

    public void clear() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    /**
     * Binary search over the x-sorted entries. Among entries with the same x the one with y
     * closest to closestToY is taken (unless closestToY is NaN). -1 when the set is empty.
     */
    @Override
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        if (mValues.isEmpty()) {
            return -1;
        }
        int low = 0;
        int high = mValues.size() - 1;
        int closest = high;
        while (low < high) {
            int m = (low + high) / 2;
            float d1 = mValues.get(m).getX() - xValue;
            float d2 = mValues.get(m + 1).getX() - xValue;
            float ad1 = Math.abs(d1);
            float ad2 = Math.abs(d2);
            if (ad2 < ad1) {
                low = m + 1;
            } else if (ad1 < ad2) {
                high = m;
            } else if (d1 >= 0) {
                high = m;
            } else {
                low = m + 1;
            }
            closest = high;
        }
        float closestX = mValues.get(closest).getX();
        if (rounding == Rounding.UP) {
            if (closestX < xValue && closest < mValues.size() - 1) {
                closest++;
            }
        } else if (rounding == Rounding.DOWN) {
            if (closestX > xValue && closest > 0) {
                closest--;
            }
        }
        if (!Float.isNaN(closestToY)) {
            while (closest > 0 && mValues.get(closest - 1).getX() == closestX) {
                closest--;
            }
            float closestY = mValues.get(closest).getY();
            int best = closest;
            while (++closest < mValues.size()) {
                T e = mValues.get(closest);
                if (e.getX() != closestX) {
                    break;
                }
                if (Math.abs(e.getY() - closestToY) < Math.abs(closestY - closestToY)) {
                    closestY = e.getY();
                    best = closest;
                }
            }
            closest = best;
        }
        return closest;
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    @Override
    public float getXMin() {
        return mXMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    /** The colour with its alpha replaced by alpha (0..255). */
    public void setColor(int color, int alpha) {
        setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
