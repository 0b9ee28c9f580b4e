/*
 * A GradientDrawable handle background with three small rounded strips drawn on top of it,
 * centered on its bounds. onBoundsChange recomputes the corner radius as a percentage of the
 * height and lays the strips out side by side when horizontal or stacked when vertical. The strip
 * color is separate from the fill and is set through setStripsColor.
 */
package com.zenbefen.android.widget.dashboard.views.slider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

class HandleDrawable extends GradientDrawable {

    private static final int STRIPS_COUNT = 3;

    private int cornersRadiusPercent = 0;

    private final boolean horizontal;
    private final float stripHeight;
    private final float stripWidth;
    private final float stripMargin;
    private final float stripCornerRadius;

    private final RectF[] stripRects = new RectF[] {
            new RectF(),
            new RectF(),
            new RectF()
    };

    private Paint stripsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    HandleDrawable(boolean horizontal, float stripWidth, float stripHeight) {
        stripsPaint.setStyle(Paint.Style.FILL);

        this.horizontal = horizontal;
        // Half the strip width gives the strips fully rounded ends along their narrow side.
        stripCornerRadius = stripWidth / 2f;

        this.stripWidth = stripWidth;
        this.stripHeight = stripHeight;
        // Half the strip size along the layout axis; the middle strip spans this far on each side
        // of the center.
        this.stripMargin = (horizontal ? stripWidth : stripHeight) / 2f;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        for (int i = 0; i < STRIPS_COUNT; i++) {
            RectF stripRect = stripRects[i];
            canvas.drawRoundRect(stripRect, stripCornerRadius, stripCornerRadius, stripsPaint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Integer math, and the percentage is capped at 50, so the radius is at most half the
        // height (a pill shape); for example, height 40 at 25 percent gives 10.
        setCornerRadius(bounds.height() * cornersRadiusPercent / 100);

        if (horizontal) {
            float topRectTop = bounds.centerY() - stripHeight / 2f;
            float topRectBottom = topRectTop + stripHeight;

            float centerX = bounds.centerX();

            RectF leftRect = stripRects[0];
            {
                // The strips occupy [c-2w, c-w], [c-w/2, c+w/2] and [c+w, c+2w], leaving gaps of
                // w/2; for example, w = 4 and c = 50 give 42-46, 48-52 and 54-58.
                leftRect.left = centerX - stripWidth * 2;
                leftRect.top = topRectTop;
                leftRect.right = leftRect.left + stripWidth;
                leftRect.bottom = topRectBottom;
            }

            RectF centerRect = stripRects[1];
            {
                centerRect.left = centerX - stripMargin;
                centerRect.top = topRectTop;
                centerRect.right = centerX + stripMargin;
                centerRect.bottom = topRectBottom;
            }

            RectF rightRect = stripRects[2];
            {
                rightRect.left = centerX + stripWidth;
                rightRect.top = topRectTop;
                rightRect.right = rightRect.left + stripWidth;
                rightRect.bottom = topRectBottom;
            }
        } else {
            float leftRectLeft = bounds.centerX() - stripWidth / 2f;
            float leftRectRight = leftRectLeft + stripWidth;

            float centerY = bounds.centerY();

            RectF topRect = stripRects[0];
            {
                topRect.left = leftRectLeft;
                // The vertical case mirrors the horizontal one with stripHeight: the strips sit at
                // cy-2h, cy-h/2 and cy+h, with gaps of h/2.
                topRect.top = centerY - stripHeight * 2;
                topRect.right = leftRectRight;
                topRect.bottom = topRect.top + stripHeight;
            }

            RectF centerRect = stripRects[1];
            {
                centerRect.left = leftRectLeft;
                centerRect.top = centerY - stripMargin;
                centerRect.right = leftRectRight;
                centerRect.bottom = centerRect.top + stripHeight;
            }

            RectF bottomRect = stripRects[2];
            {
                bottomRect.left = leftRectLeft;
                bottomRect.top = centerY + stripHeight;
                bottomRect.right = leftRectRight;
                bottomRect.bottom = bottomRect.top + stripHeight;
            }
        }
    }

    void setCornersRadiusPercent(int cornersRadiusPercent) {
        // Values above 50 are stored as 50, so the radius in onBoundsChange never exceeds half the
        // height.
        if (cornersRadiusPercent > 50) {
            this.cornersRadiusPercent = 50;
        } else {
            this.cornersRadiusPercent = cornersRadiusPercent;
        }

        setCornerRadius(getBounds().height() * cornersRadiusPercent / 100);
    }

    public void setStripsColor(int color) {
        stripsPaint.setColor(color);
        // The strips are drawn by this drawable rather than by GradientDrawable, so a redraw is
        // requested here.
        invalidateSelf();
    }
}
