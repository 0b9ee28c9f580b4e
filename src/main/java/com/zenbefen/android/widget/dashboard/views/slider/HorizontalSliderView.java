/*
 * A horizontal slider made of a track image and a ThumbView carrying a HandleDrawable. Progress
 * maps linearly to the thumb's x between 0 and trackLength (the view width minus the thumb width),
 * and every thumb move updates the level of a clipped fill so the colored part follows the thumb.
 * Touches go to a gesture detector: a down on the thumb starts a drag, a scroll moves the thumb
 * directly, and a fling or tap animates it. Progress is reported to onSliderChangedListener, with
 * a finished event after a tap or when a drag ends. applyTheme sets shapes, stroke, shadow and
 * alpha; setColor tints the fill, the track background and the strips.
 */
package com.zenbefen.android.widget.dashboard.views.slider;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.widgets.SliderStyle;

import app.ids.DimenRes;

import app.util.OSUtil;

public class HorizontalSliderView extends BaseSliderView {

    private ThumbView thumb;
    private int trackLength;
    private float max;
    private float progress;
    private int edgeMargin;
    private GestureDetectorCompat gestureDetector;

    private ObjectAnimator animator;

    private boolean dragging;

    private LayerDrawable levelDrawable;
    private GradientDrawable progressFill;
    private GradientDrawable pathBackground;

    private HandleDrawable handle;

    private int strokeWidth = 0;
    private int pathAlpha = 255;
    private int handleColor;

    private boolean stripsStrict = false;
    private boolean hasStroke = false;

