/*
 * Keeps a shared float per string key and integer y, and returns -1 when nothing is stored or the
 * lookup is refused.
 */
package com.zenbefen.android.widget.dashboard;

import android.util.SparseArray;

import java.util.HashMap;

public final class SizeCache {

    public static final SizeCache instance = new SizeCache();

    private final HashMap cache = new HashMap();
    private int lastX = -1;
    private int lastY = -1;

    public float getValue(String button, int x, int y) {
        // lastX is the x of the most recent putValue, so any larger x misses even when y has a
        // value; before the first put it is -1, so every x of 0 or more misses.
        if (lastX < x) {
            return -1f;
        }
        SparseArray<Float> data = (SparseArray<Float>) cache.get(button);
        if (data == null) return -1f;

        Float v = data.get(y);
        if (v == null) {
            return -1f;
        }
        return v;
    }

    public void putValue(String button, int x, int y, float size) {
        this.lastX = x;
        this.lastY = y;
        SparseArray<Float> data = (SparseArray<Float>) cache.get(button);
        if (data == null) {
            data = new SparseArray<>();
            cache.put(button, data);
        }
        data.put(y, size);
    }
}
