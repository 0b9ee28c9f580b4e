/*
 * Renders a 16-column, 2-row character display. Callers place text into a 32-slot char buffer with
 * write or wipe it with clear, and each change rebuilds the per-cell strings and invalidates.
 * onSizeChanged splits the padded area into cells, picks a text size through fitTextSize and
 * precomputes every cell's draw position. onDraw then draws the text at those positions over a
 * rounded background. Text sizes snap to a fixed ladder and are memoized in a cache that all
 * instances share.
 */
package com.zenbefen.android.widget.dashboard.views.lcd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.themes.FontManager;
import com.zenbefen.android.widget.dashboard.SizeCache;

import app.ids.ZenbefenLog;
import app.ids.DimenRes;

import org.slf4j.Logger;

/**
 * LCD widget view
 */
public class LCDView extends View {

    /**
     * Static, so a size measured for one view is reused by every LCD view with the same element
     * height and view width.
     */
    private static final SizeCache sizeCache = new SizeCache();
    /**
     * Allowed text sizes in ascending order; the first is also the floor below which no
     * measurement is done.
     */
    private static final int[] levelSteps = new int[]{17, 25, 33, 42, 50, 58, 67, 75, 93, 116};
    private final Paint backgroundPaint, textPaint, measurePaint;
    private final Rect textBounds = new Rect();
    private final char[] chars = new char[32];
    /**
     * One-character strings mirroring chars, rebuilt on every change so onDraw draws prepared
     * strings instead of building them each frame.
     */
    private final String[] strings = new String[32];
    private final float[] charX = new float[32];
    private final float[] charY = new float[32];
    private final RectF backgroundRect = new RectF();
    private int cornerRadius, color;
    private int padX, padY;