    /**
     * Refreshes the fill on every animation frame, so the colored part tracks the animated thumb.
     */
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            updateLevel();
        }
    };

    public HorizontalSliderView(final Context context) {
        super(context);
        init();
    }

    public HorizontalSliderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Example: max 100 and trackLength 200 map 25 to 50 px; any value at or above max maps to the
     * full track, and max 0 maps to 0.
     */
    private int progressToPixels(float value) {
        if (Float.compare(value, max) >= 0) {
            return trackLength;
        } else {
            return (int) (max != 0 ? value * trackLength / max : 0f);
        }
    }

    /**
     * Inverse of progressToPixels: 50 px on a 200 px track with max 100 gives 25, capped at max.
     */
    private float pixelsToProgress(int pixels) {
        return Math.min(pixels * max / trackLength, max);
    }

    /**
     * Only the horizontal span is tested, in raw screen coordinates, and both edges are excluded.
     */
    private boolean isTouchOnThumb(MotionEvent event) {
        // Check if user touched a thumb
        int[] location = new int[2];
        thumb.getLocationOnScreen(location);
        int left = location[0];
        int right = left + thumb.getMeasuredWidth();
        int touchX = (int) event.getRawX();
        return (touchX > left) && (touchX < right);
    }

    /**
     * Sets the maximum value displayed by the slider.
     * If progress > max, the slider is shown at its maximum position.
     *
     * @param max maximum displayed value.
     */
    @Override
    public void setMax(float max) {
        this.max = max;
        updateLevel();
    }

    /**
     * Sets the progress shown by the slider.
     * Does nothing while the user drags the thumb or the thumb is animating.
     *
     * @param newProgress the progress to show.
     */
    @Override
    public void setProgress(float newProgress) {
        if (!dragging && !(animator != null && animator.isRunning())) { //if not dragging or animating
            progress = newProgress;
            // Clamped so a progress outside 0..max still leaves the thumb on the track.
            int newPosition = clampPosition(progressToPixels(progress));
            thumb.setX(newPosition);
            updateLevel();
        }
    }

    /**
     * @return the maximum value displayed by this slider.
     */
    public float getMax() {
        return max;
    }

    /**
     * @return the most recent progress value.
     */
    public float getProgress() {
        return progress;
    }

    protected void init() {
        progressFill = new GradientDrawable();
        pathBackground = new GradientDrawable();

        // The level runs from 0 to 10000 and reveals the fill from the left in proportion, so
        // updateLevel only has to set a level.
        ClipDrawable clip = new ClipDrawable(progressFill, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        levelDrawable = new LayerDrawable(new Drawable[]{pathBackground, clip});

        Context context = getContext();

        int topAndBottomLayerInset = OSUtil.dpToPxInt(3, context);
        // Only the background layer is inset by 3 dp top and bottom, so the clipped fill draws
        // taller than the unfilled track.
        levelDrawable.setLayerInset(0, 0, topAndBottomLayerInset, 0, topAndBottomLayerInset);

        ImageView pathView = new ImageView(context);
        pathView.setImageDrawable(levelDrawable);

        Resources res = getResources();

        int padding = res.getDimensionPixelSize(DimenRes.slider_path_padding);
        pathView.setPaddingRelative(padding, 0, padding, 0);

        int pathHeight = OSUtil.dpToPxInt(8, context);

        FrameLayout.LayoutParams pathLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, pathHeight, Gravity.CENTER_VERTICAL);

        // edgeMargin also enters the fill level in updateLevel and caps the shadow radius in
        // applyShadow.
        edgeMargin = OSUtil.dpToPxInt(5, context);
        pathLayoutParams.setMarginStart(edgeMargin);
        pathLayoutParams.setMarginEnd(edgeMargin);

        addView(pathView, pathLayoutParams);

        //--- Now thumb

        thumb = new ThumbView(context);

        int stripWidth = res.getDimensionPixelSize(DimenRes.handle_strip_width);
        int stripHeight = res.getDimensionPixelSize(DimenRes.handle_strip_height);

        handle = new HandleDrawable(true, stripWidth, stripHeight);

        thumb.setThumbDrawable(handle);
        FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);

        thumb.setMinimumWidth(res.getDimensionPixelSize(DimenRes.handle_min_width));
        thumb.setMinimumHeight(res.getDimensionPixelSize(DimenRes.handle_min_height));

        addView(thumb, thumbParams);

        setFadingEdgeLength(0);
        setPaddingRelative(0, 0, 0, 0);
        // Turning off child and padding clipping lets the thumb and its shadow draw outside the
        // view bounds.
        setClipChildren(false);
        setClipToPadding(false);

        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {

            @Override
            public void onShowPress(MotionEvent e) {
                //do nothing
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Whether a drag is in progress is decided once on down; scrolls and flings that
                // start off the thumb are ignored.
                dragging = isTouchOnThumb(e);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // A tap anywhere centers the thumb on the touch point, animates it there and
                // reports both a change and a finish.
                int newPosition = (int) event.getX() - thumb.getWidth() / 2;
                newPosition = clampPosition(newPosition);
                moveThumb(newPosition, true);
                progress = pixelsToProgress(newPosition);
                if (onSliderChangedListener != null) {
                    onSliderChangedListener.onValueChanged(HorizontalSliderView.this, progress);
                    onSliderChangedListener.onValueChangeFinished(HorizontalSliderView.this, progress);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (dragging) {
                    int newPosition = (int) e2.getX() - thumb.getWidth() / 2;
                    newPosition = clampPosition(newPosition);
                    moveThumb(newPosition, true);
                    progress = pixelsToProgress(newPosition);
                    notifyProgress();
                }
                // Returning false when not dragging tells the detector the event was not handled.
                return dragging;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (dragging) {
                    int newPosition = (int) e2.getX() - thumb.getWidth() / 2;
                    newPosition = clampPosition(newPosition);
                    // Scrolling moves the thumb without animation, so it follows the finger
                    // directly.
                    moveThumb(newPosition, false);
                    progress = pixelsToProgress(newPosition);
                    notifyProgress();
                }
                return dragging;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                //do nothing
            }

        });
    }

    protected void moveThumb(int newPosition, boolean smooth) {
        newPosition = clampPosition(newPosition);

        if (smooth) {
            // Any running animation is detached and cancelled first, so its frames no longer
            // update the fill.
            if (animator != null) {
                animator.removeUpdateListener(animatorUpdateListener);
                animator.cancel();
            }

            float start = thumb.getX();
            float diff = start - newPosition;
            float duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

            // The duration scales with the distance covered: a move across half the track takes
            // half the medium animation time.
            int animDuration = (int) Math.abs(duration * diff / trackLength);

            // Animates the thumb's x property to the target; setProgress is ignored while this
            // animation runs.
            animator = ObjectAnimator.ofFloat(thumb, "x", newPosition);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(animatorUpdateListener);
            animator.setDuration(animDuration);
            animator.start();
        } else {
            thumb.setX(newPosition);
            updateLevel();
        }
    }

    /**
     * The range 0..trackLength keeps the thumb's left edge inside the view.
     */
    public int clampPosition(int pos) {
        if (pos < 0) {
            pos = 0;
        } else if (pos > trackLength) {
            pos = trackLength;
        }
        return pos;
    }

    protected void updateLevel() {
        int width = getWidth();
        // Before layout the width is 0; returning here avoids dividing by it.
        if (width == 0) {
            return;
        }

        // Converts the thumb's center, shifted by edgeMargin, to a fraction of the width: width
        // 300, thumb 40 wide at x 100 and margin 10 give (100 + 10 + 20) * 10000 / 300 = 4333.
        int level = (int) ((thumb.getX() + edgeMargin + thumb.getWidth() / 2f) * 10000 / width);
        levelDrawable.setLevel(level);
    }

    protected void notifyProgress() {
        updateLevel();
        if (onSliderChangedListener != null) {
            onSliderChangedListener.onValueChanged(HorizontalSliderView.this, progress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels an animation left running at detach, and its update listener is removed before
        // the cancel.
        if (animator != null) {
            animator.removeUpdateListener(animatorUpdateListener);
            animator.cancel();
        }
        animator = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While enabled, every touch is taken from the children, so this view's onTouchEvent
        // handles them all.
        return isEnabled(); //if we are disabled, don't intercept touch actions
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can change trackLength, so the thumb is repositioned from the stored progress.
        setProgress(progress);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the thumb's measured width, so the thumb must be measured before the size change
        // for the range to be right.
        trackLength = w - thumb.getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over a gesture that starts on the thumb.
                if (isTouchOnThumb(event)) {
                    // Disallow the parent to intercept this gesture
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The finish event is sent only for drags, whether they end by release or cancel;
                // taps report their finish in onSingleTapUp.
                if (dragging) {
                    if (onSliderChangedListener != null) {
                        onSliderChangedListener.onValueChangeFinished(HorizontalSliderView.this, progress);
                    }
                    getParent().requestDisallowInterceptTouchEvent(false);
                    dragging = false;
                }
            default:
        }
        // Every event, including up and cancel, still reaches the gesture detector.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        SliderStyle sliderStyle = appTheme.widget.slider;

        handleColor = appTheme.parseColor(sliderStyle.getHandleFillColor());
        int shadowColor = appTheme.parseColor(sliderStyle.getHandleShadowColor(), sliderStyle.getHandleShadowAlpha());

        Context context = getContext();
        int handleCornerRadius = OSUtil.dpToPxInt(sliderStyle.getHandleCornerRadius(), context);
        int lineCornerRadius = OSUtil.dpToPxInt(sliderStyle.getProgressCornerRadius(), context);
        int pathCornerRadius = OSUtil.dpToPxInt(sliderStyle.getPathCornerRadius(), context);
        int handleShadowRadius = OSUtil.dpToPxInt(sliderStyle.getHandleShadowBlur(), context);

        progressFill.setCornerRadius(lineCornerRadius);
        pathBackground.setCornerRadius(pathCornerRadius);
        handle.setColor(handleColor);
        handle.setCornersRadiusPercent(handleCornerRadius);
        applyShadow(shadowColor, handleShadowRadius);

        strokeWidth = sliderStyle.getHandleStrokeWidth();
        // Integer.MIN_VALUE marks a style with no stroke color.
        hasStroke = (sliderStyle.getHandleStrokeColor() != Integer.MIN_VALUE);

        if (hasStroke) {
            int strokeWidthPx = OSUtil.dpToPxInt(strokeWidth, context);
            handle.setStroke(strokeWidthPx, appTheme.parseColor(sliderStyle.getHandleStrokeColor()));
        } else {
            // Without a stroke color, the width is set to 0 in the handle's own fill color.
            handle.setStroke(0, handleColor);
        }

        // Converts the style's 0-1 alpha to 0-255; for example, 0.3 gives 76.
        pathAlpha = (int) (sliderStyle.getPathAlpha() * 255);

        stripsStrict = sliderStyle.isStripsStrictColor();
        // With strict strips, the theme fixes the strip color and setColor leaves it unchanged.
        if (stripsStrict) {
            handle.setStripsColor(appTheme.parseColor(sliderStyle.getStripsColor()));
        }
    }

    @Override
    public void setColor(int color) {
        //set handle strips color
        if (!stripsStrict) {
            handle.setStripsColor(color);
        }
        //set handle stroke color
        if (hasStroke) {
            int strokeWidthPx = OSUtil.dpToPxInt(strokeWidth, getContext());
            handle.setStroke(strokeWidthPx, color);
        } else {
            handle.setStroke(0, handleColor);
        }

        // The fill and the track background share the color; only the background uses pathAlpha.
        applyPathColors(color, pathAlpha);
    }

    private void applyPathColors(int color, int pathAlpha) {
        //set line progress color
        progressFill.setColor(color);
        //set line background color
        pathBackground.setColor(color);
        pathBackground.setAlpha(pathAlpha);
    }

    private void applyShadow(int shadowColor, int shadowRadius) {
        // The shadow radius is capped at edgeMargin, the track's inset from the view edges.
        if (shadowRadius > edgeMargin) {
            shadowRadius = edgeMargin;
        }

        thumb.setShadow(shadowColor, shadowRadius);

        ViewGroup.LayoutParams params = getLayoutParams();
        // In a LinearLayout parent, the view is shifted up by the shadow radius through a negative
        // top margin.
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).setMargins(0, -shadowRadius, 0, 0);
        }
    }

}
