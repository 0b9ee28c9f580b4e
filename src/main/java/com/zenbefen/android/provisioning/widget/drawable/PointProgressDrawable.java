/*
 * Draws a row of filled circles that grows by one circle per step and wraps back to one, as a
 * looping progress indicator. start() resets the count and schedules animUpdater; each step
 * advances visibleCircles, redraws, and schedules the next step animDuration later for as long as
 * isRunning holds. isRunning follows the scheduling overrides: scheduleSelf sets it and
 * unscheduleSelf clears it, so stop() ends the chain. setBounds works out the left offset, spacing
 * and vertical centre that draw() relies on, so the row is only centred once bounds have been set.
 */
package com.zenbefen.android.provisioning.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class PointProgressDrawable extends Drawable implements Animatable {

    private final int circleRadius;
    private final int circlesCount;
    private final int circleMargin;

    private final Paint paint;

    private boolean isRunning = false;
    private int animDuration = 200;
    /**
     * Gap that draw() actually uses between circles; it starts as circleMargin and setBounds
     * halves it when the full-spaced row is wider than the bounds.
     */
    private int margin;

    private int paddingLeft = 0;
    private int circleY = 0;
    private int visibleCircles = 1;

    public PointProgressDrawable(int circlesCount, int radius, int color) {
        // The default gap equals one diameter, e.g. radius 5 gives a 10 px gap.
        this(circlesCount, radius, color, radius * 2);
    }

    private PointProgressDrawable(int circlesCount, int radius, int color, int margin) {
        this.circlesCount = circlesCount;
        this.circleRadius = radius;
        this.circleMargin = margin;

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);

        this.margin = circleMargin;
    }

    private final Runnable animUpdater = new Runnable() {
        public void run() {
            updateOnAnimationStep();
        }
    };

    private void updateOnAnimationStep() {
        // With 3 circles the visible count cycles 1, 2, 3, 1, 2, ...
        if (visibleCircles == circlesCount) {
            visibleCircles = 1;
        } else {
            visibleCircles++;
        }

        invalidateSelf();

        // After stop() this flag is false, so the current step redraws but does not schedule
        // another, which ends the loop.
        if (isRunning) {
            long animationTimeFrame = SystemClock.uptimeMillis() + animDuration;
            scheduleSelf(this.animUpdater, animationTimeFrame);
        }
    }

    public void draw(Canvas canvas) {
        // Distance from one circle centre to the next, e.g. radius 5 and margin 10 give 20 px.
        int step = circleRadius * 2 + margin;
        int posX = paddingLeft + circleRadius;
        for (int i = 0; i < visibleCircles; i++) {
            canvas.drawCircle(posX, circleY, circleRadius, paint);
            posX += step;
        }
    }

    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    @Override
    public void jumpToCurrentState() {
        super.jumpToCurrentState();
        // Stops the animation rather than leaving it looping.
        stop();
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        // Every scheduling, including the one each step makes for itself, marks the drawable
        // running.
        this.isRunning = true;
        super.scheduleSelf(what, when);
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    public void start() {
        // start() always restarts from a single circle.
        visibleCircles = 1;
        final long animationTimeFrame = SystemClock.uptimeMillis() + animDuration;
        scheduleSelf(this.animUpdater, animationTimeFrame);
        invalidateSelf();
    }

    public void stop() {
        unscheduleSelf(this.animUpdater);
    }

    public void unscheduleSelf(Runnable what) {
        // Clearing the flag here lets stop() and jumpToCurrentState end the step chain.
        this.isRunning = false;
        super.unscheduleSelf(what);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        //left paddings
        final int width = right - left;

        // Example: 3 circles of radius 5 with margin 10 need 30 + 20 = 50 px; in 80 px the row
        // starts 15 px in, while in 40 px the gap halves to 5, the row is 40 px and starts at
        // left. If even that is too wide, the offset goes negative and the row overflows both
        // sides equally.
        int oldWidth = circleRadius * 2 * circlesCount + circleMargin * (circlesCount - 1);
        if (oldWidth <= width) {
            paddingLeft = left + (width - oldWidth) / 2;
            margin = circleMargin;
        } else {
            margin = circleMargin / 2;
            int newWidth = circleRadius * 2 * circlesCount + margin * (circlesCount - 1);
            paddingLeft = left + (width - newWidth) / 2;
        }

        //Y position
        final int height = bottom - top;
        // Absolute y of the circle centres, halfway down the bounds.
        circleY = top + height / 2;
    }

    public void setDuration(int duration) {
        // Takes effect from the next scheduled step.
        this.animDuration = duration;
    }
}
