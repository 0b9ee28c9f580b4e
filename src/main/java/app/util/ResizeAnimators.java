/*
 * Builds animators that step a view's layout height or width between two pixel sizes, applying
 * each animated value to the view's layout params and requesting a new layout. They are returned
 * unstarted, so the caller must start them and may set a duration or interpolator first.
 */
package app.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public abstract class ResizeAnimators {

    public static Animator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                // The view must have layout params, that is, be attached to a parent, by the time
                // the animation runs. The value is written into the existing params object, so the
                // view keeps the end size after the animation finishes.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.requestLayout();
            }
        });
        return animator;
    }

    public static Animator createWidthAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = value;
                view.requestLayout();
            }
        });
        return animator;
    }

}
