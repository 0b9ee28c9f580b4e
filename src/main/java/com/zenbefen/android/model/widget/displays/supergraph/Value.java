/*
 * Mutable holder for one graph point. x and y are public and writable, so callers can rescale them
 * in place, while ts is final.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

/**
 * One graph point: x in period granularity steps from the period start, y the value, ts the
 * point's time in epoch milliseconds.
 */
public class Value {

    public float x;
    public float y;
    /**
     * Final, so the point's time stays fixed even when x or y are adjusted.
     */
    public final long ts;

    public Value(float x, float y, long ts) {
        this.x = x;
        this.y = y;
        this.ts = ts;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public long getTs() {
        return ts;
    }

    @Override
    public String toString() {
        return "Value{x=" + x + ", y=" + y + ", ts=" + ts + '}';
    }
}
