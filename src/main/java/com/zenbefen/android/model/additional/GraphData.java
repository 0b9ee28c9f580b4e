/*
 * Keeps a series of points for a graph and trims the oldest ones as it grows. It hands out display
 * copies that are either linearly rescaled from a source range into the Y-axis range or clamped
 * into that range. Callers append with add or replace everything with fill, set the axis and
 * mapping, then read with get or getLast. Settings apply only at read time, so they never change
 * the stored values.
 */
package com.zenbefen.android.model.additional;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GraphData {

    private final LinkedList<Point> dataSet = new LinkedList<>();
    /**
     * Set only through setIsEmpty and reported by isEmpty; it does not depend on whether dataSet
     * holds points.
     */
    private boolean empty;

    private boolean mapping;
    private int mappingMin;
    private int mappingMax;

    private int minYAxis = 0;
    private int maxYAxis = 1023;

    /**
     * Once the list holds more than 1500 points, the next add first drops the 100 oldest, so an
     * add at 1501 points leaves 1402.
     */
    private static final int POINTS_LIMIT = 1500;
    private static final int POINTS_REMOVE_COUNT = 100;

    public boolean add(long timestamp, float value) {
        if (dataSet.size() > POINTS_LIMIT) {
            for (int i = 0; i < POINTS_REMOVE_COUNT; i++) {
                dataSet.removeFirst();
            }
        }

        Point e = new Point(timestamp, value);
        return dataSet.add(e);
    }

    public void clear() {
        dataSet.clear();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GraphData)) return false;

        GraphData point = (GraphData) o;

        return (point.minYAxis == minYAxis && point.maxYAxis == maxYAxis && point.mapping == mapping
                && point.dataSet.equals(dataSet));
    }

    public boolean fill(ArrayList<Point> other) {
        dataSet.clear();
        return dataSet.addAll(other);
    }

    /**
     * Maps curValue from viewMinVal..viewMaxVal onto escMinVal..escMaxVal. With a view range of
     * 0..100 and an axis of 0..1023, 50 becomes 50 * 1023 / 100 + 0 = 511.5.
     */
    private static float getMappedIntValue(float curValue, int escMinVal, int escMaxVal, int viewMinVal, int viewMaxVal) {
        return ((curValue - viewMinVal) * (escMaxVal - escMinVal) / (viewMaxVal - viewMinVal) + escMinVal);
    }

    public List<Point> get() {
        List<Point> list = new ArrayList<>();
        for (Point p : dataSet) {
            // Mapped points are new copies. Unmapped points are the stored instances, or clamped
            // copies when out of bounds, so the stored values are kept.
            if (mapping) {
                float value = p.getValue();
                float mappedValue = getMappedIntValue(value, minYAxis, maxYAxis, mappingMin, mappingMax);
                list.add(new Point(p.getTimestamp(), mappedValue));
            } else {
                // clamp a copy of the stored point into the Y axis bounds
                if (p.getValue() < minYAxis) {
                    list.add(new Point(p.getTimestamp(), minYAxis));
                } else if (p.getValue() > maxYAxis) {
                    list.add(new Point(p.getTimestamp(), maxYAxis));
                } else {
                    list.add(p);
                }
            }
        }
        return list;
    }

    /**
     * Returns null for a negative count and the whole list when count is at least its size.
     * Otherwise it returns a view of the tail of a fresh list from get(), so size 10 and count 3
     * give indices 7 to 9.
     */
    public List<Point> getLast(int count) {
        if (count < 0) {
            return null;
        }

        List<Point> list = get();
        return count < list.size() ? list.subList(list.size() - count, list.size()) : list;
    }

    /**
     * Like equals, ignores mappingMin, mappingMax and the empty flag. List equality compares
     * points by timestamp only.
     */
    @Override
    public int hashCode() {
        int result = dataSet.hashCode();
        result = 31 * result + minYAxis;
        result = 31 * result + maxYAxis;
        result = 31 * result + (mapping ? 1 : 0);
        return result;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setIsEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setMapping(boolean mapping, int mappingMin, int mappingMax) {
        this.mapping = mapping;
        this.mappingMin = mappingMin;
        this.mappingMax = mappingMax;
    }

    public void setMaxYAxis(int maxYAxis) {
        this.maxYAxis = maxYAxis;
    }

    public void setMinYAxis(int minYAxis) {
        this.minYAxis = minYAxis;
    }
}
