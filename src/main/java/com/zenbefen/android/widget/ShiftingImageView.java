/*
 * Image view that moves its content down by 1 dp while pressed. setPressed posts a press or
 * release runnable only when the pressed state really changes. The press runnable saves the top
 * and bottom padding and shifts them; the release runnable restores the saved values. Subclasses
 * extend applyPressedPadding and restorePadding to add their own pressed look.
 */
package com.zenbefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.OSUtil;

/**
 * Shifts content down by 1 dp when pressed
 *
 */
public class ShiftingImageView extends AppCompatImageView {

    private int savedPaddingTop = 0;
    private int savedPaddingBottom = 0;
    private final Runnable pressDownRunnable = new Runnable() {
        @Override
        public void run() {
            applyPressedPadding();
        }
    };
    private final Runnable pressUpRunnable = new Runnable() {
        @Override
        public void run() {
            restorePadding();
        }
    };
    /**
     * Instance initializers run after the superclass constructor, so getContext() already returns
     * the context here.
     */
    private final int pressShiftPx = OSUtil.dpToPxInt(1.0F, getContext());

    public ShiftingImageView(Context context) {
        super(context);
    }

    public ShiftingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void applyPressedPadding() {
        savedPaddingTop = getPaddingTop();
        savedPaddingBottom = getPaddingBottom();
        // Top 4 and bottom 4 with a 2 px shift become 6 and 2, and restorePadding sets 4 and 4
        // again.
        setPaddingRelative(getPaddingStart(),
                savedPaddingTop + pressShiftPx,
                getPaddingEnd(),
                savedPaddingBottom - pressShiftPx);
    }

    protected void restorePadding() {
        setPaddingRelative(getPaddingStart(),
                savedPaddingTop,
                getPaddingEnd(),
                savedPaddingBottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(pressDownRunnable);
        removeCallbacks(pressUpRunnable);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Only a real change posts work, which keeps the saved padding the unshifted one.
        boolean stateChanged = pressed != isPressed();
        super.setPressed(pressed);
        if (stateChanged) {
            if (pressed) {
                post(pressDownRunnable);
            } else {
                post(pressUpRunnable);
            }
        }
    }
}
