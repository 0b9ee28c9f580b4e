/*
 * Builds the animators for a circular reveal on a CircularReveal view. createRevealAnimator pairs
 * two animators and plays them together: an ObjectAnimator that moves the view's RevealInfo to the
 * target center and radius, and the platform clip animator from ViewAnimationUtils.
 * createRevealListener builds the view's cache when an animation starts and destroys it when it
 * ends.
 */
package app.ui.circularreveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.annotation.NonNull;

/**
 * Helper methods for creating circular reveal animations.
 */
public abstract class CircularRevealAnimations {

    /**
     * Creates the circular reveal animation from a given center point and start radius to an end
     * radius on the given view.
     *
     * @return The newly created animation to hook up and play.
     */
    @NonNull
    public static Animator createRevealAnimator(CircularReveal circularReveal,
                                                float centerX, float centerY, float maxRadius) {
        ObjectAnimator circularRevealAnimator = ObjectAnimator
                .ofObject(circularReveal,
                        CircularReveal.RevealProperty.INSTANCE,
                        CircularReveal.RevealEvaluator.INSTANCE,
                        new CircularReveal.RevealInfo(centerX, centerY, maxRadius));

        // The RevealInfo must be set before this call; its radius becomes the start radius of the
        // platform clip animation.
        CircularReveal.RevealInfo revealInfo = circularReveal.getRevealInfo();
        if (revealInfo == null) {
            throw new IllegalStateException(
                    "Caller must set a non-null RevealInfo before calling this.");
        }
        float startRadius = revealInfo.radius;
        // circularReveal is cast to View, so it must be one. The center is truncated to int, so
        // 12.8 becomes 12.
        Animator revealCircleAnimator = ViewAnimationUtils
                .createCircularReveal((View) circularReveal, (int) centerX, (int) centerY,
                        startRadius, maxRadius);

        AnimatorSet revealAnimatorSet = new AnimatorSet();
        revealAnimatorSet.playTogether(circularRevealAnimator, revealCircleAnimator);
        return revealAnimatorSet;
    }


    @NonNull
    public static Animator.AnimatorListener createRevealListener(final CircularReveal circularReveal) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                circularReveal.buildCache();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                circularReveal.destroyCache();
            }
        };
    }
}
