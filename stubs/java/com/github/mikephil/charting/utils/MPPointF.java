// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.utils;

/** A point in float precision, used as a text anchor (0..1 of the text's width and height). */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        // Always new; MPAndroidChart reuses pooled instances.
        return new MPPointF(x, y);
    }
}
