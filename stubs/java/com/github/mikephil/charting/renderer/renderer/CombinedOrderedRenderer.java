// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.renderer.renderer;

import android.graphics.Canvas;

/** A renderer that can draw a single one of its data sets, so a combined chart can order them. */
public interface CombinedOrderedRenderer {

    void drawDataSet(Canvas c, int index);
}
