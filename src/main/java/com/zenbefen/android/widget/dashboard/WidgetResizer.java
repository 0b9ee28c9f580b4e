/*
 * Resizes a dashboard widget in grid units through a ResizeFrameView overlay, and createFrame must
 * run first. beginResize places and sizes the frame over the chosen widget, then shows it after
 * its next layout. onResizeTouch then picks a handle on ACTION_DOWN and stretches the frame on
 * ACTION_MOVE. It also moves the widget to whole grid cells whenever the widget grid accepts them,
 * and on ACTION_UP starts a resize animation. A selectedIndex of -1 means no widget is selected,
 * and hideFrame restores touch interception and the row count.
 */
package com.zenbefen.android.widget.dashboard;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.model.additional.Size;
import com.zenbefen.android.model.enums.ResizeSupport;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

class WidgetResizer {

    private DashboardLayout dashboard;
    private ResizeFrameView frame;

    /**
     * Widget bounds in grid cells, captured when a handle is pressed. The edge opposite the
     * dragged handle stays anchored at these values.
     */
    private Rect widgetBounds;

    private Size maxSize;
    private Size minSize;

    /**
     * Minimum size in pixels, computed as the type's minimum cell count times the grid step.
     */
    private int minPixelWidth;
    private int minPixelHeight;

    /**
     * The edge being dragged. It is set whenever ACTION_DOWN lands on a handle.
     */
    private int resizeGravity = Gravity.LEFT;

    /**
     * The previous touch point; each move is measured as a delta from it.
     */
    private int lastX;
    private int lastY;

    private int selectedIndex = -1;

    WidgetResizer(DashboardLayout dashboard) {
        this.widgetBounds = new Rect();
        this.dashboard = dashboard;
    }

    private View.OnLayoutChangeListener layoutChangeListener;

