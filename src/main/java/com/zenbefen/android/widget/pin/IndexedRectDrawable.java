/*
 * Draws an input field's frame with an optional label such as "[3]" centred on its left edge. The
 * frame is either an outline path with rounded corners or, when a background colour is set, a
 * filled rounded rectangle. The constructor fixes the label text, stroke width, text size and
 * corner radius. The path and fill rectangle are rebuilt from the bounds in onBoundsChange, and
 * draw builds the path itself if it is still missing. With a label, the outline leaves a gap on
 * the left edge where the text sits.
 */
package com.zenbefen.android.widget.pin;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

class IndexedRectDrawable extends Drawable {

    private Paint textPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paint          = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;
    private String indexStr;
    private Rect textBounds      = new Rect();
    /**
     * Path points are inset by half the stroke, so the whole stroke stays inside the bounds.
     */
    private int strokeWidthHalf;
    private float cornersRadius = 0;
    private int strokeColor;
    private int backgroundColor;
    private RectF backgroundRect = new RectF();

    IndexedRectDrawable(int index,
                        int strokeWidth,
                        int color,
                        int textSize,
                        String indexName,
                        float cornerRadius) {
        if (index < 0) {
            indexStr = null;
        } else {
            // A null or empty name falls back to the number, so index 3 with no name gives "[3]".
            indexStr = String.format("[%s]",
                                     indexName == null || indexName.length() == 0 ? index : indexName);
        }
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(strokeWidth);
        strokeWidthHalf = strokeWidth / 2;
        textPaint.setTextSize(textSize);
        if (indexStr != null) {
            textPaint.getTextBounds(indexStr, 0, indexStr.length(), textBounds);
        }

        this.cornersRadius = cornerRadius;
        // The stroke starts in the label colour until setStrokeColor replaces it.
        this.strokeColor = color;

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // The path has sharp corners, and this effect rounds each of them by cornerRadius.
        paint.setPathEffect(new CornerPathEffect(cornerRadius));
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter reach only the label paint. The frame paint is left as it is.
        textPaint.setAlpha(alpha);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * With bounds 0,0,200,100, stroke 4 and text size 30, the inset edges are x 2 and 198 and y 2
     * and 98. A labelled path starts at (2,20), goes up, across, down and back along the bottom to
     * (2,98), and ends at (2,80), leaving a gap of twice the text size centred on y 50.
     */
    private void refreshPath() {
        Rect bounds = getBounds();

        int right = bounds.right - strokeWidthHalf;
        int left = bounds.left + strokeWidthHalf;

        path = new Path();

        boolean fullRect = indexStr == null;

        if (fullRect) {
            path.moveTo(left, bounds.top + strokeWidthHalf);
        } else {
            // Leave a gap on the left side for the index label
            path.moveTo(left, bounds.centerY() - textPaint.getTextSize());
            path.lineTo(left, bounds.top + strokeWidthHalf);
        }
        path.lineTo(right, bounds.top + strokeWidthHalf);
        path.lineTo(right, bounds.bottom - strokeWidthHalf);
        path.lineTo(left, bounds.bottom - strokeWidthHalf);

        if (fullRect) {
            // Only the label-less outline is closed. The labelled path stays open so the gap
            // remains.
            path.close();
        } else {
            path.lineTo(left, bounds.centerY() + textPaint.getTextSize());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        // 0 means no fill. Any other colour replaces the outline entirely with a filled rounded
        // rectangle.
        if (backgroundColor == 0) {
            if (path == null) {
                refreshPath();
            }

            // One paint serves both modes, so its style is switched only when the mode changes;
            // its colour is set on every draw.
            if (paint.getStyle() == Paint.Style.FILL) {
                paint.setStyle(Paint.Style.STROKE);
            }
            paint.setColor(strokeColor);
            canvas.drawPath(path, paint);
        } else {
            if (paint.getStyle() == Paint.Style.STROKE) {
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(backgroundRect, cornersRadius, cornersRadius, paint);
        }

        if (indexStr != null) {
            // Because the text is centre-aligned, the label is centred on the left edge, over the
            // gap in the outline.
            float cx = bounds.left;
            // Moves the baseline so the measured text box is centred vertically. A box from -20 to
            // 0 has exactCenterY -10, so at centerY 50 the baseline goes to 60.
            float cy = bounds.centerY() - textBounds.exactCenterY();

            canvas.drawText(indexStr, cx, cy, textPaint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Both the path and the fill rectangle follow the new bounds.
        refreshPath();

        backgroundRect.set(bounds);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }
}
