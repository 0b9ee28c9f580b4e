/*
 * Draws a pill-shaped on/off switch whose round thumb can be tapped, dragged or flung between the
 * two ends of its track. onMeasure sizes the track and thumb, and touch events pass through a
 * gesture detector before onTouchEvent handles the release. Taps, drags, flings, toggle and
 * setChecked all work on the shared checked flag and the thumb rectangle's left edge. Thumb moves
 * go through one reusable ValueAnimator, which each new move cancels first. The theme only sets
 * the thumb's shadow; setters supply the track and thumb colours.
 */
package com.zenbefen.android.widget.dashboard.views.switchwidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.widgets.SliderStyle;
import com.zenbefen.android.widget.ThemeListener;

import app.util.OSUtil;

public final class SwitchWidgetView extends View implements Checkable, ThemeListener {

    private final Paint onBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Both rectangles are set in onMeasure; afterwards only thumbRect's left edge moves, through
     * drags, animation and updateThumbPosition, while its top and size stay as measured.
     */
    private final RectF thumbRect = new RectF();
    private final RectF trackRect = new RectF();

    private GestureDetectorCompat gestureDetector;

    private ValueAnimator positionAnimator;

    private String themeName;

    private boolean checked = false;
    /**
     * True only when the gesture's ACTION_DOWN landed on the thumb; a tap clears it, so only a
     * drag or fling gets the snap and report on release.
     */
    private boolean dragging = false;

    private float cornerRadius = 0f;
    /**
     * Inset between the thumb and the track edge, set in initGestures by OSUtil.dpToPxInt from 3.
     */
    private float thumbPadding = 0f;

    private OnCheckedChangeListener onCheckedChangeListener;
    private Runnable checkChangeRunnable;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;

    public SwitchWidgetView(Context context) {
        super(context);
        initGestures();
    }

    public SwitchWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    /**
     * Built once, so onDetachedFromWindow can remove the same instance that setChecked posted.
     */
    @NonNull
    private Runnable getCheckChange() {
        if (checkChangeRunnable == null) {
            checkChangeRunnable = new Runnable() {
                @Override
                public void run() {
                    updateThumbPosition();
                }
            };
        }
        return checkChangeRunnable;
    }

    private float getNotSelectedPositionX() {
        return trackRect.left + thumbPadding;
    }

    /**
     * With a track from 0 to 90, a 54-wide thumb and padding 3, the checked left edge is 90 - 54 -
     * 3 = 33 and the unchecked one is 0 + 3 = 3.
     */
    private float getSelectedPositionX() {
        return trackRect.right - thumbRect.width() - thumbPadding;
    }

    private void notifyCheckedChange() {
        OnCheckedChangeListener changeListener = onCheckedChangeListener;
        if (changeListener != null) {
            changeListener.onCheckedChanged(this, checked);
        }
    }

    private boolean isTouchOnThumb(@NonNull MotionEvent e) {
        return thumbRect.contains(e.getX(), e.getY());
    }

    private void updateThumbPosition() {
        if (checked) {
            thumbRect.offsetTo(getSelectedPositionX(), thumbRect.top);
        } else {
            thumbRect.offsetTo(getNotSelectedPositionX(), thumbRect.top);
        }
        invalidate();
    }

