/*
 * Vertical slider built from a track image and a ThumbView handle inside a FrameLayout. The
 * thumb's y coordinate drives the visual state: it runs from 0 at the top (value max) to
 * trackLength at the bottom (value 0). updateLevel turns that y into the clip level that fills the
 * track from the bottom. Touches are taken from the children and passed to a gesture detector:
 * drags that start on the handle move it directly, while flings and taps animate it. The listener
 * gets onValueChanged during changes and onValueChangeFinished when a tap or drag ends, and
 * outside setProgress calls are ignored while a drag or animation runs.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.widgets.SliderStyle;

import app.ids.DimenRes;

import app.util.OSUtil;

public class VerticalSliderView extends BaseSliderView {

    /**
     * Keeps the track fill in step with the thumb on every frame of a position animation.
     */
    private final ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            updateLevel();
        }
    };
    /**
     * Five dp in px; it serves as the track's side margins, the upper limit for the shadow blur
     * and the negative top margin used in a LinearLayout parent.
     */
    private int margin;
    /**
     * Handle stroke width in dp as read from the style; it is converted to px each time it is
     * applied.
     */
    private int strokeWidth = 0;
    /**
     * Alpha from 0 to 255 for the unfilled path; a style alpha of 0.5 becomes 127.
     */
    private int pathAlpha = (int) (1f * 255);
    private int fillColor;
    /**
     * When true, the strip color comes from the theme and setColor leaves it alone.
     */
    private boolean stripsStrictColor = false;
    private boolean hasStroke = false;
    private ObjectAnimator animator = null;
    private GradientDrawable progressDrawable;
    private GradientDrawable pathDrawable;
    private ThumbView thumbView;
    private LayerDrawable trackDrawable;
    private GestureDetectorCompat gestureDetector;
    private HandleDrawable handleDrawable;

    private float max;
    private float progress;
    /**
     * True only while a gesture that began on the handle is in progress; it enables dragging and
     * blocks outside setProgress calls.
     */
    private boolean touching;
    /**
     * Thumb travel in px: view height minus thumb height, for example 300 - 40 = 260.
     */
    private int trackLength;

    public VerticalSliderView(Context context) {
        super(context);
        initViews();
    }

    public VerticalSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inverts the y axis so the top means max. With trackLength 200 and max 100, y 50 gives (200 -
     * 50) * 100 / 200 = 75; the min keeps the result at or below max.
     */
    private float positionToValue(final int yPosition) {
        return Math.min((trackLength - yPosition) * max / trackLength, max);
    }

    /**
     * Values at or above max pin the thumb to the top, and max 0 puts it at 0. For example,
     * trackLength 200, max 100 and value 25 give 200 * 75 / 100 = 150.
     */
    private int valueToPosition(float value) {
        if (Float.compare(value, max) >= 0) {
            return 0;
        }
        return (int) (max != 0 ? trackLength * (max - value) / max : 0);
    }

    // The touch zone reaches half a handle height above and below the handle.
    private boolean isTouchOnHandle(MotionEvent event) {
        // Example: a thumb at y 100 with height 40 gives a zone from 80 to 160, with both ends
        // excluded.
        int handleHeight = thumbView.getHeight();
        int handleTop = (int) thumbView.getY() - handleHeight / 2;
        int handleBottom = handleTop + handleHeight * 2;
        int eventY = (int) event.getY();
        return eventY > handleTop && eventY < handleBottom;
    }

    /**
     * The progress fill is opaque in the given color; only the unfilled path gets the alpha.
     */
    private void applyPathColor(int color, int alpha) {
        progressDrawable.setColor(color);
        pathDrawable.setColor(color);
        pathDrawable.setAlpha(alpha);
    }

    private void applyShadow(int color, int shadowBlur) {
        // The blur is capped at margin before becoming the thumb's shadow, so 8 px becomes 5 px
        // when margin is 5 px.
        if (shadowBlur > margin) {
            shadowBlur = margin;
        }
        thumbView.setShadow(color, shadowBlur);
        // Only a LinearLayout parent gets the negative top margin; other parents' params are left
        // as they are.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, -margin, 0, 0);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Colors are parsed through the theme and dp sizes converted to px before they reach the
        // drawables and the shadow.
        SliderStyle sliderStyle = theme.widget.slider;
        fillColor = theme.parseColor(sliderStyle.getHandleFillColor());
        int fillShadowColor = theme.parseColor(sliderStyle.getHandleShadowColor(), sliderStyle.getHandleShadowAlpha());

        Context context = getContext();
        int thumbCorners = OSUtil.dpToPxInt(sliderStyle.getHandleCornerRadius(), context);
        int fillCorners = OSUtil.dpToPxInt(sliderStyle.getProgressCornerRadius(), context);
        int pathCorners = OSUtil.dpToPxInt(sliderStyle.getPathCornerRadius(), context);
        int shadowBlur = OSUtil.dpToPxInt(sliderStyle.getHandleShadowBlur(), context);

        progressDrawable.setCornerRadius(fillCorners);
        pathDrawable.setCornerRadius(pathCorners);

        handleDrawable.setColor(fillColor);
        handleDrawable.setCornersRadiusPercent(thumbCorners);
        applyShadow(fillShadowColor, shadowBlur);

        // Kept in dp so setColor can rebuild the stroke with its own color.
        strokeWidth = sliderStyle.getHandleStrokeWidth();
        // Integer.MIN_VALUE as the stroke color means no stroke, and then a zero-width stroke in
        // the fill color is set.
        hasStroke = sliderStyle.getHandleStrokeColor() != Integer.MIN_VALUE;
        if (hasStroke) {
            int width = (int) OSUtil.dpToPx(strokeWidth, context);
            handleDrawable.setStroke(width, theme.parseColor(sliderStyle.getHandleStrokeColor()));
        } else {
            handleDrawable.setStroke(0, fillColor);
        }

        pathAlpha = (int) (255 * sliderStyle.getPathAlpha());

        stripsStrictColor = sliderStyle.isStripsStrictColor();
        // With strict strip colors, the theme color is set once here and later setColor calls keep
        // it.
        if (stripsStrictColor) {
            handleDrawable.setStripsColor(theme.parseColor(sliderStyle.getStripsColor()));
        }
    }

    /**
     * Limits a y coordinate to the thumb's travel, 0 to trackLength.
     */
    public int clampPosition(int yPosition) {
        if (yPosition < 0) {
            return 0;
        }

        if (yPosition > trackLength) {
            return trackLength;
        }

        return yPosition;
    }

    protected void initViews() {
        // The path lies under a bottom-anchored vertical clip of the progress fill, so the level
        // set on trackDrawable decides how much fill shows from the bottom up.
        progressDrawable = new GradientDrawable();
        pathDrawable = new GradientDrawable();

        ClipDrawable progressClip = new ClipDrawable(progressDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);

        trackDrawable = new LayerDrawable(new Drawable[]{pathDrawable, progressClip});

        Context context = getContext();

        // Insets only the path layer, by 3 dp on each side, so in the 8 dp track the path is 2 dp
        // wide while the fill spans the full width.
        int trackLayerInset = OSUtil.dpToPxInt(3, context);
        trackDrawable.setLayerInset(0, trackLayerInset, 0, trackLayerInset, 0);

        ImageView trackImage = new ImageView(context);
        trackImage.setImageDrawable(trackDrawable);

        // The track is 8 dp wide and full height less 10 dp top and bottom, centered horizontally.
        int trackVerticalMargin = OSUtil.dpToPxInt(10, context);
        FrameLayout.LayoutParams trackLp = new FrameLayout.LayoutParams(
                OSUtil.dpToPxInt(8, context),
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        margin = OSUtil.dpToPxInt(5, context);
        trackLp.topMargin = trackVerticalMargin;
        trackLp.bottomMargin = trackVerticalMargin;
        trackLp.setMarginStart(margin);
        trackLp.setMarginEnd(margin);
        addView(trackImage, trackLp);

        thumbView = new ThumbView(getContext());
        Resources resources = context.getResources();
        int strokeWidth = resources.getDimensionPixelSize(DimenRes.handleStrokeWidth);
        int defaultRadius = resources.getDimensionPixelSize(DimenRes.handleDefaultRadius);
        // The handle drawable's look is set later by applyTheme and setColor.
        handleDrawable = new HandleDrawable(false, strokeWidth, defaultRadius);
        thumbView.setThumbDrawable(handleDrawable);
        FrameLayout.LayoutParams thumbLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        thumbView.setMinimumWidth(resources.getDimensionPixelSize(DimenRes.thumbMinWidth));
        thumbView.setMinimumHeight(resources.getDimensionPixelSize(DimenRes.thumbMinHeight));
        addView(thumbView, thumbLP);

        setFadingEdgeLength(0);
        setPaddingRelative(0, 0, 0, 0);
        // Child clipping is off so the thumb and its shadow can draw past this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);

        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Only a press on the handle starts a drag; returning true keeps the gesture
                // coming, so taps still work anywhere on the slider.
                touching = isTouchOnHandle(e);
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap animates the thumb there and updates progress. Both callbacks run only
                // when a listener is set.
                int yPosition = clampPosition((int) e.getY());
                setThumbPosition(yPosition, true);
                progress = positionToValue(yPosition);
                if (onSliderChangedListener != null) {
                    onSliderChangedListener.onValueChanged(VerticalSliderView.this, progress);
                    onSliderChangedListener.onValueChangeFinished(VerticalSliderView.this, progress);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The thumb follows the finger without animation and each move reports
                // onValueChanged; the finished callback comes from onTouchEvent on release.
                if (touching) {
                    int yPosition = clampPosition((int) e2.getY());

                    setThumbPosition(yPosition, false);

                    progress = positionToValue(yPosition);

                    notifyChanged();
                }
                return touching;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling that began on the handle animates the thumb to where the finger left the
                // screen.
                if (touching) {
                    int yPosition = clampPosition((int) e2.getY());

                    setThumbPosition(yPosition, true);

                    progress = positionToValue(yPosition);

                    notifyChanged();
                }
                return touching;
            }
        });
    }

    protected void setThumbPosition(int yPosition, boolean withAnimation) {
        // Clamped again so callers may pass any y.
        yPosition = clampPosition(yPosition);

        if (withAnimation) {
            // The old animator's listener is removed before cancelling so it stops driving
            // updateLevel.
            if (animator != null) {
                animator.removeUpdateListener(animationUpdateListener);
                animator.cancel();
            }

            float currentPosition = thumbView.getY();
            int averageTimePerTrackLength = getResources().getInteger(
                    android.R.integer.config_mediumAnimTime);
            // Duration scales with distance: if the medium time were 400 ms, moving 100 px on a
            // 200 px track takes 200 ms, and no distance gives 0 ms.
            int animationDelta = (int) Math.abs(averageTimePerTrackLength *
                    (currentPosition - yPosition) / trackLength);

            // Animates the thumb's y property while the update listener refreshes the track level
            // each frame.
            animator = ObjectAnimator.ofFloat(thumbView, "y", yPosition);
            animator.addUpdateListener(animationUpdateListener);
            animator.setDuration(animationDelta);
            animator.start();
        } else {
            // Without animation, the thumb jumps and the level is updated at once.
            thumbView.setY(yPosition);
            updateLevel();
        }
    }

    /**
     * Reports only intermediate values; the finished callback is sent from tap and release
     * handling.
     */
    protected void notifyChanged() {
        updateLevel();
        if (onSliderChangedListener != null) {
            onSliderChangedListener.onValueChanged(VerticalSliderView.this, progress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running thumb animation so it does not keep driving the view after it leaves the
        // window.
        if (animator != null) {
            animator.removeUpdateListener(animationUpdateListener);
            animator.cancel();
        }
        animator = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While enabled, every touch is taken from the track and thumb children and handled by
        // onTouchEvent here.
        return isEnabled();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each layout re-places the thumb from the stored progress, so it follows changes of
        // trackLength; setProgress skips this during a drag or animation.
        super.onLayout(changed, left, top, right, bottom);
        setProgress(progress);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the thumb's measured height, so the thumb's top can range from 0 to h minus that
        // height and stay inside the view.
        trackLength = h - thumbView.getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // A press on the handle stops parents from intercepting the rest of the drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOnHandle(event)) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Ends a drag: parents may intercept again and the listener gets the final value. This
            // runs before the gesture detector sees the event.
            if (touching) {
                getParent().requestDisallowInterceptTouchEvent(false);
                touching = false;
                if (onSliderChangedListener != null) {
                    onSliderChangedListener.onValueChangeFinished(this, progress);
                }
            }
        }

        return gestureDetector.onTouchEvent(event);
    }

    // Maps the handle position onto the clip level range 0..10000.
    protected void updateLevel() {
        // Skips before layout or when there is no travel. Example: trackLength 200 and thumb y 50
        // give 150 * 10000 / 200 = 7500.
        if (getHeight() == 0 || trackLength == 0) {
            return;
        }
        int drawableLevel = (int) ((trackLength - thumbView.getY()) * 10000 / trackLength);
        trackDrawable.setLevel(drawableLevel);
    }

    @Override
    public void setColor(int color) {
        // The stroke takes the new color only when the theme defined one; otherwise the zero-width
        // fill-colored stroke stays.
        if (hasStroke) {
            int width = (int) OSUtil.dpToPx(strokeWidth, getContext());
            handleDrawable.setStroke(width, color);
        } else {
            handleDrawable.setStroke(0, fillColor);
        }

        // Strips take the given color unless the theme fixed them.
        if (!stripsStrictColor) {
            handleDrawable.setStripsColor(color);
        }

        applyPathColor(color, pathAlpha);
    }

    @Override
    public void setMax(float max) {
        // updateLevel reads only the thumb's position, so the thumb moves to match the new max on
        // the next setProgress or layout.
        this.max = max;
        updateLevel();
    }

    @Override
    public void setProgress(float progress) {
        if (touching) {
            //touch handling will update progress
            return;
        }

        if (animator != null && animator.isRunning()) {
            //same like in touch case - animator will handle progress
            return;
        }

        // Stored before positioning so onLayout can re-apply it once trackLength is known.
        this.progress = progress;

        int position = valueToPosition(progress);
        thumbView.setY(position);
        updateLevel();
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }
}
