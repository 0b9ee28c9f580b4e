/*
 * Draws a round indicator made of three parts: an outlined circle, a filled circle in the set
 * color and alpha, and a white highlight quarter arc shown only while alpha is positive. onMeasure
 * fixes the center, radius and arc bounds that onDraw uses, so the geometry changes only on a
 * remeasure. Color and alpha are kept as fields and reapplied together to the fill paint, because
 * setting a paint color resets its alpha.
 */
package com.zenbefen.android.widget.dashboard.views.led;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.widgets.LedStyle;

import app.util.OSUtil;

/**
 * Custom view class for showing LED state
 */
public class LEDStateView extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Computed in onMeasure and only read by onDraw.
     */
    private float centerX, centerY, radius;
    private int strokeWidth;
    private RectF arcBounds = new RectF();
    /**
     * Both start at 0, so only the outline is visible until setAlpha gives a positive value.
     */
    private int color, alpha;

    public LEDStateView(Context context) {
        super(context);
        initPaints();
    }

    public LEDStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        strokeWidth = OSUtil.dpToPxInt(1f, getContext());
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint.setStyle(Paint.Style.FILL);

        arcPaint.setColor(Color.WHITE);
        // Initial arc transparency; setAlpha and setColor later replace it with the fill alpha.
        arcPaint.setAlpha(102);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }

        canvas.drawCircle(centerX, centerY, radius, strokePaint);
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        if (alpha > 0) {
            // Quarter arc from 180 to 270 degrees, the upper-left edge, inset inside the circle.
            canvas.drawArc(arcBounds, 180, 90, false, arcPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        int size;

        // True only for EXACTLY specs; AT_MOST and UNSPECIFIED fall back to the default size.
        boolean widthWrap = widthMode == MeasureSpec.EXACTLY;
        boolean heightWrap = heightMode == MeasureSpec.EXACTLY;

        if (widthWrap && heightWrap) {
            width = widthSize;
            height = heightSize;
            centerX = width / 2f;
            centerY = height / 2f;
            size = Math.min(width, height);
        } else {
            // Example: at density 2 with a 2 px stroke, 16 dp is 32 px, which gives 32 * 2 + 2 =
            // 66 px.
            int defaultSize = OSUtil.dpToPxInt(16f, getContext()) * 2 + strokeWidth;
            if (widthWrap) {
                width = widthSize;
                height = defaultSize;
                size = Math.min(widthSize, defaultSize);
            } else if (heightWrap) {
                // The width follows the exact height but never exceeds the default size.
                width = Math.min(heightSize, defaultSize);
                height = heightSize;
                size = width;
            } else {
                width = height = size = defaultSize;
            }
            centerX = width / 2f;
            centerY = height / 2f;
        }

        // With size 66 and stroke 2, the radius is 5 * 62 / 12, about 25.8 px, which leaves a
        // margin around the circle.
        radius = 5 * (size - strokeWidth * 2) / 12f;

        // The arc runs two stroke widths inside the outline, about 21.8 px in the example above.
        float tmpRadius = radius - strokeWidth * 2;
        arcBounds.left = centerX - tmpRadius;
        arcBounds.right = centerX + tmpRadius;
        arcBounds.top = centerY - tmpRadius;
        arcBounds.bottom = centerY + tmpRadius;

        setMeasuredDimension(width, height);
    }

    /**
     * Set alpha of color (0-255)
     *
     * @param a Value of alpha for color
     */
    public void setAlpha(int a) {
        if (alpha != a) {
            this.alpha = a;
            fillPaint.setColor(color);
            // Alpha is set after the color because Paint.setColor overwrites alpha.
            fillPaint.setAlpha(alpha);
            arcPaint.setAlpha(a);
            invalidate();
        }
    }

    /**
     * Set color for view.
     *
     * @param newColor Color to apply
     */
    public void setColor(int newColor) {
        if (color != newColor) {
            this.color = newColor;
            fillPaint.setColor(color);
            fillPaint.setAlpha(alpha);
            arcPaint.setAlpha(alpha);
            invalidate();
        }
    }

    public void setStyle(AppTheme theme) {
        LedStyle ledStyle = theme.widget.led;
        // The stroke is at least 1 px even on low-density screens; the radius and arc bounds keep
        // the earlier width until the next measure.
        this.strokeWidth = OSUtil.dpToPxInt(1, getContext());
        if (strokeWidth < 1) {
            strokeWidth = 1;
        }
        strokePaint.setStrokeWidth(strokeWidth);
        int strokeColor = theme.parseColor(ledStyle.getStrokeColor());
        strokePaint.setColor(strokeColor);
        arcPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }
}
