/*
 * Draws a circular color picker and turns touches in it into colors. The angle around the centre
 * gives the hue, the distance from the centre gives the saturation, and brightness stays at full.
 * onLayout sizes the circle, builds the hue and whitening shaders and places the thumb for the
 * current color. Touch events run handleTouch, which picks a color and moves the thumb, and
 * setColor maps a color back to a thumb position. Picked colors are pushed into colorSelector, and
 * getColor reads from it rather than from the color field.
 */
package com.zenbefen.android.widget.dashboard.views.rgb;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import common.Dimens;
import common.Styleables;

public class CircleRGBView extends View {

    /**
     * Centre of the thumb in view coordinates, written only by moveThumb, which pulls it onto the
     * rim if it would fall outside the circle.
     */
    private PointF thumbPoint = new PointF();
    private int color = 0xFFFF00FF;
    private SliderBaseView colorSelector = new SliderBaseView();
    private int initialColor = 0xFF24C48E;

    /**
     * Radius of the color circle in pixels, set in onLayout and 0 before then.
     */
    private float radius;
    private float thumbRadius;
    private float centerX;
    private float centerY;

    private Paint huePaint;
    private Paint brightnessPaint;
    private Paint thumbPaint;
    private Paint thumbInnerPaint;
    private Paint thumbOuterPaint;

    /**
     * When true, touches only move the thumb until the final ACTION_UP picks the color, and
     * setColor does not pass colors to colorSelector.
     */
    private boolean onlyUpdateOnTouchEventUp;

    public CircleRGBView(Context context) {
        this(context, null);
    }

