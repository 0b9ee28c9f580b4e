// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.utils;

/** A point in double precision (a value or pixel pair). */
public class MPPointD {
    public double x;
    public double y;

    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointD getInstance(double x, double y) {
        // Always new; MPAndroidChart reuses pooled instances.
        return new MPPointD(x, y);
    }
}
