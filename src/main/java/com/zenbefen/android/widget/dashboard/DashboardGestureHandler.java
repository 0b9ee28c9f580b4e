/*
 * Routes dashboard touches. In edit mode a touch goes first to the widget resizer while its frame
 * is shown, then to the drag handler while a drag is active. Any other touch goes to a
 * GestureDetectorCompat, whose anonymous listener turns it into taps, scrolls, flings, long
 * presses and double taps. Taps, context clicks and vertical scrolls over the DEVICE_TILES widget
 * go to that widget's inner RecyclerView when they hit a list child or the list can still scroll.
 * Otherwise the dashboard handles them. The isDoubleTap flag, shared by the double-tap callbacks
 * and onLongPress, stops a held second tap from also starting a drag.
 */
package com.zenbefen.android.widget.dashboard;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ZenbefenLog;
import app.ids.ResourceIdsPrimary;
import app.util.WidgetUtils;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

import org.slf4j.Logger;

/**
 * Handles gesture detection for the dashboard.
 */
class DashboardGestureHandler {

    private final Logger logger = ZenbefenLog.getProvider().getLogger("Dashboard");

    private DashboardLayout dashboard;
    private GestureDetectorCompat gestureDetector;

    DashboardGestureHandler(DashboardLayout dashboard) {
        this.dashboard = dashboard;
        // gestureListener is declared further down, but field initializers run before the
        // constructor body, so it is already set here.
        this.gestureDetector = new GestureDetectorCompat(dashboard.getContext(), gestureListener);
        // The same listener is registered for double-tap callbacks, which is what drives
        // onSingleTapConfirmed, onDoubleTap and onDoubleTapEvent.
        this.gestureDetector.setOnDoubleTapListener(gestureListener);
        this.gestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * Returns whether the event was consumed. The resize frame takes priority over an active drag.
     * In edit mode with neither one active, the event still falls through to the gesture detector.
     */
    public boolean handleTouch(MotionEvent event) {
        if (dashboard.isEditMode()) {
           if (dashboard.widgetResizer.isFrameVisible()) {
                return dashboard.widgetResizer.onResizeTouch(event);
            } else if (dashboard.dragHandler.isDragging()) {
                return dashboard.dragHandler.onTouch(event);
            }
        }

        return gestureDetector.onTouchEvent(event);
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Sums horizontal scroll distance within one gesture. It is reset by onDown and by every
        // vertical scroll step. Because it is an int, += truncates each float step, so adding 8.6
        // to 0 gives 8.
        private int scrollAccumulator = 0;
        // Set by onDoubleTap only when a widget was hit. Cleared on the second tap's ACTION_UP or
        // by the long press it would otherwise trigger.
        private boolean isDoubleTap;

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            logger.debug("onSingleTapConfirmed: e={}", e);

            // Forward tap to child RecyclerView in WelteRaWidget
            Widget welteRaWidget = WidgetUtils.findWidgetOfType(dashboard.getWidgets(), WidgetType.DEVICE_TILES);
            // With no DEVICE_TILES widget, no view for it, or no child under the tap, the tap
            // falls back to dashboard.handleTap.
            if (welteRaWidget != null) {
                View widgetView = dashboard.findViewByWidgetId(welteRaWidget.getId());
                if (widgetView != null) {
                    int scrollY = dashboard.getScrollView().getScrollY();
                    // Converts the viewport y into scroll-content y, where widget tops and bottoms
                    // live. For example, a tap at 100 with scrollY 300 gives 400, which lies
                    // inside a widget spanning 350 to 600.
                    float viewY = e.getY() + scrollY;
                    if (viewY >= widgetView.getTop() && viewY < widgetView.getBottom()) {
                        RecyclerView recyclerView = widgetView.findViewById(ResourceIdsPrimary.recyclerView);
                        // The point is made relative to the widget's top-left corner before
                        // hit-testing the list's children.
                        View childView = recyclerView.findChildViewUnder(e.getX() - widgetView.getLeft(), viewY - widgetView.getTop());
                        if (childView != null) {
                            childView.performClick();
                            return true;
                        }
                    }
                }
            }

            dashboard.handleTap(e);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            logger.debug("onSingleTapUp: e={}", e);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            logger.debug("onDown: isDoubleTap={} e={}", isDoubleTap, e);
            scrollAccumulator = 0;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The larger per-step distance picks the axis. For example, distanceX 3 and distanceY
            // -5 is treated as vertical.
            boolean isVertical = Math.abs(distanceY) > Math.abs(distanceX);

            if (isVertical) {
                scrollAccumulator = 0;

                // Check if touch is on WelteRaWidget
                Widget welteRaWidget = WidgetUtils.findWidgetOfType(dashboard.getWidgets(), WidgetType.DEVICE_TILES);
                // Truncated to whole pixels, so a step of 0.7 becomes 0 and scrolls nothing.
                int distY = (int) distanceY;

                if (welteRaWidget != null) {
                    View widgetView = dashboard.findViewByWidgetId(welteRaWidget.getId());
                    if (widgetView != null) {
                        int scrollY = dashboard.getScrollView().getScrollY();
                        float viewY = e2.getY() + scrollY;
                        if (viewY >= widgetView.getTop() && viewY < widgetView.getBottom()) {
                            RecyclerView recyclerView = widgetView.findViewById(ResourceIdsPrimary.recyclerView);
                            LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                            // Scroll inner content if it can still scroll, otherwise let dashboard proceed
                            boolean scrollInner = false;
                            // distanceY is the previous position minus the current one, so a
                            // negative value means the finger moved down. The list takes that step
                            // only if its first item is not fully visible, meaning it can still
                            // scroll toward its top.
                            if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0 && distY < 0) {
                                scrollInner = true; // can scroll up
                            } else if (layoutManager.findLastCompletelyVisibleItemPosition() < recyclerView.getAdapter().getItemCount() - 1 && distY > 0) {
                                scrollInner = true; // can scroll down
                            }

                            if (scrollInner) {
                                recyclerView.scrollBy(0, distY);
                                return true;
                            }
                        }
                    }
                }

                // Default: scroll dashboard
                dashboard.scrollBy(0, distY);
            } else {
                scrollAccumulator += distanceX;
                // Once more than 20 px has built up, every further horizontal step calls
                // autoScroll again, because the sum is not reset here. The argument is true when
                // the finger is moving left.
                if (Math.abs(scrollAccumulator) > 20) {
                    dashboard.autoScroll(distanceX > 0);
                }
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A vertical fling above 200 px/s wins over a horizontal one. The velocity is negated
            // because a downward finger motion should move the content toward its top.
            if (Math.abs(velocityY) > 200) {
                dashboard.fling((int) -velocityY);
                return true;
            } else if (Math.abs(velocityX) > 100) {
                // Uses the same direction sense as onScroll: a leftward fling (negative velocity)
                // passes true.
                dashboard.autoScroll(velocityX < 0);
                return true;
            }
            // Slow flings are reported as not handled.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press that follows a double tap is swallowed and clears the flag, so the held
            // second tap does not start a drag.
            if (isDoubleTap) {
                isDoubleTap = false;
                return;
            }
            logger.debug("onLongPress: e={}", e);
            // Only a press on a widget view starts a drag.
            View tappedView = dashboard.findWidgetViewAt(e);
            if (tappedView != null) {
                dashboard.dragHandler.startDrag(tappedView, e);
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View tappedView = dashboard.findWidgetViewAt(e);
            logger.debug("onDoubleTap: e={} tappedView={}", e, tappedView);
            if (tappedView != null) {
                isDoubleTap = true;
                dashboard.widgetResizer.handleDoubleTap(tappedView, e);
                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            logger.debug("onDoubleTapEvent: isDoubleTap={} e={}", isDoubleTap, e);
            // Every event of the second tap is reported as consumed while the flag is set.
            // ACTION_UP clears the flag so the next gesture starts fresh.
            boolean consumed = isDoubleTap;
            if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                isDoubleTap = false;
            }
            return consumed;
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            // Handled exactly like a confirmed single tap: a hit in the DEVICE_TILES list clicks
            // that child, otherwise the dashboard receives the tap.
            logger.debug("onContextClick: e={}", e);

            // Forward context click to child RecyclerView in WelteRaWidget
            Widget welteRaWidget = WidgetUtils.findWidgetOfType(dashboard.getWidgets(), WidgetType.DEVICE_TILES);
            if (welteRaWidget != null) {
                View widgetView = dashboard.findViewByWidgetId(welteRaWidget.getId());
                if (widgetView != null) {
                    int scrollY = dashboard.getScrollView().getScrollY();
                    float viewY = e.getY() + scrollY;
                    if (viewY >= widgetView.getTop() && viewY < widgetView.getBottom()) {
                        RecyclerView recyclerView = widgetView.findViewById(ResourceIdsPrimary.recyclerView);
                        View childView = recyclerView.findChildViewUnder(e.getX() - widgetView.getLeft(), viewY - widgetView.getTop());
                        if (childView != null) {
                            childView.performClick();
                            return true;
                        }
                    }
                }
            }

            dashboard.handleTap(e);
            return true;
        }
    };
}