    public CircleRGBView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRGBView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //Get attributes
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.CircleRGBView);
        onlyUpdateOnTouchEventUp = ta.getBoolean(Styleables.CircleRGBView_onlyUpdateOnTouchEventUp, false);
        ta.recycle();

        // The dimension is the thumb's diameter, so half of it is the radius used for drawing and
        // for the room onLayout leaves at the edge.
        thumbRadius = getResources().getDimension(Dimens.rgbThumbSize) / 2f;
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brightnessPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setDither(true);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(4);

        thumbInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbInnerPaint.setDither(true);
        thumbInnerPaint.setColor(0xC0404040);
        thumbInnerPaint.setStyle(Paint.Style.STROKE);
        thumbInnerPaint.setStrokeWidth(1);

        thumbOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbOuterPaint.setDither(true);
        thumbOuterPaint.setColor(0x00404040);
        thumbOuterPaint.setStyle(Paint.Style.STROKE);
        thumbOuterPaint.setStrokeWidth(1);
    }

    /**
     * Hue is atan2 with dx negated, shifted by 180 into the range 0 to 360. A point straight left
     * of the centre gives 180, straight up (negative dy) gives 90, and straight down gives 270.
     * Saturation is the distance divided by radius and clamped to 0..1, so the centre is white and
     * the rim or anything beyond it is fully saturated.
     */
    private int pointToColor(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        double distanceFromCenter = Math.sqrt((dx * dx) + (dy * dy));
        float[] hsv = {0, 0, 1};
        hsv[0] = (float) (Math.atan2(dy, -dx) / Math.PI * 180f) + 180;

        hsv[1] = Math.max(0f, Math.min(1f, (float) (distanceFromCenter / radius)));
        return Color.HSVToColor(hsv);
    }

    private void handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean isLatest = event.getActionMasked() == MotionEvent.ACTION_UP;

        // In update-on-up mode only ACTION_UP picks a color, but the thumb below still follows
        // every event.
        if (!onlyUpdateOnTouchEventUp || isLatest) {
            int pointColor = pointToColor(x, y);
            color = pointColor;
            colorSelector.setPosition(pointColor, true, isLatest);
        }

        moveThumb(x, y);
    }

    /**
     * Points outside the circle are pulled back along the line from the centre. Example: centre
     * (100,100), radius 80, touch (200,100) gives distance 100, so dx becomes 100*0.8 = 80 and the
     * thumb lands at (180,100).
     */
    private void moveThumb(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        double newRadius = Math.sqrt((dx * dx) + (dy * dy));
        if (newRadius > radius) {
            dx = (float) (dx * (radius / newRadius));
            dy = (float) (dy * (radius / newRadius));
        }
        thumbPoint.x = dx + centerX;
        thumbPoint.y = dy + centerY;
        invalidate();
    }

    /**
     * Reverses pointToColor: saturation times radius gives the distance and the hue in radians
     * gives the direction, with sin negated because screen y grows downward. Hue 90 at saturation
     * 1 puts the thumb radius pixels straight above the centre, where pointToColor reads 90 again.
     * Before layout, radius and centre are 0 and the thumb lands at the origin, so onLayout calls
     * this again.
     */
    public void setColor(int color, boolean force) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        double thR = hsv[1] * radius;
        double angle = (float) ((hsv[0] / 180) * Math.PI);
        double dx = thR * Math.cos(angle);
        double dy = thR * -Math.sin(angle);

        moveThumb((float) (dx + centerX), (float) (dy + centerY));
        this.color = color;
        if (!onlyUpdateOnTouchEventUp) {
            colorSelector.setPosition(color, false, force);
        }
    }

    public void setInitialColor(int color) {
        initialColor = color;
        setColor(color, true);
    }

    /**
     * Can differ from the color field, for example after setColor in update-on-up mode, which
     * leaves colorSelector unchanged.
     */
    public int getColor() {
        return colorSelector.getPosition();
    }

    /**
     * The hue sweep is drawn first, the white radial overlay on top of it, and the thumb rings
     * last so they stay visible.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, huePaint);
        canvas.drawCircle(centerX, centerY, radius, brightnessPaint);
        canvas.drawCircle(thumbPoint.x, thumbPoint.y, thumbRadius, thumbPaint);
        canvas.drawCircle(thumbPoint.x, thumbPoint.y, thumbRadius - 2, thumbInnerPaint);
        canvas.drawCircle(thumbPoint.x, thumbPoint.y, thumbRadius + 2, thumbOuterPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            int width = right - left;
            int height = bottom - top;

            float maxRadiusX = width - getPaddingLeft() - getPaddingRight();
            float maxRadiusY = height - getPaddingTop() - getPaddingBottom();

            // Leaves room for the thumb at the rim. Example: 300x200 with no padding and
            // thumbRadius 12 gives 200*0.5 - 12 = 88. A negative result skips the rest and keeps
            // the previous centre and shaders.
            radius = Math.min(maxRadiusX, maxRadiusY) * 0.5f - thumbRadius;
            if (radius < 0) {
                return;
            } else {
                centerX = width * 0.5f;
                centerY = height * 0.5f;

                // Places the thumb again for the stored color now that radius and centre are
                // known.
                setColor(color, false);

                // SweepGradient starts at 3 o'clock and runs clockwise, so each angle shows the
                // hue pointToColor reads there. Straight down, a quarter turn, falls between
                // magenta and blue, matching 270.
                SweepGradient sweepGradient = new SweepGradient(centerX, centerY,
                        new int[]{0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
                                0xFF00FF00, 0xFFFFFF00, 0xFFFF0000}, null);
                huePaint.setShader(sweepGradient);

                // Opaque white at the centre fades to transparent at the rim, which matches
                // saturation rising with distance.
                RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius,
                        0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
                brightnessPaint.setShader(radialGradient);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from taking the gesture while the thumb is dragged.
                // ACTION_UP releases this again.
                getParent().requestDisallowInterceptTouchEvent(true);
                handleTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                handleTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
                handleTouch(event);
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnlyUpdateOnTouchEventUp(boolean onlyUpdateOnTouchEventUp) {
        this.onlyUpdateOnTouchEventUp = onlyUpdateOnTouchEventUp;
    }
}
