/*
 * Draws a horizontal row of filled circles, centred in the drawable's bounds, and animates it by
 * showing one more circle at each step until all circlesCount are visible, then dropping back to
 * one. start posts animUpdater through scheduleSelf, which also sets isRunning. Each step redraws
 * and posts the next step while isRunning holds. stop goes through unscheduleSelf, which clears
 * the flag and cancels the pending step. setBounds must run before draw to place the row, since
 * paddingLeft and circleY start at 0.
 */
package cc.zenbefen.export.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class PointProgressDrawable extends Drawable implements Animatable {

    private final Paint paint;

    private boolean isRunning = false;

    private final int circleRadius;
    private final int circleMargin;

    private int animDuration = 200;

    private int paddingLeft = 0;
    private int circleY = 0;

    private int visibleCircles = 1;
    private final int circlesCount;

    private int margin;

    /**
     * One shared Runnable instance, so unscheduleSelf can cancel the exact callback that
     * scheduleSelf posted.
     */
    private final Runnable animUpdater = new Runnable() {
        @Override
        public void run() {
            updateOnAnimationStep();
        }
    };

    public PointProgressDrawable(int circlesCount, int radius, int color) {
        // The default gap between circles equals one diameter: radius 4 gives a gap of 8.
        this(circlesCount, radius, color, radius * 2);
    }

    private PointProgressDrawable(int circlesCount, int radius, int color, int circleMargin) {
        this.circlesCount = circlesCount;
        this.circleRadius = radius;
        this.circleMargin = circleMargin;

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);

        // The gap that draw actually uses; setBounds may replace it with half of circleMargin.
        this.margin = circleMargin;
    }

    /**
     * Cycles the visible count: with circlesCount 3 it goes 1, 2, 3, 1, 2 and so on.
     */
    private void updateOnAnimationStep() {
        if (visibleCircles == circlesCount) {
            visibleCircles = 1;
        } else {
            visibleCircles++;
        }

        invalidateSelf();
        // After stop, isRunning is false, so no further step is posted and the loop ends.
        if (isRunning) {
            scheduleSelf(animUpdater, SystemClock.uptimeMillis() + animDuration);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The first centre sits one radius in from paddingLeft, and each later centre is one
        // diameter plus the gap further on: with paddingLeft 10, radius 4 and gap 8 the centres
        // are 14, 30 and 46.
        int x = paddingLeft + circleRadius;
        for (int i = 0; i < visibleCircles; i++) {
            canvas.drawCircle(x, circleY, circleRadius, paint);
            x += 2 * circleRadius + margin;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reports TRANSPARENT whatever the paint's alpha is.
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        final int width = right - left;
        // Row width as computed here: 3 circles, radius 4, margin 8 gives 3*8 + 2*8 = 40.
        final int totalWidth = circlesCount * 2 * circleRadius + (circlesCount - 1) * circleMargin;
        if (totalWidth <= width) {
            // Centres the row: width 100 with totalWidth 40 gives paddingLeft = left + 30.
            paddingLeft = left + (width - totalWidth) / 2;
            this.margin = circleMargin;
        } else {
            // Not enough room: halve the gaps between circles
            this.margin = circleMargin / 2;
            // Recentres using the halved gap; if the row is still wider than the bounds, the
            // difference is negative, so the row starts left of left and overflows equally on both
            // sides.
            paddingLeft = left + (width - (circlesCount * 2 * circleRadius + (circlesCount - 1) * margin)) / 2;
        }

        // Circles are vertically centred in the bounds.
        circleY = top + (bottom - top) / 2;
    }

    @Override
    public void jumpToCurrentState() {
        super.jumpToCurrentState();

        // Jumping to the current state ends the animation instead of finishing it.
        stop();
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void start() {
        // Restarts from a single circle; the first step fires one animDuration later.
        visibleCircles = 1;
        scheduleSelf(animUpdater, SystemClock.uptimeMillis() + animDuration);
        invalidateSelf();
    }

    @Override
    public void stop() {
        unscheduleSelf(animUpdater);
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        // Setting the flag here marks the drawable as running for every post, including each
        // step's reschedule.
        isRunning = true;
        super.scheduleSelf(what, when);
    }

    @Override
    public void unscheduleSelf(Runnable what) {
        isRunning = false;
        super.unscheduleSelf(what);
    }

    /**
     * Takes effect from the next scheduled step; a step already posted keeps its time.
     */
    public void setDuration(int animDuration) {
        this.animDuration = animDuration;
    }
}
