/*
 * Keeps a tile size per mode, falling back to a store shared by every instance, keyed by key,
 * width key and length key, and then to a fixed fallback size. putSize writes both layers and
 * notifies registered listeners only when the changed mode is the current one. The key fields must
 * be set before getSize or putSize so the shared store is addressed correctly.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.util.SparseIntArray;

import com.zenbefen.android.widget.dashboard.SizeCache;

import java.util.HashSet;

class TileSizeCache {

    /**
     * Static, so sizes written by one instance are visible to every other instance using the same
     * key triple.
     */
    private static final SizeCache sizeStore = new SizeCache();

    private final SparseIntArray sizeByMode = new SparseIntArray();
    private final HashSet<TileSizeCache.SizeListener> listeners = new HashSet<>();

    private int currentMode = 1;
    private String key;
    private int minSize = 12;
    private int lengthKey;
    private int widthKey;
    private int fallbackSize = 12;

    TileSizeCache() {

    }

    public interface SizeListener {

        void onSizeChanged(int size);

    }

    void addListener(TileSizeCache.SizeListener listener) {
        listeners.add(listener);
    }

    int getSize() {
        // -1 marks a mode with no local entry; only then is the shared store consulted.
        int size = sizeByMode.get(currentMode, -1);
        if (size == -1) {
            size = (int) sizeStore.getValue(key, widthKey, lengthKey);
        }

        // e.g. no local entry and the store also yields -1 gives fallbackSize, 12 unless changed.
        return size == -1 ? fallbackSize : size;
    }

    int getMinSize() {
        return minSize;
    }

    void removeListener(TileSizeCache.SizeListener listener) {
        listeners.remove(listener);
    }

    void setMode(int currentMode) {
        this.currentMode = currentMode;
    }

    void setFallbackSize(int fallbackSize) {
        this.fallbackSize = fallbackSize;
    }

    void setKey(String key) {
        this.key = key;
    }

    void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    void setLengthKey(int lengthKey) {
        this.lengthKey = lengthKey;
    }

    void setWidthKey(int widthKey) {
        this.widthKey = widthKey;
    }

    boolean putSize(int mode, int size) {
        // The default here is 0, not -1, so putting size 0 for a mode never set returns false and
        // stores nothing.
        int currentSize = sizeByMode.get(mode, 0);
        if (currentSize == size) {
            return false;
        }

        // The shared store is written even when mode is not the current one.
        sizeStore.putValue(key, widthKey, lengthKey, size);
        sizeByMode.put(mode, size);

        // Listeners hear only changes to the mode getSize reads, so they never get a size they
        // would not see.
        if (mode == currentMode) {
            for (TileSizeCache.SizeListener listener : listeners) {
                listener.onSizeChanged(size);
            }
        }

        return true;
    }
}
