/*
 * Wraps a widget grid in a keyboard-aware scroll view and keeps the grid's background drawable
 * told which vertical range is on screen. Setup nests the pieces as frame, scroll view, widget
 * layout, then a grid drawable set as that layout's background. While attached, a scroll listener
 * pushes the visible range into the drawable and reports the offset with tabId to an optional
 * listener. Padding given to this frame is passed to the inner layout and drawable instead.
 */
package com.zenbefen.android.widget.dashboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.util.OSUtil;

public class DashboardGridLayout extends FrameLayout {

    DashboardGridLayout2 widgetsLayout;
    GridDrawable gridDrawable;
    KeyboardAwareScrollView scrollView;

    int tabId = -1;

    private OnTabScrollChangedListener tabScrollListener;

    public interface OnTabScrollChangedListener {
        void onTabScrolled(int tabIndex, int scrollYPos);
    }

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // The view tree observer reports scrolls from anywhere in the tree, so a hidden
            // instance skips the drawable update and listener call.
            if (getVisibility() != VISIBLE) {
                return;
            }
            final int scrollYPos = scrollView.getScrollY();
            // The drawable gets the visible span, e.g. scrollY 200 with height 800 gives 200 to
            // 1000.
            gridDrawable.setScroll(scrollYPos, scrollYPos + scrollView.getMeasuredHeight());
            if (tabScrollListener != null) {
                // tabId is -1 until something assigns it.
                tabScrollListener.onTabScrolled(tabId, scrollYPos);
            }
        }
    };

    public DashboardGridLayout(Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Clears the frame's own padding, since the setPadding override below never applies
        // padding to the frame itself.
        super.setPaddingRelative(0,0,0,0);

        scrollView = new KeyboardAwareScrollView(context);
        scrollView.setClipChildren(true);
        scrollView.setFillViewport(true);

        // Tablet layouts show 10 rows, others 9, for both the widget layout and the drawable.
        int rows = OSUtil.isTabletLayout(context) ? 10 : 9;

        widgetsLayout = new DashboardGridLayout2(context);
        widgetsLayout.setColumns(8);
        widgetsLayout.setRows(rows);
        widgetsLayout.setVisibleRowsCount(rows);

        gridDrawable = new GridDrawable(context, 8, rows);
        // 90 rows at 8 columns matches the 720-entry field array on the next line (8 × 90 = 720).
        gridDrawable.setRows(90);
        gridDrawable.setFields(new int[720]);
        widgetsLayout.setBackground(gridDrawable);

        // WRAP_CONTENT height lets KeyboardAwareScrollView remeasure this child at its tallest
        // seen height.
        scrollView.addView(widgetsLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered on attach and removed on detach, so the listener runs only while this view is
        // in a window.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Null checks cover any call that arrives before setupViews has created these views; super
        // is never called.
        if (widgetsLayout != null) {
            widgetsLayout.setPadding(left, top, right, bottom);
        }

        if (gridDrawable != null) {
            // The drawable receives only the left and top offsets.
            gridDrawable.setPadding(left, top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so every touch goes down to the scroll view and widgets.
        return false;
    }

    public void setOnTabScrollChangedListener(OnTabScrollChangedListener l) {
        this.tabScrollListener = l;
    }
}
