/*
 * Shows a value as a bar: an ImageView holds a layer drawable with a tinted track below and a
 * progress drawable on top, set to a percent of max. percentOf turns each progress change into a
 * percent, which is either applied at once or animated from the percent currently shown. The
 * animation takes longer the further the bar has to move. Before the view has a width, animated
 * updates are skipped and onLayout applies the stored progress directly. Orientation and the
 * flipped flag together decide the progress gravity.
 */
package com.zenbefen.android.widget.dashboard.views.level;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.widgets.LevelStyle;

import app.util.OSUtil;

/**
 * Base Level widget view
 */
public class LevelView extends AppCompatImageView {

    private LevelProgressDrawable progressDrawable;
    private GradientDrawable gradientDrawable;
    private LayerDrawable layerDrawable;

    private ValueAnimator animator;

    /**
     * Raw value and limit; the drawable only ever receives the derived percent.
     */
    private float progress;
    private float max;
    private int orientation = 1;
    private boolean flipped = false;
    /**
     * Percent currently shown, updated on each animation frame so a new animation starts where the
     * previous one stopped.
     */
    private int progressValue = 0;
    private int maxAnimationDuration = 400;
    /**
     * Track alpha on a 0-255 scale, taken from the theme and applied on the next setColor.
     */
    private int pathAlpha;

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            progressValue = (Integer) animation.getAnimatedValue();
            progressDrawable.setProgressPercent(progressValue);
        }
    };

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    public LevelView(Context context) {
        super(context);
        initDrawables();
    }

    /**
     * A value past the limit gives 100; otherwise the quotient is truncated toward zero, so 25 of
     * 50 gives 50. For a negative max, values below it count as past the limit, and -25 of -50
     * gives 50. A negative progress with a positive max yields a negative percent. With max 0, a
     * positive progress gives 100 and zero gives 0, because NaN casts to 0.
     */
    private static int percentOf(float progress, float max) {
        if (max < 0) {
            final boolean negative = progress < max;
            return negative ? 100 : (int) (progress * 100 / max);
        } else {
            final boolean more = progress > max;
            return more ? 100 : (int) (progress * 100 / max);
        }
    }

    protected void initDrawables() {
        progressDrawable = new LevelProgressDrawable();
        gradientDrawable = new GradientDrawable();
        layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, progressDrawable});
        setImageDrawable(layerDrawable);
    }

    private void applyColor(int color, int alpha) {
        progressDrawable.setColor(color);
        gradientDrawable.setColor(color);
        gradientDrawable.setAlpha(alpha);
    }

    public void applyTheme(AppTheme appTheme) {
        LevelStyle levelStyle = appTheme.widget.level;

        Context context = getContext();
        int cornerRadius = OSUtil.dpToPxInt(levelStyle.getCornerRadius(), context);
        progressDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setCornerRadius(cornerRadius);
        // Example: a path alpha of 0.2 becomes 51.
        pathAlpha = (int) (levelStyle.getPathAlpha() * 255);
    }

    protected void updateLevel() {
        // Without a width there is nothing to animate; onLayout applies the value once the view is
        // laid out.
        if (getWidth() != 0) {
            animateTo(percentOf(progress, max));
        }
    }

    private void animateTo(int percent) {
        cancelAnimation();

        int diff = Math.abs(percent - progressValue);
        // 40 ms per percent, capped: going from 20 to 25 takes 200 ms, while 20 to 40 is capped at
        // 400 ms. A zero difference or a zero cap sets the percent directly.
        int duration = Math.min(maxAnimationDuration, diff * 40);

        if (duration > 0) {
            animator = ValueAnimator.ofInt(progressValue, percent);
            animator.addUpdateListener(updateListener);
            animator.setDuration(duration);
            animator.start();
        } else {
            progressDrawable.setProgressPercent(percent);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            // The listener is removed first so a cancelled animator cannot push a stale frame.
            animator.removeUpdateListener(updateListener);
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout changes skip the animation and jump to the current percent.
        if (changed) {
            progressValue = percentOf(progress, max);
            progressDrawable.setProgressPercent(progressValue);
        }
    }

    public void setProgressInternal(float progress, boolean animate) {
        this.progress = progress;
        if (animate) {
            updateLevel();
        } else {
            progressValue = percentOf(progress, max);
            progressDrawable.setProgressPercent(progressValue);
        }
    }

    public void setColor(int color) {
        applyColor(color, pathAlpha);
    }

    public void setFlipped(boolean flipped) {
        // Only a repeated true returns early; setting false again still reapplies the gravity and
        // the level.
        if (this.flipped && flipped) {
            return;
        }

        this.flipped = flipped;
        int gravity;
        // orientation 1 is horizontal
        if (orientation == 1) {
            // Horizontal bars fill from the left, or from the right when flipped; vertical bars
            // fill from the bottom, or from the top when flipped.
            gravity = flipped ? Gravity.RIGHT : Gravity.LEFT;
        } else {
            gravity = flipped ? Gravity.TOP : Gravity.BOTTOM;
        }
        progressDrawable.setGravity(gravity);
        updateLevel();
        // Sets the same layer drawable on the view again after the gravity change.
        setImageDrawable(layerDrawable);
    }

    public void setMax(float max) {
        this.max = max;
        updateLevel();
    }

    public void setOrientation(int orientation) {
        if (this.orientation == orientation) {
            return;
        }

        this.orientation = orientation;

        int gravity;
        if (orientation == 1) {
            gravity = flipped ? Gravity.RIGHT : Gravity.LEFT;
        } else {
            gravity = flipped ? Gravity.TOP : Gravity.BOTTOM;
        }
        progressDrawable.setGravity(gravity);
        updateLevel();
    }

    public void setProgress(float progress) {
        setProgressInternal(progress, true);
    }

    public float getMax() {
        return max;
    }

    public int getMaxAnimationDuration() {
        return maxAnimationDuration;
    }

    /**
     * Sets the maximum duration of the animation, by default 0.4s
     *
     * @param duration Duration in milliseconds
     */
    public void setMaxAnimationDuration(int duration) {
        // Negative values restore the 400 ms default; 0 turns animation off, since animateTo then
        // sets the percent directly.
        if (duration < 0) {
            duration = 400;
        }

        this.maxAnimationDuration = duration;
    }

    public float getProgress() {
        return progress;
    }

}