    public LCDView(Context context) {
        super(context);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    public LCDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    /**
     * Returns the size at which a "W" fills the element box, snapped up to the next ladder step.
     * Example: if the fine search ends at 45.3, the first step above it is 50, and any result at
     * or above 116 becomes 116.
     */
    private float fitTextSize(int elementHeight, int elementWidth, int viewWidth) {
        if (elementHeight <= levelSteps[0]) {
            return levelSteps[0];
        }

        // A cached value of 0 or less counts as a miss.
        float fixedFontSize = sizeCache.getValue("LCD", elementHeight, viewWidth);
        if (Float.compare(fixedFontSize, 0) > 0) {
            return fixedFontSize;
        }

        float testTextSize = elementHeight;
        measurePaint.setTextSize(testTextSize);
        measurePaint.getTextBounds("W", 0, 1, textBounds);
        // Coarse pass: shrinks by whole points until "W" fits both limits, stopping at the floor.
        while (textBounds.height() > elementHeight || textBounds.width() > elementWidth) {
            testTextSize -= 1;
            measurePaint.setTextSize(testTextSize);
            measurePaint.getTextBounds("W", 0, 1, textBounds);
            if (testTextSize <= levelSteps[0]) {
                testTextSize = levelSteps[0];
                break;
            }
        }

        // Try with 0.1 increments to find exact fit
        while (textBounds.height() < elementHeight && textBounds.width() < elementWidth) {
            testTextSize += 0.1;
            measurePaint.setTextSize(testTextSize);
            measurePaint.getTextBounds("W", 0, 1, textBounds);
        }
        // The fine loop exits one step past the fit, so one increment is taken back.
        testTextSize -= 0.1f;

        // text size should be fixed by levels
        boolean f = false;
        for (int size : levelSteps) {
            if (Float.compare(testTextSize, size) < 0) {
                f = true;
                testTextSize = size; // correct measurement
                break;
            }
        }
        if (!f) {
            testTextSize = levelSteps[levelSteps.length - 1];
        }

        // Keyed by element height and view width, not by element width.
        sizeCache.putValue("LCD", elementHeight, viewWidth, testTextSize);

        return testTextSize;
    }

    private void init() {
        Resources r = getResources();
        cornerRadius = r.getDimensionPixelOffset(DimenRes.lcdCornerRadius);
        padX = r.getDimensionPixelSize(DimenRes.lcdPaddingHorizontal);
        padY = r.getDimensionPixelSize(DimenRes.lcdPaddingVertical);
        setPaddingRelative(padX, padY, padX, padY);

        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setTypeface(FontManager.getInstance().getLedBoardTypeface(getContext()));

        // Copies the typeface and alignment so measurements match what onDraw renders.
        measurePaint.set(textPaint);

        clear();
    }

    private void updateStrings() {
        for (int i = 0; i < 32; i++) {
            strings[i] = String.valueOf(chars[i]);
        }
        invalidate();
    }

    public void clear() {
        for (int i = 0; i < 32; i++) {
            chars[i] = ' ';
        }
        updateStrings();
    }

    /**
     * The cell index is x + 16 * y, so row 1 starts at index 16; write(3, 1, "AB") fills cells 19
     * and 20. Text runs on across the row break and is cut at cell 32.
     */
    public void write(int x, int y, String string) {
        int start = x + 16 * y;

        // Nothing is written when the text ends before cell 0 or starts beyond the buffer.
        if (start < -string.length()) {
            return;
        } else if (start > 32) {
            return;
        }

        // A negative start drops the characters that fall before cell 0; a start of -2 with
        // "HELLO" writes "LLO" from cell 0.
        if (start < 0) {
            string = string.substring(Math.abs(start));
            start = 0;
        }

        int maxLength = 32 - start;
        int srcLength = Math.min(string.length(), maxLength);

        //copies num bytes from src to dest
        string.getChars(0, srcLength, chars, start);
        updateStrings();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        for (int i = 0; i < 32; i++) {
            canvas.drawText(strings[i], charX[i], charY[i], textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int width = w;
        int height = h;

        // Example: a width of 336 with padX 8 gives 20 px per column, and a height of 100 with
        // padY 10 gives 40 px per row.
        float elemW = (1.0f * (width - padX * 2)) / 16.0f;
        float elemH = (1.0f * (height - padY * 2)) / 2.0f;

        backgroundRect.left = 0;
        backgroundRect.top = 0;
        backgroundRect.right = width;
        backgroundRect.bottom = height;

        // Glyphs are limited to two thirds of a cell, which leaves a gap between characters; with
        // the cells above that is 26 by 13 px.
        int maxTextHeight = (int) (2 * elemH / 3.0f);
        int maxTextWidth = (int) (2 * elemW / 3.0f);
        float newTextSizeMax = fitTextSize(maxTextHeight, maxTextWidth, width);
        textPaint.setTextSize(newTextSizeMax);

        Logger logger = ZenbefenLog.getProvider().getLogger("LCD");
        logger.debug("onSizeChanged: width={} height={} elemW={} elemH={} newTextSizeMax={}",
                w, h, elemW, elemH, newTextSizeMax);

        float cx = padX + elemW / 2.0f;
        // Text is centered horizontally, and the baseline sits half a text size below the cell
        // middle so glyphs appear vertically centered.
        float cy = padY + elemH / 2.0f + textPaint.getTextSize() / 2.0f;
        for (int i = 0; i < 32; i++) {
            // The column is i % 16 and the row is i / 16.
            charX[i] = cx + i % 16 * elemW;
            charY[i] = cy + i / 16 * elemH;
        }
    }

    public void setColor(int color) {
        this.color = color;
        backgroundPaint.setColor(color);
        // Paint.setColor also replaces alpha, so the enabled or disabled transparency must be
        // applied again afterwards.
        backgroundPaint.setAlpha(isEnabled() ? 255 : 150);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        backgroundPaint.setAlpha(enabled ? 255 : 150);
        invalidate();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        // There is no invalidate or refit here; the fitted text size stays as it was measured with
        // the previous typeface.
        textPaint.setTypeface(typeface);
    }

}
