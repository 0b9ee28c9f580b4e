/*
 * Moves a dashboard widget by drag and drop in edit mode, using a floating copy (dragView) that
 * follows the finger while the real widget view stays hidden. startDrag picks the widget up,
 * onTouch turns each move into moveDrag, and moveDrag snaps the copy to the nearest grid cell,
 * asks the widget grid whether the widget fits there and highlights the fitting slot; it also
 * drives edge auto-scroll and delayed tab-switch and pickup timers. On release, onDragEnd either
 * handles a drop above the layout (removal or detach), commits the released or last fitting slot
 * through placeWidget, or animates the widget back. State is shared across these calls: widgetId
 * (-1 means no drag), gridSlot, hoverStartTime and runnables posted on the layout's handler, which
 * onDragEnd cancels before deciding the drop. startDrag, onTouch and isDragging do nothing until
 * init has created the copy.
 */
package com.zenbefen.android.widget.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.google.android.material.tabs.TabLayout;

import app.util.OSUtil;

class WidgetDragHandler {

    /**
     * Floating copy of the dragged widget, added once to the layout by init and moved only through
     * its translation.
     */
    WidgetFrameLayout2 dragView;
    private DashboardLayout layout;

    /**
     * Last touch position, overwritten on every move so moveDrag receives the delta since the
     * previous event rather than since the press.
     */
    private float downX;
    private float downY;

    /**
     * Id of the widget being dragged; -1 means no drag, which isDragging and reset rely on, and
     * resetDrag sets it back to -1.
     */
    private int widgetId = -1;
    /**
     * Size of the dragged widget in grid cells, copied in startDrag and later read by isScalable
     * and setScaled.
     */
    private int widgetWidth;
    private int widgetHeight;

    /**
     * Zero while no tab hover is being timed; set to the uptime when a tab switch is scheduled, so
     * checkTabHover does not search the tabs again during the same hover.
     */
    private long hoverStartTime = 0;
    /**
     * True while the delayed pickup posted by scheduleTabPick is pending.
     */
    private boolean tabTimerActive = false;

    /**
     * Last slot index (row * 8 + column) the grid accepted during this drag, or -1; onDragEnd
     * falls back to it when the release point itself does not fit.
     */
    private int gridSlot = -1;

    /**
     * Tab index found under the copy by checkTabHover; switchTab selects it when its timer fires.
     */
    private int tabIndexTarget;
    /**
     * When true, a copy dragged above the layout on the left half aims at detaching the widget
     * instead of removing it.
     */
    private boolean tabSwitchAllowed = false;

    /**
     * Running shrink or unshrink animation, kept so cancelAnimation can stop it before another
     * starts.
     */
    private AnimatorSet scaleAnimator;
    private ObjectAnimator scrollAnimator;

    /**
     * Whether the shrink animation was last applied, so setScaled starts an animator only when the
     * state changes.
     */
    private boolean scaled      = false;
    /**
     * Direction of the current auto-scroll; updateScroll restarts scrolling only when the
     * direction reverses or nothing is running.
     */
    private boolean scrollingDown = false;

    /**
     * Runnables posted on layout.handler; each is kept so removeCallbacks can cancel the same
     * instance.
     */
    private Runnable scrollRunnable;
    private Runnable tabSwitchRunnable;
    private Runnable tabPickRunnable;

    WidgetDragHandler(DashboardLayout layout) {
        this.layout = layout;
    }

