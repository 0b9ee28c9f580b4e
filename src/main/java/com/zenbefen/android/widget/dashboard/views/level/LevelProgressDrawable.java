/*
 * Keeps a clamped percent, a side, a corner radius and one Paint; every setter invalidates the
 * drawable so the host redraws, and draw turns the current state into one rounded rectangle.
 * Nothing is drawn at 0 percent. Setting a colour also resets the paint's alpha to that colour's
 * alpha, so setAlpha must come after setColor for it to hold.
 */
package com.zenbefen.android.widget.dashboard.views.level;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Fills a share of its bounds (0 to 100 percent) from the gravity side: LEFT or RIGHT fill
 * across, TOP or BOTTOM fill up or down. For example 25 percent with gravity BOTTOM on a 200 px
 * high drawable fills the lowest 50 px.
 */
public class LevelProgressDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF fillRect = new RectF();

    private int progressPercent = 0;
    private int gravity = Gravity.LEFT;
    private float cornerRadius = 0f;

    public void setProgressPercent(int percent) {
        // Clamped first, so -5 becomes 0 and 140 becomes 100; an unchanged value does not
        // invalidate.
        int value = Math.max(0, Math.min(100, percent));
        if (value != progressPercent) {
            progressPercent = value;
            invalidateSelf();
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidateSelf();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (progressPercent == 0) {
            return;
        }
        Rect bounds = getBounds();
        // Width and height are both worked out, but each gravity uses only one; for example 40
        // percent of a 300 px wide bounds is 120 px.
        float width = bounds.width() * progressPercent / 100f;
        float height = bounds.height() * progressPercent / 100f;
        // Compared exactly: START, END, CENTER or a combined value such as LEFT | CENTER_VERTICAL
        // all fall to the default and fill from the left.
        switch (gravity) {
            case Gravity.RIGHT:
                fillRect.set(bounds.right - width, bounds.top, bounds.right, bounds.bottom);
                break;
            case Gravity.TOP:
                fillRect.set(bounds.left, bounds.top, bounds.right, bounds.top + height);
                break;
            case Gravity.BOTTOM:
                fillRect.set(bounds.left, bounds.bottom - height, bounds.right, bounds.bottom);
                break;
            default:
                fillRect.set(bounds.left, bounds.top, bounds.left + width, bounds.bottom);
                break;
        }
        canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The fill covers only part of the bounds and has rounded corners, so the drawable is
        // never reported as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
