/*
 * Button that moves its content down while pressed by changing its padding. setPressed posts one
 * of two runnables, and only when the pressed state actually changes. The press runnable saves the
 * current top and bottom padding and shifts both by 1 dp; the release runnable writes the saved
 * values back. Long click and text selection are turned off, and on flagged devices long clicks
 * log and swallow NullPointerException.
 */
package com.zenbefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import core.Logger;
import app.util.OSUtil;

/**
 * Shifts inner content down by 1 dp when pressed
 *
 */

public class ShiftingButton extends AppCompatButton {

    /**
     * Padding captured at press time. restorePadding writes these values back, so it relies on
     * applyPressedPadding having run first.
     */
    private int savedPaddingTop = 0;
    private int savedPaddingBottom = 0;
    /**
     * 1 dp converted to pixels by OSUtil.dpToPxInt.
     */
    private int pressShiftPx;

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

    public ShiftingButton(Context context) {
        super(context);
        initPressShift();
    }

    public ShiftingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPressShift();
    }

    private void initPressShift() {
        pressShiftPx = OSUtil.dpToPxInt(1.0F, getContext());

        //disabling long click and text selection
        setLongClickable(false);
        setTextIsSelectable(false);
    }

    protected void applyPressedPadding() {
        savedPaddingTop = getPaddingTop();
        savedPaddingBottom = getPaddingBottom();
        // Top grows and bottom shrinks by the same amount, so the content moves down while its
        // area stays the same size. With top 10, bottom 10 and a 3 px shift, the padding becomes
        // 13 and 7, and restorePadding sets it back to 10 and 10.
        setPaddingRelative(getPaddingStart(),
                savedPaddingTop + pressShiftPx,
                getPaddingEnd(),
                savedPaddingBottom - pressShiftPx);
    }

    protected void restorePadding() {
        // Start and end padding are read fresh; only top and bottom come from the saved values.
        setPaddingRelative(getPaddingStart(),
                savedPaddingTop,
                getPaddingEnd(),
                savedPaddingBottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops padding changes still queued, so they do not run after the view leaves the window.
        removeCallbacks(pressDownRunnable);
        removeCallbacks(pressUpRunnable);
    }

    @Override
    public boolean performLongClick() {
        // A NullPointerException here is logged and counts as handled by returning true.
        if (OSUtil.isSamsungOldDevice()) {
            try {
                return super.performLongClick();
            } catch (NullPointerException e) {
                Logger.logError("ThemedEditText", "id=" + getId(), e);
                return true;
            }
        }
        return super.performLongClick();
    }

    @Override
    public boolean performLongClick(float x, float y) {
        if (OSUtil.isSamsungOldDevice()) {
            try {
                return super.performLongClick(x, y);
            } catch (NullPointerException e) {
                Logger.logError("ThemedEditText", "id=" + getId(), e);
                return true;
            }
        }
        return super.performLongClick(x, y);
    }

    @Override
    public void setPressed(boolean pressed) {
        // The state is compared before calling super, which keeps press and release runnables
        // alternating. Two press runnables in a row would save the already shifted padding and
        // lose the original.
        boolean stateChanged = pressed != isPressed();
        super.setPressed(pressed);
        if (stateChanged) {
            if (pressed) {
                // Posted rather than run inline, so the padding change happens on a later pass of
                // the message queue, after setPressed returns.
                post(pressDownRunnable);
            } else {
                post(pressUpRunnable);
            }
        }
    }

}