    /**
     * Creates the floating copy invisible and disabled, with wrap-content size, as a child of the
     * dashboard layout; it stays hidden until startDrag binds a widget to it.
     */
    public void init() {
        Context context = layout.getContext();

        dragView = new WidgetFrameLayout2(context);
        dragView.setClipChildren(false);
        dragView.setEnabled(false);
        dragView.setVisibility(View.INVISIBLE);
        layout.addView(dragView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * GONE rather than INVISIBLE, so the idle copy takes no part in layout.
     */
    void hideDragView() {
        dragView.setVisibility(View.GONE);
    }

    public void onPause() {
    }

    int getWidgetId() {
        return widgetId;
    }

    /**
     * Starts a drag only in edit mode with dragging enabled; the copy must already exist, and a
     * view that maps to no widget leaves widgetId at -1, so isDragging stays false.
     */
    public void startDrag(View widgetView, MotionEvent event) {
        if (dragView == null) {
            return;
        }
        if (!(layout.isEditMode() && layout.isDragEnabled())) {
            return;
        }

        Widget dragWidget = layout.getWidgetForView(widgetView.getId());
        if (dragWidget == null) {
            widgetId = -1;
            return;
        }

        widgetId = dragWidget.getId();

        widgetWidth = dragWidget.getWidth();
        widgetHeight = dragWidget.getHeight();

        // Clears what the previous drag left so an old hover or slot cannot carry over.
        hoverStartTime = 0;
        gridSlot = -1;

        downX = event.getX();
        downY = event.getY();

        // Keeps parents from intercepting the following moves so they reach onTouch; resetDrag and
        // onDragEnd release it again.
        layout.setDisallowInterceptTouch(true);
        layout.onWidgetDragStart(dragWidget);

        dragView.setAlpha(1.0f);
        dragView.setScaleX(1.0f);

        dragView.setScrollY(1);

        // The copy has to be the top child so it draws above every widget while moving.
        layout.bringChildToFront(dragView);
        layout.requestLayout();

        dragView.bind(layout, widgetView, dragWidget);
        // The widget's top is in scrolled content coordinates while the copy is placed in layout
        // coordinates, so the scroll offset and the copy's inset are subtracted; top 600, inset 10
        // and scroll 200 give a translation of 390.
        dragView.setTranslationX(widgetView.getLeft() - dragView.getInset());
        dragView.setTranslationY(widgetView.getTop() - dragView.getInset() - layout.getScrollView().getScrollY());

        // From here on only the copy is visible; every ending path has to make the real view
        // visible again.
        widgetView.setVisibility(View.INVISIBLE);
        dragView.setVisibility(View.VISIBLE);

        int bestRowsCount;
        // TABS widgets keep the currently visible row count; any other widget passes a fixed count
        // of 90 to setMainTabRows.
        if (dragWidget.getType() == WidgetType.TABS) {
            bestRowsCount = layout.getWidgetsLayout().getVisibleRowsCount();
        } else {
            bestRowsCount = 90;
        }

        // With animations on, the pick-up animation runs and the row count is applied by the
        // listener when it ends or is cancelled; with animations off, the 1.10 lifted scale and
        // the row count are applied at once.
        if (OSUtil.isAnimationEnabled(layout.getContext())) {
            dragView.setScaleX(1.0f);
            dragView.setScaleY(1.0f);
            layout.setAnimation(DashboardAnimation.createPickUpAnimation(layout, widgetView, dragWidget, createReturnListener(bestRowsCount)));
        } else {
            dragView.setScaleX(1.10f);
            dragView.setScaleY(1.10f);
            layout.setMainTabRows(bestRowsCount, false);
        }
    }

    /**
     * Sends the widget back to its own position; resetDrag clears widgetId at once, so the place
     * listener receives the id as a parameter instead of reading the field later.
     */
    private void animateReturn(View widgetView) {
        Widget widget = layout.getWidget(widgetId);
        if (widget == null) {
            return;
        }

        cancelAnimation();
        if (OSUtil.isAnimationEnabled(layout.getContext())) {
            layout.setAnimation(DashboardAnimation.createPlaceAnimation(layout, widgetView, widget, createAnimatorListener(widgetView, widgetId)));
        } else {
            widgetView.setVisibility(View.VISIBLE);
            hideDragView();
            layout.setMainTabRows(layout.getBestRowsCount(), false);
            layout.refreshWidgetAt(widgetId);
        }

        resetDrag();
    }

    /**
     * Hides the copy after a drop outside the grid; the listener treats a cancel like an end, so
     * the copy is hidden either way.
     */
    private void animateDrop() {
        cancelAnimation();
        if (OSUtil.isAnimationEnabled(layout.getContext())) {
            layout.setAnimation(DashboardAnimation.createHideAnimation(layout, new DragAnimatorListener(this) {
                @Override
                public void onAnimationCancel(Animator animation) {
                    onAnimationEnd(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Nulling owner after the first run keeps the hide from running twice, since a
                    // cancel is followed by an end callback.
                    if (owner != null) {
                        owner.hideDragView();
                        owner = null;
                    }
                }
            }));
        } else {
            hideDragView();
        }
        resetDrag();
    }

    /**
     * Hides the copy and makes the dragged widget's own view visible again, then marks that no
     * drag is running.
     */
    public void reset() {
        layout.getGridBackground().disableActive();

        dragView.setVisibility(View.GONE);

        if (widgetId != -1) {
            View widgetView = layout.findViewByWidgetId(widgetId);
            if (widgetView != null) {
                widgetView.setVisibility(View.VISIBLE);
            }
        }

        widgetId = -1;
    }

    /**
     * A drag is running only when the copy exists and a widget id is held.
     */
    public boolean isDragging() {
        if (dragView == null) {
            return false;
        }
        return widgetId != -1;
    }

    public void applyTheme(AppTheme theme) {
        dragView.applyTheme(theme);
    }

    /**
     * Consumes every event once the copy exists; moves pass the delta since the last event, and
     * up, cancel and outside all end the drag the same way.
     */
    public boolean onTouch(MotionEvent event) {
        if (dragView == null) {
            return false;
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                downX = event.getX();
                downY = event.getY();
                moveDrag(dx, dy);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                onDragEnd();
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Sets whether the left half above the layout means detach rather than delete.
     */
    void setLeftSideAllowed(boolean leftSideAllowed) {
        this.tabSwitchAllowed    = leftSideAllowed;
    }

    /**
     * Returns true when the release counts as outside, meaning the copy's centre is above the
     * layout's top: height 200 and translationY -120 give -20. Without tab switching this is a
     * removal; with it, the right half removes and the left half detaches. If detaching fails,
     * false is returned and the drop goes on to normal grid placement.
     */
    private boolean handleDropOutside(Widget widget) {
        if (dragView.getTranslationY() + dragView.getHeight() / 2 < 0) {
            //getting widget out of the dashboard widget layout
            if (!tabSwitchAllowed) {
                notifyWidgetEvent(widgetId);
                animateDrop();
                if (layout.getDashboardListener() != null)
                    layout.getDashboardListener().onWidgetDroppedOutside(widget);
                return true;
            } else {
                //checking if widget is on the left side of the layout
                int centerX = (int) (dragView.getTranslationX() + dragView.getWidth() / 2f);
                //right side drops the widget, left side detaches it
                if (centerX > layout.getMeasuredWidth() / 2) {
                    notifyWidgetEvent(widgetId);
                    animateDrop();
                    if (layout.getDashboardListener() != null)
                        layout.getDashboardListener().onWidgetDroppedOutside(widget);
                    return true;
                } else {
                    // A successful detach needs no drop animation, since detachWidget already
                    // showed the widget's view, so the copy is just hidden.
                    boolean picked = canPickUp(widget);
                    if (picked) {
                        resetDrag();
                        hideDragView();
                        if (layout.getDashboardListener() != null)
                            layout.getDashboardListener().onWidgetDroppedOutside(widget);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Ends the drag: the pending tab switch and pickup are cancelled first so neither can fire
     * after release, then the outside drop, the release slot, the last fitting slot or a return
     * animation are tried in that order.
     */
    private void onDragEnd() {
        layout.setDisallowInterceptTouch(false);

        Widget widget = layout.getWidget(widgetId);
        if (widget == null) {
            return;
        }

        DashboardGridLayout2 targetLayout = layout.getWidgetsLayout();
        WidgetGrid grid = layout.widgetGrid;
        View scrollView = layout.getScrollView();
        GridDrawable drawable = layout.getGridBackground();

        cancelTabSwitch();
        cancelTabPick();

        tabTimerActive = false;

        drawable.disableActive();

        if (handleDropOutside(widget)) {
            return;
        }

        // Adds the scroll offset so the row is computed in content coordinates, the same space as
        // the grid.
        float y = dragView.getTranslationY() + scrollView.getScrollY();

        int widthStep = targetLayout.getWidthStep();
        int heightStep = targetLayout.getHeightStep();

        int inset = dragView.getInset();
        // Rounds to the nearest cell using the remainder: steps of 100, inset 10, translationX 245
        // and y 370 give column 2 plus 1 for remainder 55, so 3, and row 3 plus 1 for remainder
        // 80, so 4.
        int w = (int) (dragView.getTranslationX() + inset) % widthStep;
        int h = (int) (y + inset) % heightStep;

        int row = (int) ((y + inset) / heightStep);
        row = row + (h > (heightStep / 2) ? 1 : 0);

        // the grid is 8 columns wide, full-width widgets always start at column 0
        int column = 0;
        if (widget.getWidth() < 8) {
            column = (int) ((dragView.getTranslationX() + inset) / widthStep);
            column = column + (w > (widthStep / 2) ? 1 : 0);
        }

        // Final placement call; moveDrag makes the same call with false while hovering, and a
        // negative result means the widget does not fit at that cell.
        int slot = grid.moveWidget(widget, column, row, true);

        int tabId = widget.getTabId();
        int curTabId = layout.getTabId();

        if (slot >= 0) {
            // Slot encodes row * 8 + column, so slot 27 is row 3, column 3.
            widget.setY(slot / 8);
            widget.setX(slot % 8);

            View relocatedWidgetView;
            // A widget still on the shown tab, or one with tabId -1, reuses its existing view. A
            // widget brought over from another tab gets a new view on the current tab, hidden
            // until the drop animation ends, and the grid records the move.
            if (tabId == curTabId || tabId == -1) {
                relocatedWidgetView = layout.findViewByWidgetId(widgetId);
            } else {
                widget.setTabId(curTabId);
                relocatedWidgetView = layout.createViewAt(widget, slot);
                relocatedWidgetView.setVisibility(View.INVISIBLE);

                grid.relocateWidget(widget, slot);
            }

            placeWidget(relocatedWidgetView, slot);

            if (layout.getDashboardListener() != null)
                layout.getDashboardListener().onWidgetMoved(widget, false, widget.getTabId());
        } else {
            // Nothing ever fit during this drag, so the widget's own tab is selected again if a
            // tab switch had happened and the widget animates back to where it was.
            if (gridSlot == -1) {
                if (tabId != curTabId && tabId != -1) {
                    layout.selectTabInternal(tabId, true);
                }

                View relocatedWidgetView = layout.findViewByWidgetId(widgetId);
                if (relocatedWidgetView != null) {
                    relocatedWidgetView.setVisibility(View.INVISIBLE);
                    animateReturn(relocatedWidgetView);
                }
            } else {
                // Falls back to the last slot that fit while moving, with the same new-view
                // handling for a widget from another tab.
                int y1 = gridSlot / 8;
                int x1 = (gridSlot % 8);

                widget.setY(y1);
                widget.setX(x1);

                View relocatedWidgetView;
                if (curTabId != tabId && tabId != -1) {
                    widget.setTabId(curTabId);
                    relocatedWidgetView = layout.createViewAt(widget, gridSlot);
                    relocatedWidgetView.setVisibility(View.INVISIBLE);

                    grid.relocateWidget(widget, gridSlot);
                } else {
                    relocatedWidgetView = layout.findViewByWidgetId(widgetId);
                }

                placeWidget(relocatedWidgetView, gridSlot);

                if (layout.getDashboardListener() != null)
                    layout.getDashboardListener().onWidgetMoved(widget, false, widget.getTabId());
            }
        }

        // Reached only when the drop was not handled as outside, since that path returns earlier.
        layout.onWidgetDragEnd(widget);
    }

    /**
     * Succeeds only when no pickup timer is pending and the layout manages to detach the widget.
     */
    private boolean canPickUp(Widget widget) {
        if (!tabTimerActive) {
            Widget detachWidget = detachWidget(widget);
            if (detachWidget != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The detach goes through the layout, and the view found for the current widgetId is made
     * visible again; null means the layout did not detach the widget.
     */
    private Widget detachWidget(Widget widget) {
        Widget detachWidget = layout.detachWidget(widget);
        View widgetView = layout.findViewByWidgetId(widgetId);
        if (widgetView != null) {
            widgetView.setVisibility(View.VISIBLE);
        }
        return detachWidget;
    }

    /**
     * Must run before resetDrag, since it reads the widget through widgetId. It writes the new row
     * and column into the view's grid layout params, forcing column 0 for widgets 8 cells wide,
     * then animates the copy into the cell. TABS widgets use a listener that restores the tabs
     * instead of refreshing the widget.
     */
    private void placeWidget(View relocatedWidgetView, int slot) {
        Widget widget = layout.getWidget(widgetId);
        if (widget == null) {
            return;
        }

        int y = slot / 8;
        int x = widget.getWidth() == 8 ? 0 : (slot % 8);

        if (relocatedWidgetView != null) {
            DashboardGridLayout2.GridLayoutParams lp = (DashboardGridLayout2.GridLayoutParams) relocatedWidgetView.getLayoutParams();
            lp.setRow(y);
            lp.setColumn(x);

            DashboardGridLayout2 gridLayout = layout.getWidgetsLayout();
            gridLayout.updateViewLayout(relocatedWidgetView, lp);
            relocatedWidgetView.forceLayout();
        }

        layout.getGridBackground().disableActive();

        if (relocatedWidgetView != null) {
            cancelAnimation();
            if (OSUtil.isAnimationEnabled(layout.getContext())) {
                layout.setAnimation(DashboardAnimation.createDropAnimation(layout, relocatedWidgetView, x, y,
                        widget.getType() == WidgetType.TABS ? createTabsAnimatorListener(relocatedWidgetView) : createAnimatorListener(relocatedWidgetView, widgetId)));
            } else {
                relocatedWidgetView.setVisibility(View.VISIBLE);
                hideDragView();
                layout.setMainTabRows(layout.getBestRowsCount(), false);
                layout.refreshWidgetAt(widgetId);
            }
        } else {
            hideDragView();
        }

        resetDrag();
    }

    /**
     * Moves the copy by one touch delta and updates the hover state. detached and centerX are
     * taken from the position before this delta is applied, as is the rectangle given to
     * checkTabHover; row and column use the new position with the same rounding as onDragEnd.
     */
    private void moveDrag(float dx, float dy) {
        Widget widget = layout.getWidget(widgetId);
        if (widget == null) {
            return;
        }

        WidgetGrid grid = layout.widgetGrid;
        DashboardGridLayout2 targetLayout = layout.getWidgetsLayout();
        View scrollView = layout.getScrollView();

        int heightStep = targetLayout.getHeightStep();

        float dragViewY = dragView.getTranslationY();
        int dragViewHeight = dragView.getHeight();

        float translationY = dragViewY + dy;
        float dragViewX = dragView.getTranslationX();
        float translationX = dragViewX + dx;
        int dragViewWidth = dragView.getWidth();

        boolean detached = (dragViewY + dragViewHeight / 2) < 0;
        int centerX      = (int) (dragViewX + dragViewWidth / 2);

        if (layout.getDashboardListener() != null)
            layout.getDashboardListener().onWidgetDrag(widget, detached, centerX);

        boolean scrollNeeded = true;
        // Above the layout with tab switching allowed, the left half starts the pickup timer once
        // and the right half cancels it, and auto-scroll is stopped in this zone; leaving the zone
        // cancels a pending pickup.
        if (detached && tabSwitchAllowed) {
            if (centerX < layout.getMeasuredWidth() / 2) {
                if (!tabTimerActive) {
                    scheduleTabPick(); //schedule widget pickup after some timeout
                }
            } else {
                cancelTabPick();
            }
            scrollNeeded = false;
        } else {
            if (tabTimerActive) {
                cancelTabPick();
            }
        }

        dragView.setTranslationX(translationX);
        dragView.setTranslationY(translationY);

        int widthStep     = targetLayout.getWidthStep();
        int inset         = dragView.getInset();

        // getX and getY already include the translation just set, so the snapped cell follows the
        // new position.
        int w = ((int)(dragView.getX() + inset)) % widthStep;
        int h = ((int)(dragView.getY() + scrollView.getScrollY() + inset)) % heightStep;

        int row = (int) ((dragView.getY() + scrollView.getScrollY() + inset) / heightStep);
        row = row + (h > (heightStep/2) ? 1 : 0);

        int column = (int) ((dragView.getX() + inset) / widthStep);
        column = column + (w > (widthStep/2) ? 1 : 0);

        if (widget.getWidth() == 8) {
            column = 0;
        }

        GridDrawable drawable = layout.getGridBackground();

        // A fitting slot becomes the highlighted target and ends any tab hover, since the widget
        // can land on the current tab.
        int slot = grid.moveWidget(widget, column, row, false);
        if (slot >= 0) {
            gridSlot = slot;
            hoverStartTime = 0;
            cancelTabSwitch();

            drawable.enableActive(slot, widget.getWidth(), widget.getHeight());
            targetLayout.postInvalidate();
            dragView.setState(0);
        } else {
            // TABS widgets are never checked against the tab strip.
            if (widget.getType() != WidgetType.TABS) {
                if (layout.hasTabs()) {
                    checkTabHover(widget, dragViewX, dragViewY, dragViewWidth, dragViewHeight);
                }
            }
            if (detached) {
                if (tabSwitchAllowed && centerX < layout.getMeasuredWidth() / 2) {
                    //intend to detaching
                    dragView.setState(2);
                } else {
                    //intend to deleting
                    dragView.setState(1);
                }
            }

            // The highlight of the last fitting slot stays visible while the copy is over a spot
            // that does not fit, because onDragEnd may still drop there.
            if (gridSlot == -1) {
                //Disable drawing of active area
                drawable.disableActive();
            }

            targetLayout.postInvalidate();
        }

        // Receives the new translation, in layout coordinates, to decide edge scrolling.
        if (scrollNeeded) {
            updateScroll(translationY);
        } else {
            cancelScroll();
        }
    }

    /**
     * Decides whether the centre of the copy is over the tab strip and, on a fresh hover, which
     * tab it is over, scheduling a switch only when the grid has room for the widget on that tab
     * and showing state 3 when it has none. A separate tabsView is not scrolled, so it uses scroll
     * 0; a tabs widget inside the grid is shifted by the current scroll.
     */
    private void checkTabHover(Widget widget, float translationX, float translationY, int dragViewWidth, int dragViewHeight) {
        Widget tabWidget = layout.getTabs();
        if (tabWidget != null) {
            View tabView;
            if (layout.hasTabsView()) {
                tabView = layout.tabsView;
            } else {
                tabView = layout.findViewByWidgetId(tabWidget.getId());
            }

            if (tabView != null) {
                RectF rectF = new RectF(
                        translationX,
                        translationY,
                        translationX + dragViewWidth,
                        translationY + dragViewHeight);

                int scroll = layout.hasTabsView() ? 0 : layout.getScrollView().getScrollY();

                int tabsTop = tabView.getTop() - scroll;
                int tabBottom = tabView.getBottom() - scroll;

                boolean overTabs = rectF.centerY() > tabsTop && rectF.centerY() < tabBottom
                                   && rectF.centerX() > tabView.getLeft()
                                   && rectF.centerX() < tabView.getRight();

                // With the tabs widget in row 0, a copy whose top is more than half its height
                // above the tabs' top does not count as over the tabs.
                if (tabWidget.getY() == 0 && tabView.getTop() - translationY > dragViewHeight / 2) {
                    overTabs = false;
                }

                // The copy shrinks while over the tabs or above the layout and grows back
                // otherwise.
                setScaled(overTabs || translationY < 0);

                if (tabView instanceof TabLayout) {
                    if (overTabs) {
                        // The tab under the centre is searched only when no hover is being timed;
                        // tab bounds are shifted by the strip's horizontal scroll, and the current
                        // tab is the default when no tab matches.
                        if (hoverStartTime == 0) {
                            ViewGroup tabs = (ViewGroup) ((TabLayout) tabView).getChildAt(0);
                            int n = tabs.getChildCount();

                            tabIndexTarget = layout.getTabId();
                            int scrollX = ((TabLayout) tabView).getScrollX();
                            for (int i = 0; i < n; i++) {
                                View tab = tabs.getChildAt(i);
                                int centerX = (int) rectF.centerX();
                                int left = tab.getLeft() - scrollX;
                                int right = tab.getRight() - scrollX;
                                if (centerX >= left && centerX <= right) {
                                    tabIndexTarget = i;
                                    break;
                                }
                            }

                            if (tabIndexTarget != layout.getTabId()) {
                                if (layout.widgetGrid.hasFreeSpace(widget, tabIndexTarget)) {
                                    hoverStartTime = SystemClock.uptimeMillis();
                                    scheduleTabSwitch();
                                    dragView.setState(0);
                                } else {
                                    dragView.setState(3);
                                }
                            }
                        }
                        dragView.setAlpha(0.8f);
                    } else {
                        dragView.setState(0);
                        hoverStartTime = 0;
                        cancelTabSwitch();
                        dragView.setAlpha(1.0f);
                    }
                } else {
                    // Tabs that are not a TabLayout are treated as equal-width slices: width 600
                    // with 3 tabs gives 200 each, so a centre 450 past the left edge picks index
                    // 2.
                    if (overTabs) {
                        if (hoverStartTime == 0) {
                            int centerX = (int) rectF.centerX();

                            int w = tabView.getWidth();

                            int left = tabView.getLeft();
                            if (centerX >= left && centerX <= left + w) {
                                tabIndexTarget = layout.getTabId();
                                int n = layout.getTabsCount();
                                int tabStep = w / n;

                                for (int i = 0; i < n; i++) {
                                    int startX = left + i * tabStep;
                                    if (centerX >= startX && centerX <= startX + tabStep) {
                                        tabIndexTarget = i;
                                        break;
                                    }
                                }

                                if (layout.widgetGrid.hasFreeSpace(widget, tabIndexTarget)) {
                                    hoverStartTime = SystemClock.uptimeMillis();
                                    scheduleTabSwitch();
                                    dragView.setState(0);
                                } else {
                                    dragView.setState(3);
                                }
                            }
                        }
                        dragView.setAlpha(0.8f);
                    } else {
                        dragView.setState(0);
                        hoverStartTime = 0;
                        cancelTabSwitch();
                        dragView.setAlpha(1.0f);
                    }
                }
            }
        }
    }

    /**
     * Scrolls up when the copy's top is within one row of the viewport top and the content is
     * scrolled, and down when its bottom passes the viewport bottom while content remains below; a
     * running scroll is restarted only if nothing is running or the direction reverses, so
     * repeated moves do not restart it.
     */
    private void updateScroll(float y) {
        final DashboardGridLayout2 targetLayout = layout.getWidgetsLayout();
        final KeyboardAwareScrollView scrollView = layout.getScrollView();
        int heightStep = targetLayout.getHeightStep();
        int h = dragView.getHeight();

        if (y < heightStep && scrollView.getScrollY() > 0) {
            //scrolling up
            if (isScrollIdle() || scrollingDown) {
                scrollTo(scrollView, 0);
            }
        } else if (y + h > scrollView.getMeasuredHeight() && scrollView.getScrollY() + scrollView.getMeasuredHeight() < targetLayout.getMeasuredHeight()) {
            //scrolling down
            if (isScrollIdle() || !scrollingDown) {
                scrollTo(scrollView, targetLayout.getMeasuredHeight());
            }
        } else {
            //don't need to scroll layout
            cancelScroll();
        }
    }

    /**
     * Idle when neither the animator nor the stepping runnable is set.
     */
    private boolean isScrollIdle() {
        return scrollAnimator == null && scrollRunnable == null;
    }

    /**
     * Shrinks the copy to scale 2.2 / widgetWidth with alpha 0.8, so a width of 4 gives 0.55, or
     * returns it to 1.10 and full alpha; small widgets are left alone.
     */
    private void setScaled(boolean scaled) {
        if (!isScalable()) {
            return;
        }

        if (scaled) {
            if (!this.scaled) {
                cancelAnimation();

                float dragViewScale = 2.2f / widgetWidth;
                AnimatorSet animator = new AnimatorSet();
                animator.playTogether(
                        ObjectAnimator.ofFloat(dragView, "scaleX", dragViewScale),
                        ObjectAnimator.ofFloat(dragView, "scaleY", dragViewScale),
                        ObjectAnimator.ofFloat(dragView, "alpha", 0.80f)
                );
                animator.setDuration(dragView.getResources().getInteger(android.R.integer.config_mediumAnimTime));
                animator.start();
                scaleAnimator = animator;

                this.scaled = true;
            }
        } else {
            if (this.scaled) {
                cancelAnimation();

                AnimatorSet animator = new AnimatorSet();
                animator.playTogether(
                        ObjectAnimator.ofFloat(dragView, "scaleX", 1.10f),
                        ObjectAnimator.ofFloat(dragView, "scaleY", 1.10f),
                        ObjectAnimator.ofFloat(dragView, "alpha", 1.0f)
                );
                animator.setDuration(dragView.getResources().getInteger(android.R.integer.config_mediumAnimTime));
                animator.start();
                scaleAnimator = animator;

                this.scaled = false;
            }
        }
    }

    /**
     * Only widgets wider than 2 and taller than 1 cell shrink.
     */
    private boolean isScalable() {
        return widgetWidth > 2 && widgetHeight > 1;
    }

    /**
     * Ends the drag state without touching the copy, which callers hide or animate themselves.
     */
    private void resetDrag() {
        widgetId = -1;
        layout.setDisallowInterceptTouch(false);
        cancelScroll();
        layout.setMainTabRows(layout.getBestRowsCount(), false);
    }

    /**
     * Reports the widget as removed, if it still exists and a listener is set.
     */
    private void notifyWidgetEvent(final int widgetId) {
        Widget widget = layout.getWidget(widgetId);
        if (widget != null) {
            if (layout.getDashboardListener() != null)
                layout.getDashboardListener().onWidgetRemoved(widget);
        }
    }

    /**
     * Stops only the scale animation; drop and place animations are handed to the layout and are
     * not tracked here.
     */
    private void cancelAnimation() {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
    }

    /**
     * The runnable is created once and reused so cancelTabSwitch removes the same instance; the
     * switch fires after 1500 ms of hovering.
     */
    private void scheduleTabSwitch() {
        if (tabSwitchRunnable == null) {
            tabSwitchRunnable = new Runnable() {
                @Override
                public void run() {
                    switchTab();
                }
            };
        }
        layout.handler.postDelayed(tabSwitchRunnable, 1500);
    }

    /**
     * Pickup fires after 2500 ms, and the flag keeps moveDrag from posting it again while it is
     * pending.
     */
    private void scheduleTabPick() {
        if (tabPickRunnable == null) {
            tabPickRunnable = new Runnable() {
                @Override
                public void run() {
                    pickWidgetFromTab();
                }
            };
        }
        layout.handler.postDelayed(tabPickRunnable, 2500);
        tabTimerActive = true;
    }

    /**
     * Runs on the handler after the hover delay: stores the target index as the tabs widget's
     * value, selects that tab, and lets the grid find a slot for the widget there, which becomes
     * gridSlot (-1 when none is found).
     */
    private void switchTab() {
        layout.getGridBackground().disableActive();

        final OnePinWidget tabs = layout.getTabs();
        if (tabs != null) {
            tabs.setValue(String.valueOf(tabIndexTarget));
        }

        layout.selectTabInternal(tabIndexTarget, false);

        Widget widget = layout.getWidget(widgetId);
        if (widget != null) {
            gridSlot = layout.widgetGrid.placeWidget(widget);
            if (gridSlot >= 0) {
                layout.getGridBackground().enableActive(gridSlot, widget.getWidth(), widget.getHeight());
                layout.getWidgetsLayout().postInvalidate();
            }
        } else {
            gridSlot = -1;
        }

        // Clearing the hover time lets the next hover over the strip start a new search.
        hoverStartTime = 0;
    }

    /**
     * Runs after the pickup delay: detaches the widget and continues the drag with the detached
     * widget's id, hiding its view so only the copy shows and highlighting the slot the grid gives
     * at its stored position.
     */
    private void pickWidgetFromTab() {
        tabTimerActive = false;

        Widget widget = layout.getWidget(widgetId);
        if (widget == null) {
            return;
        }

        Widget detachedWidget = detachWidget(widget);
        if (detachedWidget != null) {
            widgetId = detachedWidget.getId();

            View widgetView = layout.findViewByWidgetId(widgetId);
            if (widgetView == null) {
                return;
            }

            widgetView.setVisibility(View.INVISIBLE);
            layout.getGridBackground().disableActive();

            int slot = layout.widgetGrid.moveWidget(detachedWidget, detachedWidget.getX(), detachedWidget.getY(), false);
            if (slot >= 0) {
                gridSlot = slot;
                layout.getGridBackground().enableActive(slot, detachedWidget.getWidth(), detachedWidget.getHeight());
                layout.getWidgetsLayout().postInvalidate();
            }

            if (layout.getDashboardListener() != null)
                layout.getDashboardListener().onWidgetDetached(detachedWidget);
        }
    }

    /**
     * The runnable is kept for reuse; only its pending post is removed.
     */
    private void cancelTabSwitch() {
        if (tabSwitchRunnable != null) {
            layout.handler.removeCallbacks(tabSwitchRunnable);
        }
    }

    /**
     * Clears the flag even when nothing was posted.
     */
    private void cancelTabPick() {
        if (tabPickRunnable != null) {
            layout.handler.removeCallbacks(tabPickRunnable);
        }
        tabTimerActive = false;
    }

    /**
     * Stops whichever scroll mechanism the current animation setting uses.
     */
    private void cancelScroll() {
        if (OSUtil.isAnimationEnabled(layout.getContext())) {
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
                scrollAnimator = null;
            }
        } else {
            if (scrollRunnable != null) {
                layout.handler.removeCallbacks(scrollRunnable);
                scrollRunnable = null;
            }
        }
    }

    /**
     * Animated scrolling takes 150 ms per row of distance, so 600 pixels with a row height of 100
     * take 900 ms. Without animations, the view steps one row every 150 ms and keeps reposting
     * until cancelScroll nulls the runnable.
     */
    private void scrollTo(final ScrollView target, int targetY) {
        scrollingDown = targetY > target.getScrollY();

        boolean animated = OSUtil.isAnimationEnabled(layout.getContext());
        if (animated) {
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
            }
            int h = layout.getWidgetsLayout().getHeightStep();
            int duration = (int) (Math.abs(targetY - target.getScrollY()) * 1.0f / h * 150f);
            scrollAnimator = ObjectAnimator.ofInt(target, "scrollY", targetY);
            scrollAnimator.setDuration(duration);
            scrollAnimator.start();
        } else {
            if (scrollRunnable != null) {
                layout.handler.removeCallbacks(scrollRunnable);
            }

            final int h = layout.getWidgetsLayout().getHeightStep();
            final int dy = scrollingDown ? h : -h;
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    target.scrollBy(0, dy);
                    if (scrollRunnable != null) {
                        layout.handler.postDelayed(scrollRunnable, 150);
                    }
                }
            };
            layout.handler.postDelayed(scrollRunnable, 150);
        }
    }

    /**
     * Applies the row count chosen in startDrag once the pick-up animation ends or is cancelled;
     * owner is nulled so this runs once.
     */
    private Animator.AnimatorListener createReturnListener(int rowsCount) {
        return new DragAnimatorListener(this) {
            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (owner != null) {
                    owner.layout.setMainTabRows(rowsCount, false);
                }
                owner = null;
            }
        };
    }

    /**
     * Shows the placed view, hides the copy, restores the row count and refreshes the widget;
     * widgetId is passed in because resetDrag has already cleared the field by the time this runs.
     */
    private Animator.AnimatorListener createAnimatorListener(View targetView, final int widgetId) {
        return new ViewAnimatorListener(this, targetView) {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (target != null) {
                    target.setVisibility(View.VISIBLE);
                }

                if (owner != null) {
                    owner.hideDragView();
                    owner.layout.setMainTabRows(owner.layout.getBestRowsCount(), false);

                    final DashboardLayout widgetLayout = owner.layout;
                    widgetLayout.refreshWidgetAt(widgetId);
                }

                target = null;
                owner = null;
            }
        };
    }

    /**
     * Same ending as the regular listener, but restores the tabs instead of refreshing one widget.
     */
    private Animator.AnimatorListener createTabsAnimatorListener(View targetView) {
        return new ViewAnimatorListener(this, targetView) {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (target != null) {
                    target.setVisibility(View.VISIBLE);
                }
                if (owner != null) {
                    owner.hideDragView();
                    owner.layout.setMainTabRows(owner.layout.getBestRowsCount(), false);

                    final DashboardLayout widgetLayout = owner.layout;
                    widgetLayout.restoreTabs();
                }

                target = null;
                owner = null;
            }
        };
    }

    /**
     * Static listener holding the handler in a field that subclasses null after their first run,
     * so end logic runs once even though a cancel is followed by an end callback.
     */
    private static abstract class DragAnimatorListener extends AnimatorListenerAdapter {
        WidgetDragHandler owner;

        DragAnimatorListener(WidgetDragHandler owner) {
            this.owner = owner;
        }
    }

    /**
     * Adds the view to reveal and routes a cancel to the same end logic.
     */
    private static abstract class ViewAnimatorListener extends DragAnimatorListener {
        View target;

        ViewAnimatorListener(WidgetDragHandler widgetDragHandler, View target) {
            super(widgetDragHandler);
            this.target = target;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            onAnimationEnd(animation);
        }

        @Override
        public abstract void onAnimationEnd(Animator animation);
    }

}