    /**
     * Created once and kept, so that hideFrame can remove the same instance it added.
     */
    private View.OnLayoutChangeListener getLayoutChangeListener() {
        if (layoutChangeListener == null) {
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // One-shot: the listener removes itself and reveals the frame only after it
                    // has been laid out at its new position and size.
                    frame.removeOnLayoutChangeListener(this);
                    frame.setVisibility(View.VISIBLE);
                    if (dashboard.getDashboardListener() != null) {
                        dashboard.getDashboardListener().onResizeFrameShown();
                    }
                }
            };
        }
        return layoutChangeListener;
    }

    private void hideFrame() {
        // Listeners hear about hiding only when the frame was actually visible.
        if (frame.getVisibility() == View.VISIBLE) {
            if (dashboard.getDashboardListener() != null) {
                dashboard.getDashboardListener().onResizeFrameHidden();
            }
        }

        frame.removeOnLayoutChangeListener(getLayoutChangeListener());
        frame.setVisibility(View.INVISIBLE);
        selectedIndex = -1;

        // Undoes beginResize: the row count is restored and the parent may intercept touches
        // again.
        dashboard.setMainTabRows(dashboard.getBestRowsCount(), false);
        dashboard.setDisallowInterceptTouch(false);
    }

    /**
     * The frame is not hidden here; a resize animation is set for the widget instead. A missing
     * widget simply hides the frame.
     */
    private void commitResize() {
        Widget widget = dashboard.getWidgetAt(selectedIndex);
        if (widget == null) {
            hideFrame();
            return;
        }

        dashboard.setAnimation(DashboardAnimation.createResizeAnimation(dashboard, widget));
    }

    private void storeBounds(Widget widget) {
        widgetBounds.left = widget.getX();
        widgetBounds.top = widget.getY();
        widgetBounds.right = widget.getX() + widget.getWidth();
        widgetBounds.bottom = widget.getY() + widget.getHeight();
    }

    public void createFrame() {
        Context context = dashboard.getContext();

        // The frame starts invisible and appears only once beginResize triggers a layout.
        frame = new ResizeFrameView(context);
        frame.setVisibility(View.INVISIBLE);

        dashboard.addView(frame,
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public void onDestroy() {
    }

    ResizeFrameView getFrame() {
        return frame;
    }

    /**
     * The index is stored first and reset to -1 on every early return, so a rejected call leaves
     * nothing selected.
     */
    public void beginResize(int index) {
        this.selectedIndex = index;

        Widget widget = dashboard.getWidgetAt(index);
        if (widget == null) {
            selectedIndex = -1;
            return;
        }

        WidgetType type = widget.getType();
        ResizeSupport support = type.getResizeSupport();

        if (support == ResizeSupport.NONE) {
            //trying to resize not resizable widget
            selectedIndex = -1;
            return;
        }

        minSize = type.getMinSize();
        maxSize = type.getMaxSize();

        // For a widget already at its minimum size, the resize continues only if the widget grid
        // reports it blocked in the supported direction. For BOTH, either direction counts.
        if ((widget.getWidth() == minSize.getWidth()) && (widget.getHeight() == minSize.getHeight())) {
            if (support == ResizeSupport.HORIZONTAL) {
                if (!dashboard.widgetGrid.isHorizontallyBlocked(widget)) {
                    selectedIndex = -1;
                    return;
                }
            } else if (support == ResizeSupport.VERTICAL) {
                if (!dashboard.widgetGrid.isVerticallyBlocked(widget)) {
                    selectedIndex = -1;
                    return;
                }
            } else {
                if (!dashboard.widgetGrid.isHorizontallyBlocked(widget)
                        && !dashboard.widgetGrid.isVerticallyBlocked(widget)) {
                    selectedIndex = -1;
                    return;
                }
            }
        }

        dashboard.setDisallowInterceptTouch(true);

        frame.setResizeSupport(support);

        DashboardGridLayout2 dashboardLayout = dashboard.getWidgetsLayout();
        // Converts the widget's grid column and row into pixel positions.
        int x = dashboardLayout.getColumnX(widget.getX());
        int y = dashboardLayout.getRowY(widget.getY());

        minPixelWidth = minSize.getWidth() * dashboardLayout.getWidthStep();
        minPixelHeight = minSize.getHeight() * dashboardLayout.getHeightStep();

        frame.setX(x);
        // The frame sits outside the scrolled content, so the scroll offset is subtracted. For
        // example, row y 900 with scrollY 400 places the frame at 500.
        frame.setY(y - dashboard.getScrollView().getScrollY());

        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) frame.getLayoutParams();
        // Frame size in pixels equals the cell count times the step; for example, 3 columns at 120
        // px gives 360.
        frameParams.width = widget.getWidth() * dashboardLayout.getWidthStep();
        frameParams.height = widget.getHeight() * dashboardLayout.getHeightStep();

        // Adding the listener before requesting layout means the frame becomes visible only after
        // this new geometry is applied.
        frame.addOnLayoutChangeListener(getLayoutChangeListener());
        frame.requestLayout();
    }

    public void handleDoubleTap(View widgetView, MotionEvent e) {
        if (frame == null) {
            //something went wrong and frame was not created yet
            return;
        }
        // An index of -1 means the view's id matches no widget, and then nothing happens.
        int index = dashboard.getWidgetIndex(widgetView.getId());
        if (index == -1) {
            //something went wrong
            return;
        }

        beginResize(index);
    }

    public boolean isFrameVisible() {
        if (frame == null) {
            return false;
        }
        return frame.getVisibility() == View.VISIBLE;
    }

    /**
     * Handles touch events for resize operation.
     *
     * @param event motion event.
     * @return false if the frame was not created, true otherwise
     */
    public boolean onResizeTouch(MotionEvent event) {
        if (frame == null) {
            return false;
        }

        // With no widget selected, any touch just closes the frame.
        if (selectedIndex == -1) {
            hideFrame();
            return true;
        }
        Widget widget = dashboard.getWidgetAt(selectedIndex);
        if (widget == null) {
            hideFrame();
            return true;
        }

        int x = widget.getX();
        int y = widget.getY();
        int width = widget.getWidth();
        int height = widget.getHeight();

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        // The action is compared without masking, so only the plain action codes match.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_OUTSIDE) {
            // Releasing the finger reports a click on the widget, then starts the resize
            // animation.
            if (dashboard.getDashboardListener() != null) {
                dashboard.getDashboardListener().onWidgetClick(widget);
            }
            commitResize();
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            DashboardGridLayout2 dashboardLayout = dashboard.getWidgetsLayout();

            ViewGroup.LayoutParams frameLayoutParams = frame.getLayoutParams();

            int deltaX;
            int proposedSize;

            switch (resizeGravity) {
                case Gravity.LEFT:
                    // For the left handle, moving left makes touchX smaller, which gives a
                    // positive delta that widens the frame.
                    deltaX = lastX - touchX;
                    // The compound assignment updates the frame's layout width and proposedSize in
                    // one step.
                    proposedSize = frameLayoutParams.width += deltaX;
                    if (proposedSize < minPixelWidth) {
                        // Below the minimum, the width is clamped and the frame's left is pinned
                        // to the anchored right edge minus the minimum width.
                        frameLayoutParams.width = minPixelWidth;

                        int rightX = dashboardLayout.getColumnX(widgetBounds.right);
                        int newX = rightX - minPixelWidth;
                        frame.setX(newX);
                    } else {
                        frame.setX(frame.getX() - deltaX);
                    }
                    // snap to the grid column, rounding up once most of a step is covered
                    width = (int) (frame.getX() / dashboardLayout.getWidthStep() + 0.8f);
                    // Here width first holds the snapped left column. With step 100 and frame x
                    // 240: 2.4 + 0.8 gives 3. With right edge 6 and max 4, width is min(3, 4) = 3
                    // and x is 3.
                    width = Math.min(widgetBounds.right - width, maxSize.getWidth());
                    x = widgetBounds.right - width;
                    break;
                case Gravity.RIGHT:
                    deltaX = touchX - lastX;
                    proposedSize = frameLayoutParams.width += deltaX;
                    if (proposedSize < minPixelWidth) {
                        frameLayoutParams.width = minPixelWidth;
                    }
                    // Rounds down to whole cells and caps at the maximum. For example, 350 px at
                    // step 100 gives 3.
                    width = Math.min(frameLayoutParams.width / dashboardLayout.getWidthStep(), maxSize.getWidth());
                    break;
                case Gravity.TOP:
                    // deltaX holds a vertical delta here; moving up grows the height.
                    deltaX = lastY - touchY;
                    proposedSize = frameLayoutParams.height += deltaX;
                    if (proposedSize < minPixelHeight) {
                        frameLayoutParams.height = minPixelHeight;
                        int bottomY = dashboardLayout.getRowY(widgetBounds.bottom);
                        int newY = bottomY - minPixelHeight;
                        newY -= dashboard.getScrollView().getScrollY();
                        // The pinned y is converted back from content to viewport coordinates by
                        // subtracting the scroll offset.
                        frame.setY(newY);
                    } else {
                        frame.setY(frame.getY() - deltaX);
                    }

                    // snap to the grid row, rounding up once most of a step is covered
                    int proposedY = (int) ((frame.getY() + dashboard.getScrollView().getScrollY()) / dashboardLayout.getHeightStep() + 0.8f);
                    // With step 100, frame y 150 and scrollY 200: 3.5 + 0.8 gives row 4. With
                    // bottom edge 7, height is 3 and y is 4, capped by the maximum height.
                    height = Math.min(widgetBounds.bottom - proposedY, maxSize.getHeight());
                    y = widgetBounds.bottom - height;
                    break;
                case Gravity.BOTTOM:
                    deltaX = touchY - lastY;
                    proposedSize = frameLayoutParams.height += deltaX;
                    if (proposedSize < minPixelHeight) {
                        frameLayoutParams.height = minPixelHeight;
                    }
                    height = Math.min(frameLayoutParams.height / dashboardLayout.getHeightStep(), maxSize.getHeight());
                    break;
            }

            frame.requestLayout();

            boolean widgetChanged = (x != widget.getX()) || (y != widget.getY())
                    || (width != widget.getWidth()) || (height != widget.getHeight());

            // The grid is asked to move the widget only when something changed and the minimum
            // size holds. The model is updated only when the grid accepts, so an overlap leaves
            // the widget where it was.
            if (widgetChanged && height >= minSize.getHeight() && width >= minSize.getWidth()
                    && dashboard.widgetGrid.moveWidgetIfFits(widget, x, y, width, height)) {

                widget.setX(x);
                widget.setY(y);
                widget.setWidth(width);
                widget.setHeight(height);

                View widgetView = dashboard.findViewByWidgetId(widget.getId());
                if (widgetView != null) {
                    dashboard.updateWidgetLayout(widgetView, widget);
                }
            }

            // Stored after each move so that the next delta is incremental.
            lastX = touchX;
            lastY = touchY;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = touchX;
            lastY = touchY;

            // Handles are tested in the order left, right, top, bottom, in the same parent
            // coordinates as the touch. A press on none of them closes the frame.
            if (frame.getLeftHitRect().contains(touchX, touchY)) {
                resizeGravity = Gravity.LEFT;
                storeBounds(widget);
            } else if (frame.getRightHitRect().contains(touchX, touchY)) {
                resizeGravity = Gravity.RIGHT;
                storeBounds(widget);
            } else if (frame.getTopHitRect().contains(touchX, touchY)) {
                resizeGravity = Gravity.TOP;
                storeBounds(widget);
            } else if (frame.getBottomHitRect().contains(touchX, touchY)) {
                resizeGravity = Gravity.BOTTOM;
                storeBounds(widget);
            } else {
                hideFrame();
            }
        }

        return true;
    }

    /**
     * Closes the frame without committing, leaving the widget at its current size.
     */
    public void cancelResize() {
        hideFrame();
    }

    public void applyTheme(AppTheme appTheme) {
        if (frame == null) {
            return;
        }
        frame.applyTheme(appTheme);
    }

}
