/*
 * Holds a set of graphics under a lock and, on each draw, derives how much the canvas is scaled
 * relative to the preview size. The scale factors are exposed so callers can map preview
 * coordinates onto the view.
 */
package com.zenbefen.android.widget.qr.google;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class GraphicOverlay<T> extends View {
    /**
     * Guards graphics and the scale factors between drawing and calls to getGraphics.
     */
    private final Object lock = new Object();
    private int previewWidth;
    private int previewHeight;
    private float widthScaleFactor = 1.0f;
    private float heightScaleFactor = 1.0f;
    private int flags = 0;

    private Set graphics = new HashSet<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns a copy made under the lock, so callers can iterate without holding it. The order
     * follows the HashSet and is unspecified.
     */
    public List<T> getGraphics() {
        synchronized (lock) {
            return new Vector<>(graphics);
        }
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // With a zero preview dimension the factors keep their last values (1.0 at first),
            // which avoids dividing by zero. A 1080-wide canvas over a 480-wide preview gives
            // 2.25.
            if ((previewWidth != 0) && (previewHeight != 0)) {
                widthScaleFactor = (float) canvas.getWidth() / (float) previewWidth;
                heightScaleFactor = (float) canvas.getHeight() / (float) previewHeight;
            }

            Iterator it = graphics.iterator();

            if (it.hasNext()) {
                it.next();

                throw null;
            }
        }
    }

    /**
     * Read without the lock; the value is the one computed by the most recent draw.
     */
    public float getHeightScaleFactor() {
        return heightScaleFactor;
    }

    public float getWidthScaleFactor() {
        return widthScaleFactor;
    }
}
