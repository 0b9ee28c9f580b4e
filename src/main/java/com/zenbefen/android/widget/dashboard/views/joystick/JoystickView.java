/*
 * Draws a circular pad with a draggable handle and turns the handle's pixel offset from the center
 * into integer axis values for a JoystickEventListener. onTouchEvent takes hold of one pointer
 * that lands on the handle. handleMove then passes that pointer's position through notifyMove,
 * which clamps the offset, converts it in updateValues and reports only moves larger than
 * moveResolution. Releasing the pointer can start a short animation back to center.
 * updateDimensions sizes every radius at layout, onDraw rotates the artwork to the screen
 * orientation, and applyTheme2 colors the paints from the current theme.
 */
package com.zenbefen.android.widget.dashboard.views.joystick;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.JoystickStyle;
import com.zenbefen.android.widget.ThemeListener;

import listener.JoystickEventListener;

import app.util.OSUtil;
import app.util.JoystickUtils.OrientationEvent;

public class JoystickView extends View implements ThemeListener {

    /**
     * Center and edge colors of the radial shading that getInnerGradient lays over the handle.
     */
    private static final int INNER_GRADIENT_CENTER_COLOR = Color.parseColor("#4dffffff");
    private static final int INNER_GRADIENT_EDGE_COLOR = Color.parseColor("#4d818181");

    /**
     * Latest axis outputs, clamped to the movement ranges and passed to the listener.
     */
    private int valueY;
    private int valueX;

    private Paint backgroundPaint;
    private Paint backgroundStrokePaint;

    private int centerX;
    private int centerY;
    /**
     * Smaller of the measured width and height; the pad and handle sizes derive from it.
     */
    private int diameter;

    private int outerRadius;
    private int strokeRadius;

    /**
     * Handle center relative to the view center in pixels, in the unrotated touch frame.
     */
    private float offsetX;
    private float offsetY;

    /**
     * Output magnitude at full deflection. movementRangeY stays 0 unless setMovementRangeY is
     * called, and then valueY is always 0.
     */
    private float movementRangeX;
    private float movementRangeY;

    /**
     * Farthest the handle center may move from the pad center, in pixels.
     */
    private int movementRadius;

    /**
     * Minimum change in offset, in pixels on either axis, before a non-forced move is reported.
     */
    private float moveResolution;

    /**
     * Offset at the last report; the throttle in notifyMove measures from here.
     */
    private float lastNotifiedX;
    private float lastNotifiedY;

    private JoystickEventListener onMoveListener;

    /**
     * Gap between the handle center and the point where the finger landed. It is subtracted so the
     * handle does not jump under a finger that grabs it off-center.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    private int handleRadius;
    private int handleColor;
    private Paint handlePaint;
    private Paint handleStrokePaint;
    private Paint handleColorPaint;

    private OrientationEvent screenOrientation;

    private boolean autoReturnToCenter;

    private boolean yAxisInverted;
    private boolean xAxisInverted;

    /**
     * Id of the pointer dragging the handle, or -1 while none is.
     */
    private int pointerId;

    /**
     * Created lazily in onDraw and dropped by updateDimensions when the handle radius changes.
     */
    private Bitmap innerGradientBitmap;
    private Bitmap shadowGradientBitmap;

    private Paint centerPaint;

    /**
     * Inset of the pad circle from the view's edge: 12dp by default and 4dp for size levels below
     * 4.
     */
    private int ringMargin;
    private int sizeLevel;

    /**
     * Name of the applied theme, so that applyTheme2 skips reapplying the same one.
     */
    private String themeName;