    private void updateCheckedFromPosition() {
        // With the thumb centre at 30 (off) or 60 (on) and the track centre at 45, a thumb dragged
        // to left 18 has centre 45, which is not greater, so it stays unchecked.
        this.checked = thumbRect.centerX() > trackRect.centerX();
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // The track colour follows checked, so a drag that crosses the middle recolours the track
        // at once.
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, (checked ? onBackgroundPaint : offBackgroundPaint));
        canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbRect.width() / 2, thumbPaint);
    }

    @Override
    public void applyTheme2(@NonNull AppTheme theme) {
        // Restyling runs only on the first theme or when the theme's name changes.
        if (themeName == null || !TextUtils.equals(theme.getName(), themeName)) {
            themeName = theme.getName();

            SliderStyle sliderStyle = theme.widget.slider;

            final int shadowColor = theme.parseColor(sliderStyle.getHandleShadowColor(), sliderStyle.getHandleShadowAlpha());
            final Context context = getContext();
            int radius = OSUtil.dpToPxInt(sliderStyle.getHandleShadowBlur(), context);
            // The shadow is drawn below the circle, offset down by half its blur radius.
            thumbPaint.setShadowLayer(radius, 0, radius / 2f, shadowColor);
        }
    }

    @NonNull
    public ValueAnimator.AnimatorUpdateListener getAnimatorUpdateListener() {
        // A single instance is shared so that each removeUpdateListener call detaches exactly the
        // listener that animateThumb added.
        if (animatorUpdateListener == null) {
            animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    thumbRect.offsetTo((Float) animation.getAnimatedValue(), thumbRect.top);
                    invalidate();
                }
            };
        }
        return animatorUpdateListener;
    }

    protected void initGestures() {
        // Software rendering is set because the thumb paint uses a shadow layer on a circle rather
        // than on text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        thumbPadding = OSUtil.dpToPxInt(3, getContext());
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false for a touch that misses the thumb makes ACTION_DOWN unhandled,
                // so the view gets none of the rest of that gesture.
                dragging = isTouchOnThumb(e);
                return dragging;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a mostly horizontal fling counts; its direction, from the first event to
                // the last, picks the state.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    boolean isRightFling = e2.getX() > e1.getX();
                    setChecked(isRightFling);
                    animateThumb(true);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so subtracting it moves the
                // thumb with the finger; the result is clamped between the two end positions.
                float newX = Math.min(
                        Math.max(thumbRect.left - distanceX, getNotSelectedPositionX()),
                        getSelectedPositionX()
                );
                thumbRect.offsetTo(newX, thumbRect.top);
                updateCheckedFromPosition();
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap anywhere in a gesture that began on the thumb flips the state and reports
                // it at once.
                setChecked(!checked);
                animateThumb(true);
                notifyCheckedChange();
                // The tap has reported its state, so its release neither snaps nor reports again.
                dragging = false;
                return true;
            }
        });
    }

    protected void animateThumb(boolean toSelectedState) {
        // The argument only selects the duration, short for true and medium for false; the target
        // always comes from checked.
        @IntegerRes int animTimeId = toSelectedState ?
                android.R.integer.config_shortAnimTime :
                android.R.integer.config_mediumAnimTime;

        Resources resources = getResources();
        int duration = resources.getInteger(animTimeId);

        ValueAnimator.AnimatorUpdateListener listener = getAnimatorUpdateListener();

        // The listener is removed before cancelling, so the old animator moves the thumb no
        // further.
        if (positionAnimator != null) {
            positionAnimator.removeUpdateListener(listener);
            positionAnimator.cancel();
        }

        // Starting from the current left edge lets an animation begun mid-drag continue from where
        // the finger let go.
        positionAnimator = ValueAnimator.ofFloat(
                thumbRect.left,
                checked ? getSelectedPositionX() : getNotSelectedPositionX()
        ).setDuration(duration);
        positionAnimator.addUpdateListener(listener);
        positionAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The posted runnable and any running animation are dropped so neither touches the view
        // after it leaves the window.
        if (checkChangeRunnable != null) {
            removeCallbacks(checkChangeRunnable);
        }

        if (positionAnimator != null) {
            positionAnimator.removeUpdateListener(getAnimatorUpdateListener());
            positionAnimator.cancel();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // New bounds change the track, so the thumb is re-placed at the end that matches checked.
        if (changed) {
            updateThumbPosition();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int contentLeft = 0;

        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int h = MeasureSpec.getSize(heightMeasureSpec);

        int trackWidth  = w;
        // The track is as wide as the view and two thirds as tall, capped at the available height:
        // width 90 and height 100 give a 60-high track centred at top 20.
        int trackHeight = (trackWidth * 2) / 3;
        if (trackHeight > h) {
            trackHeight = h;
        }

        int contentTop = (h - trackHeight) / 2;

        trackRect.set(
                contentLeft,
                contentTop,
                contentLeft + trackWidth,
                contentTop + trackHeight
        );
        // A radius of half the height makes the track ends full semicircles.
        cornerRadius = trackHeight / 2f;

        float selectedPosX = isChecked() ? getSelectedPositionX() : getNotSelectedPositionX();
        float thumbPadding = this.thumbPadding;
        // The thumb is a square of side trackHeight minus twice the padding, inset by the padding
        // from the top and bottom, and drawn as a circle of that diameter.
        thumbRect.set(
                selectedPosX,
                trackRect.top + thumbPadding,
                selectedPosX + trackHeight - thumbPadding * 2,
                trackRect.bottom - thumbPadding
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // The detector sees every event before the handling below, so a fling has set its state
        // by the time the release snaps to it and reports it.
        boolean handled = gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (isTouchOnThumb(event)) {
                    // Stops a scrolling parent from taking over a horizontal drag that began on
                    // the thumb; the release hands control back.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // At the end of a gesture that began on the thumb and was no tap, snap to the nearer
                // side and report the state.
                if (dragging) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    updateCheckedFromPosition();
                    animateThumb(false);
                    notifyCheckedChange();
                }
                break;
            }
        }

        return handled;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // A running thumb animation is dropped, as in animateThumb, so it cannot carry the thumb
        // back toward the old state.
        if (positionAnimator != null) {
            positionAnimator.removeUpdateListener(getAnimatorUpdateListener());
            positionAnimator.cancel();
        }
        // Before the first measure the track is empty, so the placement is posted to the view's
        // queue rather than made against zero-sized bounds.
        if (getMeasuredWidth() > 0) {
            updateThumbPosition();
        } else {
            post(getCheckChange());
        }
    }

    public void setOffBackgroundColor(int color) {
        offBackgroundPaint.setColor(color);
    }

    public void setOnBackgroundColor(int color) {
        onBackgroundPaint.setColor(color);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
    }

    @Override
    public void toggle() {
        // Unlike setChecked, the thumb is not moved at once; it animates from where it is to the
        // new end, and listeners are told immediately.
        this.checked = !this.checked;
        animateThumb(false);
        notifyCheckedChange();
    }

    @Nullable
    public String getThemeName() {
        return themeName;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchWidgetView view, boolean isChecked);
    }

}
