// Stands in for MPAndroidChart (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * Maps values to pixels and back: the visible x window and the axis y range are stretched over
 * the view port's content rectangle (y grows upwards).
 */
public class Transformer {

    protected final ViewPortHandler mViewPortHandler;
    private final Matrix valueToPixel = new Matrix();
    private final Matrix pixelToValue = new Matrix();
    private final float[] point = new float[2];

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }

    /** The x window starts at xMin and spans deltaX; the y axis spans yMin..yMin+deltaY. */
    public void prepareMatrixValuePx(float xMin, float deltaX, float deltaY, float yMin) {
        float scaleX = deltaX == 0f ? 1f : mViewPortHandler.contentWidth() / deltaX;
        float scaleY = deltaY == 0f ? 1f : mViewPortHandler.contentHeight() / deltaY;
        if (Float.isInfinite(scaleX)) {
            scaleX = 0f;
        }
        if (Float.isInfinite(scaleY)) {
            scaleY = 0f;
        }
        // This is the only matrix used; MPAndroidChart also applies the view port's touch (zoom
        // and pan) matrix and an offset matrix, so charts here never zoom or scroll.
        valueToPixel.reset();
        valueToPixel.postTranslate(-xMin, -yMin);
        valueToPixel.postScale(scaleX, -scaleY);
        valueToPixel.postTranslate(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
        valueToPixel.invert(pixelToValue);
    }

    public void pointValuesToPixel(float[] pts) {
        valueToPixel.mapPoints(pts);
    }

    public void pixelsToValue(float[] pixels) {
        pixelToValue.mapPoints(pixels);
    }

    public void pathValueToPixel(Path path) {
        path.transform(valueToPixel);
    }

    public MPPointD getPixelForValues(float x, float y) {
        point[0] = x;
        point[1] = y;
        pointValuesToPixel(point);
        return MPPointD.getInstance(point[0], point[1]);
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        point[0] = x;
        point[1] = y;
        pixelsToValue(point);
        return MPPointD.getInstance(point[0], point[1]);
    }
}