    public JoystickView(Context context) {
        super(context);

        pointerId = -1;
        touchOffsetX = 0;
        touchOffsetY = 0;

        handleColor = 0xFFFFFFFF;

        screenOrientation = OrientationEvent.UNKNOWN;

        init();
    }

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);

        pointerId = -1;
        touchOffsetX = 0;
        touchOffsetY = 0;

        handleColor = 0xFFFFFFFF;

        screenOrientation = OrientationEvent.UNKNOWN;

        init();
    }

    private void updateValues() {
        // The offset is scaled linearly: with a movementRadius of 30 and a range of 10, an offsetX
        // of 15 gives 5.
        int X = Math.round(offsetX / movementRadius * movementRangeX);
        int Y = Math.round(offsetY / movementRadius * movementRangeY);

        // Screen y grows downward, so with the default flag set a downward drag gives a positive
        // Y, and with it cleared the value is negated.
        if (!yAxisInverted) {
            Y *= -1;
        }

        if (xAxisInverted) {
            X *= -1;
        }

        valueX = X;
        valueY = Y;

        // Clamps to the range whichever sign the range has. For a range of -10 the comparisons
        // flip, and the bounds are still -10 to 10.
        if (movementRangeX >= 0) {
            if (X < -movementRangeX) {
                valueX = (int) -movementRangeX;
            }
            if (valueX > movementRangeX) {
                valueX = (int) movementRangeX;
            }
        } else {
            if (X > -movementRangeX) {
                valueX = (int) -movementRangeX;
            }
            if (valueX < movementRangeX) {
                valueX = (int) movementRangeX;
            }
        }

        if (movementRangeY >= 0) {
            if (Y < -movementRangeY) {
                valueY = (int) -movementRangeY;
            }
            if (valueY > movementRangeY) {
                valueY = (int) movementRangeY;
            }
        } else {
            if (Y > -movementRangeY) {
                valueY = (int) -movementRangeY;
            }
            if (valueY < movementRangeY) {
                valueY = (int) movementRangeY;
            }
        }
    }

    private void clampToCircle() {
        // Run only on a freshly assigned offset: the touch offset is subtracted on every call, so
        // two calls on the same values would shift the handle twice.
        offsetX = offsetX - touchOffsetX;
        offsetY = offsetY - touchOffsetY;

        double radial = Math.sqrt((offsetX * offsetX) + (offsetY * offsetY));
        // Points past movementRadius are pulled back along the same direction. An offset of (300,
        // 400) with a radius of 100 has length 500 and becomes (60, 80).
        if (radial > movementRadius) {
            offsetX = (int) ((offsetX / radial) * movementRadius);
            offsetY = (int) ((offsetY / radial) * movementRadius);
        }
    }

    /**
     * Renders a 2r by 2r bitmap holding a circle filled with a radial shade. The radius check
     * keeps RadialGradient from receiving a zero radius, and onDraw returns early at radius 0, so
     * it never asks for an empty bitmap.
     */
    private Bitmap getInnerGradient() {
        int radius = handleRadius;

        Paint imgPaint = new Paint();
        if (radius > 0) {
            RadialGradient gradient = new RadialGradient(radius, radius, radius,
                    INNER_GRADIENT_CENTER_COLOR, INNER_GRADIENT_EDGE_COLOR, Shader.TileMode.CLAMP);
            imgPaint.setDither(true);
            imgPaint.setShader(gradient);
        }

        Bitmap target = Bitmap.createBitmap(2 * radius, 2 * radius, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(target);
        tempCanvas.drawCircle(radius, radius, radius, imgPaint);
        return target;
    }

    /**
     * Same construction, with opaque black fading to transparent; onDraw places it a little below
     * the handle as a shadow.
     */
    private Bitmap getShadowGradient() {
        int radius = handleRadius;

        Paint imgPaint = new Paint();
        if (radius > 0) {
            RadialGradient gradient = new RadialGradient(radius, radius, radius,
                    0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
            imgPaint.setDither(true);
            imgPaint.setShader(gradient);
        }

        Bitmap target = Bitmap.createBitmap(2 * radius, 2 * radius, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(target);
        tempCanvas.drawCircle(radius, radius, radius, imgPaint);
        return target;
    }

    private void init() {
        // The paints must exist before applyTheme2 at the end writes colors into them.
        setFocusable(true);

        ringMargin = OSUtil.dpToPxInt(12, getContext());

        handleColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handleColorPaint.setColor(Color.WHITE);
        handleColorPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);

        backgroundStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundStrokePaint.setStyle(Paint.Style.STROKE);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.FILL);

        handleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handleStrokePaint.setStyle(Paint.Style.STROKE);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);

        // Defaults: an X range of 10, a half-pixel report threshold, the Y flag set, the X flag
        // clear and auto-return on.
        setMovementRangeX(10);
        setMoveResolution(0.5f);
        setYAxisInverted(true);
        setXAxisInverted(false);
        setAutoReturnToCenter(true);

        applyTheme2(ThemesManager.getInstance()
                .getCurrentTheme());
    }

    private int measureSize(int measureSpec) {
        int result = 0;

        int specModeWidth = MeasureSpec.getMode(measureSpec);
        int specSizeWidth = MeasureSpec.getSize(measureSpec);

        // An unspecified spec gets 200 pixels; AT_MOST and EXACTLY both take the full offered
        // size.
        if (specModeWidth == MeasureSpec.UNSPECIFIED) {
            result = 200;
        } else {
            result = specSizeWidth;
        }

        return result;
    }

    private boolean handleMove(MotionEvent ev) {
        if (pointerId != -1) {

            // The pointer is looked up by id because its index can change as other fingers go down
            // or up.
            final int pointerIndex = ev.findPointerIndex(pointerId);
            offsetX = ev.getX(pointerIndex) - centerX;
            offsetY = ev.getY(pointerIndex) - centerY;

            notifyMove(false);

            invalidate();

            return true;
        }

        // No tracked pointer means the move is not consumed.
        return false;
    }

    private void updateDimensions() {
        // Example: a 200x300 view gives a diameter of 200, a center of (100, 150), a handle radius
        // of 60 and a movementRadius of 100 - 70 = 30. At full travel the handle edge then stops
        // 10 pixels, a sixth of its radius, short of the view's edge.
        this.diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());

        this.centerX = getMeasuredWidth() / 2;
        this.centerY = getMeasuredHeight() / 2;

        outerRadius = (diameter / 2) - ringMargin;
        // A stroke is centered on its path, so pulling in by half its width keeps the ring inside
        // the filled circle.
        strokeRadius = (int) (outerRadius - (backgroundStrokePaint.getStrokeWidth() / 2));

        int radius = Math.round(diameter * 0.3f);
        // Bitmaps are recycled only when the radius really changes; onDraw rebuilds them at the
        // new size.
        if (radius != handleRadius) {
            if (innerGradientBitmap != null) {
                innerGradientBitmap.recycle();
            }
            innerGradientBitmap = null;

            if (shadowGradientBitmap != null) {
                shadowGradientBitmap.recycle();
            }
            shadowGradientBitmap = null;
        }
        this.handleRadius = radius;

        int offset = this.handleRadius * 7 / 6;
        this.movementRadius = Math.min(centerX, centerY) - offset;
    }

    private void notifyMove(boolean force) {
        // Clamping and value computation run even without a listener, so valueX and valueY stay
        // current for onDraw-independent state.
        clampToCircle();
        updateValues();

        if (onMoveListener != null) {
            // force skips the throttle, and the return animation uses it so that each frame is
            // reported.
            if (force) {
                lastNotifiedX = offsetX;
                lastNotifiedY = offsetY;

                onMoveListener.onJoystickMoved(this, valueX, valueY);

            } else {
                // The throttle compares pixel offsets, not outputs. With a threshold of 0.5, a 1
                // pixel move is reported even when the rounded value stays the same.
                boolean notifyX = Math.abs(offsetX - lastNotifiedX) >= moveResolution;
                boolean notifyY = Math.abs(offsetY - lastNotifiedY) >= moveResolution;

                if (notifyX || notifyY) {
                    lastNotifiedX = offsetX;
                    lastNotifiedY = offsetY;

                    onMoveListener.onJoystickMoved(this, valueX, valueY);
                }
            }
        }
    }

    private void animateReturnToCenter() {
        // With auto-return off, the handle stays where it was left and no release callback is
        // sent.
        if (autoReturnToCenter) {

            // Cleared first so the clampToCircle call on each frame does not subtract a stale grab
            // offset.
            touchOffsetX = touchOffsetY = 0.0f;

            ValueAnimator xAnimator = ValueAnimator.ofFloat(offsetX, 0.0f);
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offsetX = (float) animation.getAnimatedValue();
                    // Each axis animates on its own animator, and the other axis keeps its last
                    // value until its own update arrives.
                    notifyMove(true);
                    invalidate();
                }
            });

            ValueAnimator yAnimator = ValueAnimator.ofFloat(offsetY, 0.0f);
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offsetY = (float) animation.getAnimatedValue();
                    notifyMove(true);
                    invalidate();
                }
            });


            AnimatorSet set = new AnimatorSet();
            set.playTogether(xAnimator, yAnimator);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (onMoveListener != null) {
                        onMoveListener.onJoystickReturnedToCenter(JoystickView.this);
                    }
                }
            });
            set.setDuration(200);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();

            if (onMoveListener != null) {
                // This fires right after the animation starts, before the handle has arrived.
                // onJoystickReturnedToCenter fires when the 200 ms animation ends.
                onMoveListener.onJoystickReleased(JoystickView.this);
            }

        }
    }

    @Override
    public void applyTheme2(AppTheme theme) {
        // Reapplied only when the theme name differs; because themeName starts null, the first
        // call always applies.
        if (themeName == null || !TextUtils.equals(themeName, theme.getName())) {

            themeName = theme.getName();

            JoystickStyle style = theme.widget.joystick;
            Context context = getContext();

            backgroundPaint.setColor(theme.parseColor(style.getBackgroundColor()));
            // setColor also replaces the paint's alpha, so the style alpha, scaled from 0..1 to
            // 0..255, has to come after it.
            backgroundPaint.setAlpha((int) (style.getBackgroundAlpha() * 255));

            backgroundStrokePaint.setColor(theme.parseColor(style.getBackgroundStrokeColor()));
            backgroundStrokePaint.setStrokeWidth(OSUtil.dpToPxInt(style.getBackgroundStrokeWidth(), context));
            backgroundStrokePaint.setAlpha((int) (style.getBackgroundStrokeAlpha() * 255));

            handleStrokePaint.setColor(theme.parseColor(style.getHandleStrokeColor()));
            handleStrokePaint.setStrokeWidth(OSUtil.dpToPxInt(style.getHandleStrokeWidth(), context));

            invalidate();

        }
    }

    public JoystickEventListener getOnJostickMoveListener() {
        return onMoveListener;
    }

    public OrientationEvent getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * Centers the handle at once, with no animation and no listener report.
     */
    public void resetPosition() {
        offsetX = 0;
        offsetY = 0;

        touchOffsetX = touchOffsetY = 0.0f;
        invalidate();
    }

    public void setAutoReturnToCenter(boolean b) {
        this.autoReturnToCenter = b;
    }

    public void setHandleSize(int size, int sizeLevel) {
        // Acts only when the level changes. The margin switches between 4dp and 12dp, and the
        // dimensions are recomputed at once from the current measured size.
        if (this.sizeLevel != sizeLevel) {
            if (sizeLevel < 4) {
                ringMargin = OSUtil.dpToPxInt(4, getContext());
            } else {
                ringMargin = OSUtil.dpToPxInt(12, getContext());
            }

            this.sizeLevel = sizeLevel;
            updateDimensions();
            invalidate();
        }
    }

    public void setHandleColor(int hc) {
        this.handleColor = hc;

        handlePaint.setColor(handleColor);
        handleColorPaint.setColor(handleColor);

        invalidate();
    }

    public void setMoveResolution(float min) {
        this.moveResolution = min;
    }

    public void setMovementRangeX(float r) {
        this.movementRangeX = r;
    }

    public void setMovementRangeY(float r) {
        this.movementRangeY = r;
    }

    /**
     * Reverses updateValues, turning axis values into pixel offsets and swapping or negating axes
     * per orientation. In portrait, an x of 5 with a range of 10 and a movementRadius of 30 gives
     * an offsetX of 15. Nothing is clamped or reported.
     */
    public void setOffset(int x, int y) {
        switch (screenOrientation) {
            case LANDSCAPE: {
                offsetX = Math.round(y * movementRadius / movementRangeX);
                offsetY = Math.round(x * movementRadius / movementRangeY);
                break;
            }
            case REVERSED_LANDSCAPE: {
                offsetX = Math.round(-y * movementRadius / movementRangeX);
                offsetY = Math.round(-x * movementRadius / movementRangeY);
                break;
            }
            case REVERSED_PORTRAIT: {
                offsetX = Math.round(-x * movementRadius / movementRangeX);
                offsetY = Math.round(y * movementRadius / movementRangeY);
                break;
            }
            default: {
                offsetX = Math.round(x * movementRadius / movementRangeX);
                offsetY = Math.round(-y * movementRadius / movementRangeY);
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero until the first layout; nothing can be drawn without dimensions.
        if (handleRadius == 0) {
            return;
        }

        canvas.save();

        int degrees = 0;
        float offsetX;
        float offsetY;

        // Offsets are pre-rotated against the canvas rotation below so the handle still lands
        // under the finger. In LANDSCAPE, the point (cx + offsetY, cy - offsetX) turned 90 degrees
        // clockwise about the center ends at (cx + offsetX, cy + offsetY). Only the direction of
        // the artwork, such as where the shadow falls, follows the screen.
        switch (screenOrientation) {
            case LANDSCAPE: {
                degrees = 90;
                offsetX = this.centerX + this.offsetY;
                offsetY = this.centerY - this.offsetX;
                break;
            }
            case REVERSED_LANDSCAPE: {
                degrees = 270;
                offsetX = this.centerX - this.offsetY;
                offsetY = this.centerY + this.offsetX;
                break;
            }
            case REVERSED_PORTRAIT: {
                degrees = 180;
                offsetX = this.centerX - this.offsetX;
                offsetY = this.centerY - this.offsetY;
                break;
            }
            default: {
                offsetX = this.centerX + this.offsetX;
                offsetY = this.centerY + this.offsetY;
                break;
            }
        }

        if (degrees > 0) {
            canvas.rotate(degrees, centerX, centerY);
        }

        canvas.drawCircle(centerX, centerY, outerRadius, backgroundPaint);
        canvas.drawCircle(centerX, centerY, strokeRadius, backgroundStrokePaint);

        if (shadowGradientBitmap == null) {
            shadowGradientBitmap = getShadowGradient();
        }
        // The top sits three quarters of a radius above the handle center rather than a full
        // radius, which shifts the shadow a quarter radius down in the rotated frame.
        canvas.drawBitmap(shadowGradientBitmap, offsetX - handleRadius,
                offsetY - ((handleRadius * 3) / 4f), handlePaint);

        canvas.drawCircle(offsetX, offsetY, handleRadius, handlePaint);

        if (innerGradientBitmap == null) {
            innerGradientBitmap = getInnerGradient();
        }
        canvas.drawBitmap(innerGradientBitmap, offsetX - handleRadius,
                offsetY - handleRadius, handlePaint);

        canvas.drawCircle(offsetX, offsetY, handleRadius, handleStrokePaint);

        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Recomputed on every layout pass, whether or not the bounds changed.
        updateDimensions();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled view consumes nothing and leaves the handle where it is.
        if (!isEnabled()) {
            return false;
        }
        final int actionMasked = ev.getAction();

        // Masking strips the pointer-index bits so that secondary-pointer actions match their
        // cases.
        switch (actionMasked & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (pointerId == -1) {
                    final int actionX = (int) ev.getX();
                    final int actionY = (int) ev.getY();

                    final float dx = actionX - centerX - offsetX;
                    final float dy = actionY - centerY - offsetY;

                    // The grab test uses the square around the handle's current position, which
                    // may still be animating, not the circle. A touch outside it stays unconsumed
                    // for other views.
                    if (Math.abs(dx) > handleRadius || Math.abs(dy) > handleRadius) {
                        setPointerId(-1);
                    } else if (actionX >= 0 && actionX < diameter) {
                        touchOffsetX = dx;
                        touchOffsetY = dy;

                        setPointerId(ev.getPointerId(0));

                        // Keeps parents such as scroll containers from taking over the drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                return handleMove(ev);
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE: {

                // The parent may intercept again, and if a pointer was tracked the handle heads
                // back to center and tracking ends.
                getParent().requestDisallowInterceptTouchEvent(false);

                if (pointerId != -1) {
                    animateReturnToCenter();
                    setPointerId(-1);
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                if (pointerId == -1) {
                    // The index of the finger going down comes from the action bits. Only one
                    // pointer is tracked, so extra fingers are ignored while one holds the handle.
                    final int actionIndex = (actionMasked & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    // Just in case...
                    if (actionIndex < ev.getPointerCount()) {
                        final int id = ev.getPointerId(actionIndex);
                        final int actionX = (int) ev.getX(actionIndex);
                        final int actionY = (int) ev.getY(actionIndex);

                        final float dx = actionX - centerX - offsetX;
                        final float dy = actionY - centerY - offsetY;

                        if (Math.abs(dx) > handleRadius || Math.abs(dy) > handleRadius) {
                            setPointerId(-1);
                            break;
                        } else if (actionX >= 0 && actionX < diameter) {
                            touchOffsetX = dx;
                            touchOffsetY = dy;

                            setPointerId(id);

                            getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        }
                    }
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Interception is re-allowed on any finger lift, but the handle is released only
                // when the lifted pointer is the tracked one.
                getParent().requestDisallowInterceptTouchEvent(false);

                if (pointerId != -1) {
                    final int actionIndex = (actionMasked & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    // Just in case...
                    if (actionIndex < ev.getPointerCount()) {
                        final int id = ev.getPointerId(actionIndex);
                        if (id == pointerId) {
                            animateReturnToCenter();
                            setPointerId(-1);
                            return true;
                        }
                    }
                }

                break;
            }
        }

        return false;
    }

    public void setOnJostickMovedListener(JoystickEventListener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    public void setPointerId(int pointerId) {
        this.pointerId = pointerId;
    }

    public void setScreenOrientation(OrientationEvent event) {
        this.screenOrientation = event;
        invalidate();
    }

    public void setXAxisInverted(boolean flipXAxis) {
        this.xAxisInverted = flipXAxis;
    }

    public void setYAxisInverted(boolean flipYAxis) {
        this.yAxisInverted = flipYAxis;
    }

    public int getHandleColor() {
        return handleColor;
    }

    public float getMovementRangeX() {
        return movementRangeX;
    }

    public float getMovementRangeY() {
        return movementRangeY;
    }

    public String getThemeName() {
        return themeName;
    }
}
