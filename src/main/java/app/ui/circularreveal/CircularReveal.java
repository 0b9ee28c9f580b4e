/*
 * Defines what a circular-reveal view exposes, together with the pieces that animate it.
 * RevealInfo holds the circle's centre and radius. RevealProperty reads and writes that circle on
 * the view, and RevealEvaluator interpolates between two circles. An animator that uses the
 * property and the evaluator therefore moves the circle each frame through setRevealInfo.
 */
package app.ui.circularreveal;

import android.animation.TypeEvaluator;
import android.graphics.drawable.Drawable;
import android.util.Property;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * A view that can draw itself revealed inside a circle ({@link RevealInfo}), drawn through a
 * {@link CircularRevealHelper}.
 */
public interface CircularReveal extends CircularRevealHelper.ContentDrawer {

    void buildCache();

    void destroyCache();

    int getCircularRevealScrimColor();

    void setCircularRevealScrimColor(@ColorInt int color);

    void setCircularRevealOverlayDrawable(@Nullable Drawable drawable);

    @Nullable
    RevealInfo getRevealInfo();

    void setRevealInfo(@Nullable RevealInfo revealInfo);

    /** Centre and radius of the reveal circle. */
    class RevealInfo {

        /** Radius meaning "not set": the helper then uses the distance to the furthest corner. */
        public static final float INVALID_RADIUS = Float.MAX_VALUE;

        public float centerX;
        public float centerY;
        public float radius;

        public RevealInfo(float centerX, float centerY, float radius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
        }

        /**
         * Copies the three values, so later changes to other do not reach the new instance.
         */
        public RevealInfo(RevealInfo other) {
            this(other.centerX, other.centerY, other.radius);
        }

        /**
         * Copies the values in place, letting a holder keep its own instance while taking another
         * instance's values.
         */
        public void set(RevealInfo other) {
            centerX = other.centerX;
            centerY = other.centerY;
            radius = other.radius;
        }

        /**
         * True when the radius is still {@link #INVALID_RADIUS} (the circle covers the whole view);
         * the helper then treats the reveal as not drawing and fills in the full-cover radius.
         */
        public boolean isValid() {
            return radius == INVALID_RADIUS;
        }
    }

    /** Animates a view's {@link RevealInfo}. */
    class RevealProperty extends Property<CircularReveal, RevealInfo> {

        /**
         * A single shared instance; get and set go straight to getRevealInfo and setRevealInfo on
         * the view.
         */
        public static final Property<CircularReveal, RevealInfo> INSTANCE = new RevealProperty("circularReveal");

        private RevealProperty(String name) {
            super(RevealInfo.class, name);
        }

        @Override
        public RevealInfo get(CircularReveal object) {
            return object.getRevealInfo();
        }

        @Override
        public void set(CircularReveal object, RevealInfo value) {
            object.setRevealInfo(value);
        }
    }

    /** Interpolates centre and radius between two {@link RevealInfo}s into one reused instance. */
    class RevealEvaluator implements TypeEvaluator<RevealInfo> {

        public static final TypeEvaluator<RevealInfo> INSTANCE = new RevealEvaluator();

        /**
         * One RevealInfo is reused for every evaluate call on the shared INSTANCE, so nothing is
         * allocated per frame. A caller that keeps a result, including a view receiving it through
         * setRevealInfo, must copy it before the next frame overwrites it.
         */
        private final RevealInfo revealInfo = new RevealInfo(0f, 0f, 0f);

        @Override
        public RevealInfo evaluate(float fraction, RevealInfo startValue, RevealInfo endValue) {
            // Each value is interpolated linearly. For example, fraction 0.5 from radius 0 to
            // radius 100 gives 50, and the centre moves halfway in the same way.
            revealInfo.centerX = startValue.centerX + fraction * (endValue.centerX - startValue.centerX);
            revealInfo.centerY = startValue.centerY + fraction * (endValue.centerY - startValue.centerY);
            revealInfo.radius = startValue.radius + fraction * (endValue.radius - startValue.radius);
            return revealInfo;
        }
    }
}
