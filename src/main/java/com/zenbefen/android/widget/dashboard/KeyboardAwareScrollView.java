/*
 * Scroll view that guesses during measurement whether a soft keyboard is covering the screen and,
 * if so, remeasures its first child at the tallest height measured so far. The guess compares
 * screen height, the top of the window's visible frame and the offered height against a threshold
 * of 15% of screen height. Three flags let callers bypass this logic, force the remeasure, or
 * allow touch interception, which is off by default.
 */
package com.zenbefen.android.widget.dashboard;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.widget.ZenbefenEdgedScrollView;

class KeyboardAwareScrollView extends ZenbefenEdgedScrollView {

    private final Rect visibleFrame = new Rect();

    private int keyboardThreshold;
    private int screenHeight;
    private int maxMeasuredHeight = 0;
    private boolean forceChildMeasure;
    private boolean skipMeasure;
    private boolean interceptTouches;

    public KeyboardAwareScrollView(Context context) {
        super(context);
        configure(context);
    }

    private void configure(Context context) {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setFillViewport(true);

        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // E.g. a 2000 px tall screen gives a threshold of 300 px.
        this.keyboardThreshold = (int) (0.15f * screenHeight);
    }

    public void setForceChildMeasure(boolean forceChildMeasure) {
        this.forceChildMeasure = forceChildMeasure;
    }

    public void setSkipMeasure(boolean skipMeasure) {
        this.skipMeasure = skipMeasure;
    }

    public void setInterceptTouches(boolean interceptTouches) {
        this.interceptTouches = interceptTouches;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With interceptTouches false (the default) this returns false without consulting super.
        return interceptTouches && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (skipMeasure) {
            // Skipping also leaves maxMeasuredHeight unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            View rootView = getRootView();
            rootView.getWindowVisibleDisplayFrame(visibleFrame);

            // E.g. screen 2000, frame top 60, offered height 1100 gives 840, above a 300
            // threshold, so the keyboard counts as shown.
            int maxDiff = screenHeight - visibleFrame.top - MeasureSpec.getSize(heightMeasureSpec);

            boolean isKeyboardShown = maxDiff > keyboardThreshold;

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Only ever grows; nothing resets it, so later measurements remember the largest
            // height.
            maxMeasuredHeight = Math.max(maxMeasuredHeight, this.getMeasuredHeight());

            // Keep the child at the largest height seen so far, so it does not shrink while the keyboard is shown
            if (getChildCount() > 0) {
                if (isKeyboardShown || forceChildMeasure) {
                    View child = getChildAt(0);

                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    // Children with a fixed or MATCH_PARENT height keep the size super.onMeasure
                    // gave them.
                    if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        // UNSPECIFIED lets the child grow beyond maxMeasuredHeight, while the
                        // width spec is this view's own, as received.
                        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxMeasuredHeight, MeasureSpec.UNSPECIFIED));
                    }
                }
            }
        }
    }
}
