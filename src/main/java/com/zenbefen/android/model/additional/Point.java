/*
 * Holds one graph sample: a timestamp, a value, and realValue, which keeps the value given to the
 * constructor even after setValue changes value. Equality, hash and ordering all use the timestamp
 * alone, so two samples at the same instant count as equal whatever their values.
 */
package com.zenbefen.android.model.additional;

public class Point implements Comparable {

    private long timestamp;
    private float value;
    private float realValue;

    public Point() {
    }

    /**
     * Orders by ascending timestamp and returns 0 for any non-Point, treating it as equal.
     */
    @Override
    public int compareTo(Object another) {
        return (another instanceof Point) ?
                getTimestamp() < ((Point) another).getTimestamp() ? -1 :
                        (getTimestamp() == ((Point) another).getTimestamp()) ? 0 : 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Point point = (Point) o;

        return timestamp == point.timestamp;
    }

    public Point(long timestamp, float value) {
        this.timestamp = timestamp;
        this.value = value;
        this.realValue = value;
    }

    public float getRealValue() {
        return realValue;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return (int) (timestamp ^ (timestamp >>> 32));
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
