/*
 * Shows a project's widgets on an eight-column grid and handles tab switching, edit-mode styling
 * and touch routing. Each widget becomes a view built by a BaseWidgetView holder, taken from a
 * pool or from the factory. The view gets a generated id that keys both widgetInfos and
 * viewHolders, so a lookup goes from view id to widget id to the Widget in widgetList. setProject
 * clears all views, copies the widget list and loads the chosen tab into mainTab through loadTab,
 * placeWidgetView and createWidgetView. selectTab loads the target tab into the hidden
 * backgroundTab, slides it in, and then swapTabs swaps the two layer references.
 */
package com.zenbefen.android.widget.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import app.ids.ZenbefenLog;
import app.Bools;
import app.Styleables;
import app.ids.UiStateCache;
import app.widget.base.ActionHandler;
import app.widget.base.BaseWidgetView;
import app.widget.base.WidgetHandlerFactory;
import broadcast.LocalBroadcast;
import app.widget.controls.TwoAxisJoystickWidget;
import app.ui.widget.TabsWidgetAdapter;
import app.util.JoystickUtils;
import app.util.OSUtil;
import app.util.WidgetUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Represents user layout
 */
public final class DashboardLayout extends RelativeLayout implements ThemeListener {

    /**
     * onDetachedFromWindow drops anything queued on this handler with
     * removeCallbacksAndMessages(null).
     */
    final Handler handler = new Handler();

    /**
     * Set by keyboardReceiver. While it is true and the layout is not in multi-window or
     * landscape, touches are intercepted and only hide the keyboard (see onInterceptTouchEvent and
     * onTouchEvent).
     */
    private boolean keyboardShown = false;
    private final BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as hidden. The receiver is registered only between
            // onAttachedToWindow and onDetachedFromWindow, so the flag keeps its last value while
            // the layout is detached.
            keyboardShown = intent.getBooleanExtra("is_showing", false);
        }
    };

    WidgetGrid widgetGrid;

    /**
     * Resize frame and drag state. Both are reset whenever a tab is picked through
     * tabSelectListener. While a drag runs, loadTab hides the dragged widget's view and opens the
     * grid to 90 rows.
     */
    WidgetResizer widgetResizer;
    WidgetDragHandler dragHandler;

    private DashboardGestureHandler gestureHandler;

    private final WidgetHandlerFactory handlerFactory = new WidgetHandlerFactory();

    /**
     * Click listeners per widget type. createWidgetView attaches one to each new view whose type
     * has a non-null entry, and setWidgetListener also attaches it to existing main-layer views.
     */
    private final HashMap<WidgetType, WidgetClickListener2> widgetTypeListeners = new HashMap<>();
    /**
     * Keyed by generated view id, not by widget id. It holds the widget id and type, so a view can
     * be traced back even after its Widget has left widgetList.
     */
    private final SparseArray<WidgetInfo> widgetInfos = new SparseArray<>();

    /**
     * Holder that owns each view, keyed by the same generated view id as widgetInfos; the two maps
     * are filled and cleared together.
     */
    private final SparseArray<BaseWidgetView> viewHolders = new SparseArray<>();
    /**
     * Recycled views and holders per widget type. The detach and clear paths fill it;
     * createWidgetView and getHolderForType draw from it.
     */
    private WidgetViewPool viewPool = new WidgetViewPool();

    /**
     * Padding from the XML attributes. init reads it before zeroing this layout's own padding,
     * then gives it to each grid layer instead.
     */
    private int basePaddingLeft;
    private int basePaddingTop;

    /**
     * True from the start of a slide animation until swapTabs runs; selectTab returns early while
     * it is set.
     */
    private boolean tabAnimating = false;

    private DashboardAnimation animation;

    /**
     * True in edit mode (isEditMode returns it). It is set from !project.isActive() on load and by
     * setEditMode. It disables widget views, tints the grid and changes touch interception.
     */
    private boolean lockedMode = false;
    private boolean dragEnabled = true;
    /**
     * During a pick-up, loadTab and selectTab set this alpha on every view whose type differs from
     * pickedUpType, except TABS and DEVICE_TILES.
     */
    private float otherWidgetAlpha = 1f;
    private WidgetType pickedUpType = null;

    private View.OnTouchListener interceptTouchListener;

    /**
     * When true, loadTab places only widgets whose pixel span meets the visible scroll range.
     * onLayout then reloads the tab when there are no children or when a scroll position was
     * corrected.
     */
    private boolean lazyLayout = false;

    /**
     * Name of the theme last applied; getAppTheme resolves it with a fallback.
     */
    private String themeName;

    /**
     * Filled in setProjectWidgets by copying the caller's list, so adding or removing here leaves
     * the caller's list alone. Positions in this list are what getWidgetAt and getWidgetIndex use.
     */
    private ArrayList<Widget> widgetList = new ArrayList<>();
    /**
     * Cell rectangles keyed by widget id, filled by rearrangeWidgets when rearrangeOnLoad is set.
     * Where present they replace the widget's own x, y, width and height in every layout
     * calculation. left and top are column and row; right and bottom are used like x + width and y
     * + height.
     */
    private final SparseArray<Rect> widgetRects = new SparseArray<>();

    /**
     * When false, tabScrollListener stops saving scroll positions to the project, and loadTab and
     * onLayout stop restoring them.
     */
    private boolean scrollSync = true;
    /**
     * When false, the selected tab is not written to UiStateCache.
     */
    private boolean tabPersistence = true;

    private final DashboardGridLayout.OnTabScrollChangedListener tabScrollListener = new DashboardGridLayout.OnTabScrollChangedListener() {
        @Override
        public void onTabScrolled(int tabId, int scrollY) {
            if (!scrollSync) return;
            // A grid whose tabId is -1 holds no tab yet, so its scroll is not saved.
            if (project == null || tabId < 0) return;
            project.setScrollY(tabId, scrollY);
        }
    };

    /* Tabs callbacks */
    private final TabSelectListener tabSelectListener = new TabSelectListener() {
        // Called by the tabs widget's selection callback. Tapping the tab already shown reports a
        // click on the TABS widget, but only in edit mode. Any other index starts the animated
        // switch. In both cases a running resize or drag is dropped so it does not carry over to
        // the new tab.
        @Override
        public void onTabSelected(int index) {
            if (widgetGrid.getCurrentTab() == index) {
                if (lockedMode) {
                    WidgetClickListener2 listener = widgetTypeListeners.get(WidgetType.TABS);
                    if (project != null && listener != null) {
                        Widget widget = WidgetUtils.findWidgetByType(widgetList, WidgetType.TABS);
                        if (widget != null) {
                            listener.onWidgetClick(widget);
                        }
                    }
                }
            } else {
                selectTab(index);
            }

            widgetResizer.cancelResize();
            dragHandler.reset();
        }
    };

    /* Dashboard layers */
    DashboardGridLayout mainTab;
    /**
     * Second grid layer, created lazily by getAndInitBackgroundTab and kept invisible except
     * during a slide. selectTab loads the next tab into it and swapTabs trades it with mainTab, so
     * neither reference stays tied to one view.
     */
    DashboardGridLayout backgroundTab;

    /**
     * Tabs bar pinned above the grids when the TABS widget sits at row 0. It is null when the tabs
     * are drawn inside the grid or when there are none.
     */
    View tabsView;

    /**
     * One touch listener shared by every pinned tabs bar, created on first use.
     */
    private TouchHandler tabsTouchHandler;

    /**
     * Drives the keyboard handling in touch interception and, when the Bools resource allows it,
     * the measuring mode of the grids.
     */
    private boolean multiWindowOrLandscape = false;
    /**
     * Elevation from the theme's tabs shadow style. The outline provider also uses it to move the
     * outline's top edge down.
     */
    private int tabsElevation = 0;

    private ThemedTextView messageView;

    /**
     * Receives tab, click and drag events. It may be null, and each call site checks it.
     */
    private DashboardListener dashboardListener;

    //theme colors
    private int editBackgroundColor;
    private int activeBackgroundColor;
    private int widgetBackgroundColor;
    /**
     * Given to every new widget view in createWidgetView and to the pinned tabs bar.
     */
    private ActionHandler actionHandler;
    private Project project;
    /**
     * Read from the rearrangeOnLoad XML attribute.
     */
    private boolean rearrangeOnLoad = false;

    /**
     * Host callbacks. The default methods let an implementer skip the drag-progress and
     * resize-frame events.
     */
    public interface DashboardListener extends WidgetClickListener2, TabSelectListener {

        /**
         * addWidget places the returned Widget; returning null cancels the add.
         */
        Widget createWidgetCopy(Widget source);

        void onWidgetRemoved(Widget widget);

        void onWidgetDetached(Widget widget);

        void onWidgetDragStarted(Widget widget);

        void onWidgetDragStart(Widget widget);

        void onWidgetDropped(Widget widget);

        void onWidgetPlaced(Widget widget);

        void onPlaceEnd();

        void onWidgetMoved(Widget widget, boolean force, int tabId);

        void onDragCancelled();

        void onLayoutChanged();

        default void onWidgetDroppedOutside(Widget widget) {
        }

        default void onWidgetDrag(Widget widget, boolean detached, int centerX) {
        }

        default void onResizeFrameShown() {
        }

        default void onResizeFrameHidden() {
        }

    }

    /**
     * Empty implementations, so a host overrides only what it needs. createWidgetCopy returns
     * null, which makes addWidget refuse every copy. onTabSelected is left abstract.
     */
    public abstract static class DashboardListenerAdapter implements DashboardListener {

        @Override
        public void onWidgetRemoved(Widget widget) {

        }

        @Override
        public Widget createWidgetCopy(Widget source) {
            return null;
        }

        @Override
        public void onWidgetPlaced(Widget widget) {

        }

        @Override
        public void onWidgetDetached(Widget widget) {
        }

        @Override
        public void onWidgetDragStart(Widget widget) {
        }

        @Override
        public void onWidgetDropped(Widget widget) {

        }

        @Override
        public void onPlaceEnd() {

        }

        @Override
        public void onWidgetMoved(Widget widget, boolean force, int tabId) {

        }

        @Override
        public void onDragCancelled() {

        }

        @Override
        public void onLayoutChanged() {

        }

        @Override
        public void onWidgetClick(Widget widget) {

        }

        @Override
        public void onWidgetDragStarted(Widget widget) {

        }
    }

    public interface TabSelectListener {
        void onTabSelected(int index);
    }

    /**
     * Snapshot of a widget's type and id, taken when its view is created. It survives the Widget
     * leaving widgetList, which clearGridViews relies on to recycle the view into the right pool.
     */
    private static class WidgetInfo {

        final WidgetType type;
        final int id;

        WidgetInfo(Widget widget) {
            this.type = widget.getType();
            this.id = widget.getId();
        }

        /**
         * Two instances are equal when id and type match; hashCode mixes the same two fields, so
         * the two methods stay consistent.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            WidgetInfo that = (WidgetInfo) o;

            if (id != that.id) return false;
            if (type != that.type) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = id;
            result = 31 * result + type.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "ViewWidgetInfo{" +
                    "widgetId=" + id +
                    ", widgetType=" + type +
                    '}';
        }

    }

    public DashboardLayout(Context context) {
        super(context);

        init(context);
    }

    /**
     * Reads enableTablets (default true) and rearrangeOnLoad (default false) after init. The
     * TypedArray is recycled even if reading throws. When enableTablets is false,
     * handlerFactory.disableTablets is called before any widget view exists.
     */
    public DashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);

        boolean enableTablets = true;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.DashboardLayout, 0, 0);
        try {
            enableTablets = a.getBoolean(Styleables.DashboardLayout_enableTablets, true);
            rearrangeOnLoad = a.getBoolean(Styleables.DashboardLayout_rearrangeOnLoad, false);
        } finally {
            a.recycle();
        }
        if (!enableTablets) {
            handlerFactory.disableTablets();
        }
    }

    /**
     * Rebinds the view of one widget in the given grid and skips widgets that belong to another
     * tab; tab id -1 marks a widget shown on every tab. The loop stops at the first view whose
     * recorded widget id matches. bindWidgetView gets refresh false, so invalidate and
     * requestLayout follow only when the project is inactive.
     */
    private void refreshWidgetInGrid(DashboardGridLayout grid, int widgetId) {
         if (project == null) return;
         final Widget widget = getWidget(widgetId);
         if (widget == null) return;

         int tabId = grid.tabId;
         if (widget.getTabId() != tabId && widget.getTabId() != -1) return;

         DashboardGridLayout2 gridLayout = grid.widgetsLayout;

         for (int i = 0, count = gridLayout.getChildCount(); i < count; i++) {
             final View view = gridLayout.getChildAt(i);
             int widgetId2 = view.getId();
             final WidgetInfo info = widgetInfos.get(widgetId2);
             if (widget.getId() == info.id) {
                 bindWidgetView(view, widget, false);
                 break;
             }
         }
    }

    // view ids must not collide with ids already registered for widget views
    private int generateWidgetViewId() {
        // Asks View.generateViewId again until it yields an id not yet present in widgetInfos.
        int id = View.generateViewId();
        return widgetInfos.get(id) != null ? generateWidgetViewId() : id;
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size. The view's own size is not
     * consulted, so a bitmap smaller than the view crops the drawing.
     */
    private static Bitmap captureView(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Uses a pooled holder first; the factory creates one only when the pool has none for the
     * type.
     */
    private BaseWidgetView getHolderForType(WidgetType type) {
        BaseWidgetView holder = viewPool.obtainHolder(type);
        if (holder == null) {
            holder = handlerFactory.createHolder(getContext(), type);
        }
        return holder;
    }

    /**
     * Finds the widget through the view's recorded id and leaves the view untouched when that
     * widget has left widgetList. Otherwise it sets the holder's enabled state, then rebinds the
     * view with a forced invalidate and layout.
     */
    private void setWidgetEnabled(View child, boolean active) {
        WidgetInfo info = widgetInfos.get(child.getId());
        Widget widget = WidgetUtils.findWidgetById(widgetList, info.id);
        if (widget != null) {
            BaseWidgetView holder = getOrCreateHolder(child, widget);
            holder.setEnabledState(child, project, widget, active);
            bindWidgetView(child, widget, true);
        }
    }

    /**
     * Sets the row count on both the child layout and the grid drawable. When rows is below what
     * the tab needs, the drawable paints one extra row: with rows 9 and getRowsForTab returning
     * 12, it draws 10 rows. skipLayout only suppresses requestLayout and invalidate on the child
     * layout.
     */
    void setGridRows(DashboardGridLayout grid, int rows, boolean skipLayout) {
        grid.widgetsLayout.setRows(rows);
        if (!skipLayout) {
            grid.widgetsLayout.requestLayout();
            grid.widgetsLayout.invalidate();
        }
        grid.gridDrawable.setRows(rows);
        if (rows < getRowsForTab(grid.tabId)) {
            grid.gridDrawable.setDrawRows(rows + 1);
        }
    }

    void setMainTabRows(int rows, boolean skipLayout) {
        setGridRows(mainTab, rows, skipLayout);
    }

    /**
     * locked true shows edit styling: the grid drawables get editBackgroundColor at full alpha.
     * locked false uses the active or the widget background color, chosen by isWidgetBackgroundOn,
     * at alpha 0. Without a project only the flag and the colors change, and the method returns
     * before cancelling a resize. Widget views are enabled or disabled only when the flag actually
     * flips.
     */
    public void setEditMode(boolean locked, boolean animate) {
        // The visible layer's scroll view takes touches only outside edit mode.
        mainTab.scrollView.setInterceptTouches(!locked);

        if (locked) {
            removeMessage();
        }

        GridDrawable mainGridDrawable = mainTab.gridDrawable;
        int backColor = project != null && project.isWidgetBackgroundOn() ? activeBackgroundColor : widgetBackgroundColor;

        if (backgroundTab != null) {
            GridDrawable backGridDrawable = backgroundTab.gridDrawable;
            backGridDrawable.setColor(locked ? editBackgroundColor : backColor);
            backGridDrawable.setAlpha(locked ? 255 : 0);
        }

        if (project == null) {
            lockedMode = locked;
            mainGridDrawable.setColor(locked ? editBackgroundColor : backColor);
            mainGridDrawable.setAlpha(locked ? 255 : 0);
            return;
        }

        if (lockedMode != locked) {
            lockedMode = locked;
            setWidgetViewsEnabled(!lockedMode);
        }

        // In the animated branch the main grid drawable is not set here, and only the views of the
        // background layer are re-themed. The other branch re-themes the tabs bar and both layers
        // at once and sets the main drawable directly.
        if (animate) {
            setAnimation(DashboardAnimation.createEditModeAnimation(this, locked, project.isWidgetBackgroundOn()));

            if (backgroundTab != null) {
                Context context = getContext();
                DashboardGridLayout2 gridLayout2 = backgroundTab.widgetsLayout;
                for (int i = 0, count = gridLayout2.getChildCount(); i < count; i++) {
                    View child = gridLayout2.getChildAt(i);
                    int widgetId = widgetInfos.get(child.getId()).id;
                    Widget widget = getWidget(widgetId);
                    if (widget != null) {
                        BaseWidgetView holder = getOrCreateHolder(child, widget);
                        holder.applyThemeToView(context, child, project);
                    }
                }
            }

        } else {
            Context context = getContext();

            Tabs tabsWidget = getTabs();
            if (tabsWidget != null && hasTabsView()) {
                BaseWidgetView holder = getOrCreateHolder(tabsView, tabsWidget);
                holder.applyThemeToView(context, tabsView, project);
            }

            DashboardGridLayout2 gridLayout = mainTab.widgetsLayout;
            for (int i = 0, count = gridLayout.getChildCount(); i < count; i++) {
                View child = gridLayout.getChildAt(i);
                int widgetId = widgetInfos.get(child.getId()).id;
                Widget widget = getWidget(widgetId);
                if (widget != null) {
                    BaseWidgetView holder = getOrCreateHolder(child, widget);
                    holder.applyThemeToView(context, child, project);
                }
            }

            if (backgroundTab != null) {
                DashboardGridLayout2 gridLayout2 = backgroundTab.widgetsLayout;
                for (int i = 0, count = gridLayout2.getChildCount(); i < count; i++) {
                    View child = gridLayout2.getChildAt(i);
                    int widgetId = widgetInfos.get(child.getId()).id;
                    Widget widget = getWidget(widgetId);
                    if (widget != null) {
                        BaseWidgetView holder = getOrCreateHolder(child, widget);
                        holder.applyThemeToView(context, child, project);
                    }
                }
            }

            mainGridDrawable.setColor(locked ? editBackgroundColor : backColor);
            mainGridDrawable.setAlpha(locked ? 255 : 0);
        }

        widgetResizer.cancelResize();
    }

    /**
     * Both layers are covered because the background layer also holds views bound to widgets.
     */
    public void refreshWidgetAt(int widgetId) {
        refreshWidgetInGrid(mainTab, widgetId);
        if (backgroundTab != null) {
            refreshWidgetInGrid(backgroundTab, widgetId);
        }
    }

    /**
     * The fling is skipped when every row already fits on screen. It is also skipped when flinging
     * down at the bottom (scrollY equals content height minus viewport height) or flinging up at
     * the top.
     */
    public void fling(int velocityY) {
        DashboardGridLayout2 gridLayout = getWidgetsLayout();

        if (gridLayout.getRows() == gridLayout.getVisibleRowsCount()) return;

        KeyboardAwareScrollView scrollView = getScrollView();
        if (velocityY > 0 && scrollView.getScrollY() == gridLayout.getMeasuredHeight() - scrollView.getMeasuredHeight()) {
            return;
        } else if (velocityY < 0 && scrollView.getScrollY() == 0) {
            return;
        }

        scrollView.fling(velocityY);
    }

    @Override
    public void scrollBy(int x, int y) {
        // Upward scrolling is clamped at the top: with scrollY 30 and y -50, the view scrolls by
        // -30 and lands on 0. Downward amounts pass through unchanged. Nothing scrolls when all
        // rows are visible.
        DashboardGridLayout2 gridLayout = getWidgetsLayout();

        if (gridLayout.getRows() == gridLayout.getVisibleRowsCount()) return;

        KeyboardAwareScrollView scrollView = getScrollView();
        if (scrollView.getScrollY() + y < 0) {
            scrollView.scrollBy(x, -scrollView.getScrollY());
        } else {
            scrollView.scrollBy(x, y);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // The horizontal coordinate is ignored; only the visible layer's scroll view moves.
        getScrollView().scrollTo(0, y);
    }

    public void disableScrollSync() {
        scrollSync = false;
    }

    public void disableTabSave() {
        tabPersistence = false;
    }

    /**
     * Animated tab switch, ignored while a slide runs or when there is no project. The TABS widget
     * value and UiStateCache are updated first. The target tab is then loaded into backgroundTab,
     * unless that layer already holds it; in that case its views are only updated and restyled for
     * a running drag or pick-up. The slide ends in swapTabs.
     */
    private void selectTab(int tabId) {
        if (tabAnimating) return;
        if (project == null) return;

        Tabs tabs = getTabs();
        if (tabs != null) {
            tabs.setValue(String.valueOf(tabId));
        }

        if (tabPersistence) {
            UiStateCache.getInstance().putTab(project.getId(), tabId);
        }

        getAndInitBackgroundTab();

        // backgroundTab.tabId is -1 after a project with tabs is loaded, so the first switch
        // always reloads it.
        if (backgroundTab.tabId != tabId) {
            loadTab(backgroundTab, tabId, false);

            backgroundTab.widgetsLayout.requestLayout();
            backgroundTab.widgetsLayout.invalidate();

            // Clears focus held by a view in this layout before the new tab slides in.
            clearFocus();
        } else {
            if (tabs != null) {
                refreshWidgetInGrid(backgroundTab, tabs.getId());
            }

            for (Widget widget : widgetList) {
                if (widget.getTabId() == tabId) {
                    View tabContent = findViewInGrid(backgroundTab, widget.getId());
                    if (tabContent != null) {
                        BaseWidgetView holder = getOrCreateHolder(tabContent, widget);
                        holder.onWidgetUpdate(tabContent, project, widget);
                        if (widget.getId() == dragHandler.getWidgetId()) {
                            tabContent.setVisibility(INVISIBLE);
                        }

                        WidgetType widgetType = widget.getType();
                        if (pickedUpType != null && widgetType != pickedUpType
                                && widgetType != WidgetType.TABS
                                && widgetType != WidgetType.DEVICE_TILES) {
                            tabContent.setAlpha(otherWidgetAlpha);
                        }
                    }
                }
            }
        }

        // Keeps the pinned bar drawn above both grid layers while they slide.
        if (tabsView != null) {
            tabsView.bringToFront();
        }

        // Set before the animation starts, so a second selectTab during the slide returns early;
        // swapTabs clears it.
        tabAnimating = true;
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            private boolean swapped = false;

            // Cancellation is routed to the end handler. The swapped flag makes swapTabs run once
            // even if both callbacks fire for one animation.
            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (swapped) return;
                swapped = true;
                swapTabs();
            }
        };
        setAnimation(DashboardAnimation.createSlideAnimation(this, listener));
    }

    /**
     * Trades the two layer references, so the freshly loaded layer becomes mainTab. The old layer
     * is hidden and stops intercepting touches, and the listener is told the new current tab.
     * Every getter that goes through mainTab (scroll view, widgets layout, grid background)
     * follows the swap.
     */
    private void swapTabs() {
        tabAnimating = false;

        DashboardGridLayout temp = mainTab;

        mainTab = backgroundTab;
        backgroundTab = temp;

        mainTab.scrollView.setInterceptTouches(!lockedMode);
        widgetGrid.setCurrentTab(mainTab.tabId);

        backgroundTab.setVisibility(INVISIBLE);
        backgroundTab.scrollView.setInterceptTouches(false);

        TabSelectListener dashboardListener = this.dashboardListener;
        if (dashboardListener != null) {
            dashboardListener.onTabSelected(widgetGrid.getCurrentTab());
        }
    }

    /**
     * The order matters here. Padding is read before it is zeroed, and dragHandler and
     * widgetResizer must exist before applyTheme2, which themes both. backgroundTab is not created
     * here; getAndInitBackgroundTab adds it on first need.
     */
    private void init(Context context) {

        gestureHandler = new DashboardGestureHandler(this);

        widgetGrid = new WidgetGrid();

        basePaddingLeft = getPaddingLeft();
        basePaddingTop = getPaddingTop();

        // This layout keeps no padding of its own and clips neither children nor padding, so
        // children can draw past their bounds.
        setPadding(0, 0, 0, 0);
        setClipChildren(false);
        setClipToPadding(false);

        mainTab = new DashboardGridLayout(context);
        // The XML left padding is used for both sides, and the top padding for top and bottom.
        mainTab.setPadding(basePaddingLeft, basePaddingTop, basePaddingLeft, basePaddingTop);

        final RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mainTab, params);

        widgetResizer = new WidgetResizer(this);
        widgetResizer.createFrame();

        dragHandler = new WidgetDragHandler(this);
        dragHandler.init();

        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        applyTheme2(theme);
    }

    /**
     * Builds the pinned tabs bar from a holder and registers it in widgetInfos and viewHolders
     * like a grid widget. It hooks the selection callback and the tap detector, then inserts the
     * bar at child index 2, aligned to the top. Row 0 is hidden in both grid drawables because the
     * bar covers it. Calling this also creates backgroundTab.
     */
    private void addTabsView(Tabs tabsWidget) {
        Context context = getContext();

        final BaseWidgetView holder = getHolderForType(tabsWidget.getType());
        final View tabsView = holder.createView(context, project, tabsWidget);
        holder.setActionHandler(tabsView, actionHandler);

        int childId = generateWidgetViewId();
        tabsView.setId(childId);

        widgetInfos.put(childId, new WidgetInfo(tabsWidget));

        viewHolders.put(childId, holder);

        ((TabsWidgetAdapter) holder).setSelectionCallback(tabsView, tabSelectListener);

        if (tabsTouchHandler == null) {
            tabsTouchHandler = new TouchHandler(getContext());
        }
        tabsView.setOnTouchListener(tabsTouchHandler);

        this.tabsView = tabsView;

        ViewCompat.setElevation(tabsView, tabsElevation);
        // The outline starts tabsElevation pixels below the bar's top, which moves the cast shadow
        // down.
        this.tabsView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRect(view.getLeft(), view.getTop() + tabsElevation,
                        view.getRight(), view.getBottom());
            }
        });

        DashboardGridLayout2 widgetGridLayout = getWidgetsLayout();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The bar's height is one eighth of the short screen side, less the grid's width
        // constraints, times 1.35. With 1080 px and constraints of 40, (1080 - 40) / 8 * 1.35 =
        // 175.5, truncated to 175.
        int tabHeight = (int) ((Math.min(dm.widthPixels, dm.heightPixels) - widgetGridLayout.getWidthConstraints()) / 8 * 1.35f);
        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight);
        params.addRule(ALIGN_PARENT_TOP);

        addView(this.tabsView, 2, params);

        mainTab.gridDrawable.hideRow(0);
        getAndInitBackgroundTab().gridDrawable.hideRow(0);

        if (messageView != null) {
            //need recalculate top pos
            RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
            messageParams.topMargin = tabHeight;
            messageView.setLayoutParams(messageParams);
        }

    }

    /**
     * Creates the second layer on first use and copies the main layer's settings onto it: padding,
     * compact first row, scroll bar, multi-window mode and the grid theme. It starts invisible,
     * reports scroll through tabScrollListener and is inserted at child index 1.
     */
    private DashboardGridLayout getAndInitBackgroundTab() {
        if (backgroundTab != null) {
            return backgroundTab;
        }

        backgroundTab = new DashboardGridLayout(getContext());

        backgroundTab.setPadding(basePaddingLeft, basePaddingTop, basePaddingLeft, basePaddingTop);

        backgroundTab.setVisibility(INVISIBLE);
        backgroundTab.setOnTabScrollChangedListener(tabScrollListener);

        if (mainTab.widgetsLayout.isCompactFirstRow()) {
            backgroundTab.widgetsLayout.enableCompactFirstRow();
        }

        backgroundTab.scrollView.setVerticalScrollBarEnabled(backgroundTab.widgetsLayout.isVerticalScrollBarEnabled());

        if (getResources().getBoolean(Bools.multiWindowOrLandscapeSupport)) {
            backgroundTab.widgetsLayout.setInMultiWindowOrLandscape(multiWindowOrLandscape);
            backgroundTab.scrollView.setSkipMeasure(multiWindowOrLandscape);
        }

        // With no theme applied yet, the current theme is used; otherwise the named theme is
        // resolved with a fallback. The resolved name is stored either way.
        AppTheme theme;
        if (themeName == null) {
            theme = ThemesManager.getInstance().getCurrentTheme();
        } else {
            theme = ThemesManager.getInstance().getThemeOrFallback(themeName);
        }
        this.themeName = theme.getName();
        applyGridTheme(backgroundTab, theme, theme.projectStyle);

        addView(backgroundTab, 1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return backgroundTab;
    }

    /**
     * Calls onPause on the holder of each view in the grid whose widget is still in widgetList.
     */
    private void pauseGridWidgets(DashboardGridLayout grid) {
        DashboardGridLayout2 gridLayout = grid.widgetsLayout;

        for (int i = 0, count = gridLayout.getChildCount(); i < count; i++) {
            View child = gridLayout.getChildAt(i);
            WidgetInfo wasWidgetInfo = this.widgetInfos.get(child.getId());
            Widget widget = WidgetUtils.findWidgetById(widgetList, wasWidgetInfo.id);
            if (widget != null) {
                BaseWidgetView holder = getOrCreateHolder(child, widget);
                holder.onPause();
            }
        }
    }

    /**
     * Unhooks the pinned bar, returns its view and holder to the pool under TABS, and forgets its
     * id in both maps. Row 0 shows again in the grid drawables and the message view moves back to
     * the top; these steps run even when there was no bar.
     */
    private void removeTabsView() {
        if (tabsView != null) {
            BaseWidgetView holder = getOrCreateHolder(tabsView, getTabs());
            holder.setActionHandler(tabsView, null);
            ((TabsWidgetAdapter) holder).setSelectionCallback(tabsView, null);
            holder.unbindView(tabsView);
            tabsView.setOnClickListener(null);
            tabsView.setOnTouchListener(null);
            // removeViewInLayout does not request a new layout by itself.
            removeViewInLayout(tabsView);

            viewPool.recycle(WidgetType.TABS, tabsView, holder);

            int viewId = tabsView.getId();
            viewHolders.remove(viewId);
            widgetInfos.remove(viewId);

            tabsView = null;
        }

        if (backgroundTab != null) {
            backgroundTab.gridDrawable.showRow(0);
        }
        mainTab.gridDrawable.showRow(0);

        if (messageView != null) {
            RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
            messageParams.topMargin = 0;
            messageView.setLayoutParams(messageParams);
        }
    }

    /**
     * Removes the first child of the grid registered for the widget's id. It unhooks handlers and
     * listeners, recycles the view and holder into the pool, and drops the view id from both maps.
     * Nothing happens when the widget has no view in that grid.
     */
    private void detachWidget(DashboardGridLayout grid, Widget widget) {
        int widgetId = widget.getId();
        DashboardGridLayout2 gridLayout = grid.widgetsLayout;

        for (int i = 0, count = gridLayout.getChildCount(); i < count; i++) {
            View child = gridLayout.getChildAt(i);
            int childId = child.getId();
            WidgetInfo info = widgetInfos.get(childId);

            if (widgetId == info.id) {
                gridLayout.removeView(child);

                WidgetType type = widget.getType();
                BaseWidgetView holder = getOrCreateHolder(child, widget);

                holder.setActionHandler(child, null);

                if (type == WidgetType.TABS) {
                    ((TabsWidgetAdapter) holder).setSelectionCallback(child, null);
                    child.setOnTouchListener(null);
                }
                // The click listener is cleared only when a non-null listener is currently
                // registered for the widget's type.
                if (widgetTypeListeners.containsKey(type)) {
                    WidgetClickListener2 listener = widgetTypeListeners.get(type);
                    if (listener != null) {
                        holder.setClickListener(child, widget, null);
                    }
                }

                holder.unbindView(child);
                child.setOnClickListener(null);

                viewPool.recycle(type, child, holder);

                widgetInfos.remove(childId);
                viewHolders.remove(childId);
                return;
            }
        }
    }

    /**
     * Styled from the current theme and placed at full width. When a pinned tabs bar exists, the
     * top margin is the bar's current height.
     */
    private ThemedTextView createMessageView() {
        final ThemedTextView messageView = new ThemedTextView(getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setMinimumHeight(OSUtil.dpToPxInt(48f, getContext()));
        AppTheme theme = getAppTheme();
        messageView.setBackgroundColor(theme.parseColor(theme.projectStyle.getMessageBackgroundColor()));
        messageView.applyStyle(theme, theme.getTextStyle(theme.projectStyle.getMessageTextStyle()));

        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (tabsView == null) {
            params.topMargin = 0;
        } else {
            params.topMargin = tabsView.getHeight();
        }
        addView(messageView, params);
        return messageView;
    }

    private void resumeGridWidgets(DashboardGridLayout grid) {
        DashboardGridLayout2 gridLayout = grid.widgetsLayout;

        for (int i = 0, count = gridLayout.getChildCount(); i < count; i++) {
            View child = gridLayout.getChildAt(i);
            WidgetInfo wasWidgetInfo = widgetInfos.get(child.getId());
            Widget widget = WidgetUtils.findWidgetById(widgetList, wasWidgetInfo.id);
            if (widget != null) {
                BaseWidgetView holder = getOrCreateHolder(child, widget);
                holder.onResume();
            }
        }
    }

    /**
     * Positions are packed as row * 8 + column, taken from widgetRects when present: x 3 and y 2
     * give 19. A TABS widget at position 0 becomes the pinned bar instead of a grid child. A
     * position outside 0..719, beyond 90 rows of 8 cells, removes the widget from the project and
     * from widgetList and returns null.
     */
    private View placeWidgetView(DashboardGridLayout grid, Widget widget) {
        if (project == null) return null;

        Rect rect = widgetRects.get(widget.getId());
        int pos = rect == null ? widget.getY() * 8 + widget.getX()
                : rect.top * 8 + rect.left;

        if (widget.getType() == WidgetType.TABS && pos == 0) {
            if (tabsView == null) {
                addTabsView((Tabs) widget);
            }
            return tabsView;
        }

        if (pos < 0 || pos >= 720) {
            int widgetId = widget.getId();
            Widget widgetToRemove = project.getWidget(widgetId);
            if (widgetToRemove != null) {
                project.removeWidget(widgetToRemove);
                widgetList.remove(widgetToRemove);
            }
            return null;
        }

        DashboardGridLayout2 gridLayout = grid.widgetsLayout;
        View child = createWidgetView(gridLayout, widget, pos);

        int bottom = rect == null ? widget.getY() + widget.getHeight() : rect.bottom;

        // A widget ending at or past the current row count grows the grid to its bottom: with 10
        // rows, a widget at y 8 with height 3 gives 11 rows.
        if (bottom >= gridLayout.getRows()) {
            setGridRows(grid, bottom, false);
        }

        requestLayout();
        return child;
    }

    /**
     * Cell drawables are looked up by the names in the style. In edit mode the grid and this
     * layout take the edit color, with the drawable at full alpha. Otherwise they take the active
     * or the widget background color, with the drawable fully transparent. Each child whose widget
     * is still listed is re-themed, then the child layout itself.
     */
    private void applyGridTheme(DashboardGridLayout grid, AppTheme theme, ProjectStyle projectStyle) {
        Resources resources = getResources();
        int cellResource = resources.getIdentifier(projectStyle.getCellResId(), "drawable", getContext().getPackageName());
        int lastCellResource = resources.getIdentifier(projectStyle.getHighlightCellResId(), "drawable", getContext().getPackageName());

        GridDrawable gridDrawable = grid.gridDrawable;
        gridDrawable.setCells(resources, cellResource, lastCellResource);

        if (lockedMode) {
            gridDrawable.setColor(editBackgroundColor);
            setBackgroundColor(editBackgroundColor);
            gridDrawable.setAlpha(255);
        } else {
            int backColor = project != null && project.isWidgetBackgroundOn() ? activeBackgroundColor : widgetBackgroundColor;
            gridDrawable.setColor(backColor);
            setBackgroundColor(backColor);
            gridDrawable.setAlpha(0);
        }

        Context context = getContext();

        DashboardGridLayout2 layout = grid.widgetsLayout;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            int widgetId = widgetInfos.get(child.getId()).id;
            Widget widget = getWidget(widgetId);
            if (widget != null) {
                BaseWidgetView holder = getOrCreateHolder(child, widget);
                holder.applyTheme(context, child, widget, project);
            }
        }

        layout.applyTheme(theme);
    }

    /**
     * Empties one grid: each child is unhooked, returned to the pool and removed from both maps.
     * When the widget is no longer in widgetList, the type recorded in WidgetInfo and the stored
     * holder are used instead. Views are detached from the layout only after the loop, so the
     * index walk stays valid.
     */
    private void clearGridViews(DashboardGridLayout2 grid) {
        for (int i = 0, count = grid.getChildCount(); i < count; i++) {
            View view = grid.getChildAt(i);
            int viewId = view.getId();
            WidgetInfo info = widgetInfos.get(viewId);
            int widgetId = info.id;
            final Widget widget = getWidget(widgetId);
            WidgetType type = widget == null ? info.type : widget.getType();
            BaseWidgetView holder = widget == null ? getHolderForView(view) : getOrCreateHolder(view, widget);
            holder.setActionHandler(view, null);
            if (widget != null) {
                holder.setClickListener(view, widget, null);
            }
            if (type == WidgetType.TABS) {
                ((TabsWidgetAdapter) holder).setSelectionCallback(view, null);
            }

            holder.unbindView(view);
            view.setOnClickListener(null);

            viewPool.recycle(type, view, holder);

            viewHolders.remove(viewId);
            widgetInfos.remove(viewId);

        }
        grid.removeAllViews();
    }

    /**
     * Clears both layers and the pinned bar, then the maps and widgetRects. widgetList and project
     * are left as they are.
     */
    private void clearAllWidgets() {
        widgetRects.clear();

        clearGridViews(mainTab.widgetsLayout);

        if (backgroundTab != null) {
            clearGridViews(backgroundTab.widgetsLayout);
        }

        if (hasTabsView()) {
            removeTabsView();
        }

        widgetInfos.clear();
        viewHolders.clear();
    }

    /**
     * Clears one grid, and the pinned bar too when there is one.
     */
    private void clearGridWidgets(DashboardGridLayout2 grid) {
        clearGridViews(grid);

        if (hasTabsView()) {
            removeTabsView();
        }
    }

    /**
     * A null project clears every view and leaves the grid background without fields.
     */
    public void setProject(Project project) {
        setProjectWithWidgets(project, project != null ? project.getWidgets() : null);
    }

    /**
     * Views are cleared first, while widgetList still holds the old widgets, so clearGridViews can
     * find their holders. The list is then copied, optionally rearranged into widgetRects, and
     * handed to widgetGrid. The starting tab is the TABS widget's selected index, or 0 when there
     * is none. Edit mode comes from !project.isActive().
     */
    private void setProjectWidgets(Project project, List<Widget> widgetList) {
        clearAllWidgets();

        this.project = project;

        this.widgetList.clear();
        if (widgetList != null) {
            this.widgetList.addAll(widgetList);
        }

        if (rearrangeOnLoad) {
            WidgetUtils.rearrangeWidgets(this.widgetList, 8, getWidgetsLayout().getVisibleRowsCount(), widgetRects);
        }

        widgetGrid.loadProject(project, this.widgetList);

        mainTab.tabId = 0;

        if (project != null) {
            this.lockedMode = !project.isActive();

            int tabId = 0;

            final Tabs tabsWidget = (Tabs) WidgetUtils.findWidgetByType(this.widgetList, WidgetType.TABS);
            if (tabsWidget != null) {
                tabId = tabsWidget.getSelectedIndex();
                // -1 marks the background layer as holding no tab, so the next selectTab reloads
                // it.
                getAndInitBackgroundTab().tabId = -1;
            }

            // Before the first measure there is no height to filter by, so only the tab index is
            // stored. onLayout loads the tab once it finds no children.
            if (lazyLayout) {
                if (getMeasuredHeight() > 0) {
                    selectTabInternal(tabId, true);
                } else {
                    widgetGrid.setCurrentTab(tabId);
                }
            } else {
                selectTabInternal(tabId, true);
            }
        } else {
            getGridBackground().setFields(null);
            if (backgroundTab != null) {
                backgroundTab.tabId = -1;
            }
        }
    }

    /**
     * Returns only a holder stored for the view id, and null for an unregistered view.
     */
    public BaseWidgetView getHolderForView(View view) {
        final int id = view.getId();
        return viewHolders.get(id);
    }

    protected void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing unless the input method is accepting text. The window token comes from the
        // focused view when there is one.
        if (imm == null || !imm.isAcceptingText()) return;

        View focus = findFocus();
        if (focus == null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } else {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Fills a grid with one tab's widgets. Old views are cleared and the pinned bar is added or
     * updated. Each widget on this tab gets a view, and so does each widget on every tab (id -1)
     * when no pinned bar exists. The row count and saved scroll are applied last. Drag state
     * carries across: the dragged widget's view is hidden and other types are dimmed.
     */
    private void loadTab(DashboardGridLayout grid, int tabId, boolean skipLayout) {
        if (project == null) return;

        if (hasTabsView()) {
            clearGridViews(grid.widgetsLayout);
        } else {
            clearGridWidgets(grid.widgetsLayout);
        }

        grid.tabId = tabId;
        int tabScrollY = project.getScrollY(tabId);

        final Tabs tabsWidget = getTabs();
        if (tabsWidget != null) {
            if (tabsWidget.getY() == 0 && tabsView == null) {
                addTabsView(tabsWidget);
            }

            if (hasTabsView()) {
                BaseWidgetView holder = getOrCreateHolder(tabsView, tabsWidget);
                holder.onWidgetUpdate(tabsView, project, tabsWidget);
            }
        }

        // Occupancy goes on the main layer's drawable, even when the grid being filled is
        // backgroundTab.
        getGridBackground().setFields(widgetGrid.getCurrentOccupancy());

        for (Widget widget : widgetList) {
            // Skips widgets outside the visible pixel band. With height 1000 and scroll 400 the
            // band is 400..1400, so a widget whose rows map to 1500..1700 is not placed.
            if (lazyLayout) {
                int scrollBottom = getMeasuredHeight() + tabScrollY;
                DashboardGridLayout2 gridLayout = getWidgetsLayout();
                Rect rect = widgetRects.get(widget.getId());
                int top = rect == null ? widget.getY() : rect.top;
                int bottom = rect == null ? widget.getY() + widget.getHeight() : rect.bottom;
                top = gridLayout.getRowY(top);
                bottom = gridLayout.getRowY(bottom);
                if (top > scrollBottom || bottom < tabScrollY) {
                    continue;
                }
            }

            View child = null;
            // With a pinned bar, a widget shown on all tabs is not added to the grid.
            if (widget.getTabId() == -1) {
                if (!hasTabsView()) {
                    child = placeWidgetView(grid, widget);
                }
            } else if (widget.getTabId() == tabId) {
                child = placeWidgetView(grid, widget);
            }
            if (child == null) continue;

            if (widget.getId() == dragHandler.getWidgetId()) {
                child.setVisibility(INVISIBLE);
            }
            WidgetType widgetType = widget.getType();
            if (pickedUpType != null && widgetType != pickedUpType
                    && widgetType != WidgetType.TABS
                    && widgetType != WidgetType.DEVICE_TILES) {
                child.setAlpha(otherWidgetAlpha);
            }
        }

        // While dragging, the grid opens to the 90-row maximum; otherwise it is sized to the tab's
        // content.
        int rows = dragHandler.isDragging() ? 90 : getRowsForTab(tabId);
        setGridRows(grid, rows, skipLayout);

        // The scroll is restored on the main layer's scroll view, and only when it is positive.
        if (tabScrollY > 0 && scrollSync) {
            getScrollView().setScrollY(tabScrollY);
        }
    }

    /**
     * Rebinds every main-layer view with a forced invalidate and layout; background views are not
     * touched.
     */
    public void refreshAllWidgets() {
        DashboardGridLayout2 grid = getWidgetsLayout();
        for (int i = 0, count = grid.getChildCount(); i < count; i++) {
            View child = grid.getChildAt(i);
            int widgetId = widgetInfos.get(child.getId()).id;
            Widget widget = getWidget(widgetId);
            if (widget != null) {
                bindWidgetView(child, widget, true);
            }
        }
    }

    View findWidgetViewAt(MotionEvent event) {
        final float x = event.getX();
        // Adds the main layer's vertical scroll, so the point is in content coordinates like the
        // children's positions.
        final float y = event.getY() + getScrollView().getScrollY();
        return findViewAt(x, y);
    }

    /**
     * For each widget of the type, rebinds the first main-layer view recorded for it.
     */
    public void refreshWidgetsOfType(WidgetType widgetType) {
        if (project == null) return;

        DashboardGridLayout2 gridLayout = getWidgetsLayout();
        for (Widget widget : widgetList) {
            if (widget.getType() == widgetType) {
                for (int i = 0, count = gridLayout.getChildCount(); i < count; i++) {
                    View child = gridLayout.getChildAt(i);
                    int widgetId = widgetInfos.get(child.getId()).id;
                    if (widgetId == widget.getId()) {
                        bindWidgetView(child, widget, true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the holder stored for the view id. Otherwise it obtains a holder for the widget's
     * type and binds it to this view; that new holder is returned without being stored in
     * viewHolders.
     */
    public BaseWidgetView getOrCreateHolder(View view, Widget widget) {
        int viewId = view.getId();
        BaseWidgetView holder = viewHolders.get(viewId);
        if (holder == null) {
            holder = getHolderForType(widget.getType());
            holder.bindView(getContext(), project, widget, view);
        }
        return holder;
    }

    private void bindWidgetView(View view, Widget widget, boolean refresh) {
        if (project == null) return;

        BaseWidgetView holder = getOrCreateHolder(view, widget);

        holder.onWidgetUpdate(view, project, widget);

        // With refresh false, the view is still invalidated and relaid out when the project is
        // inactive.
        if (refresh || !project.isActive()) {
            view.invalidate();
            view.requestLayout();
        }
    }

    /**
     * The bitmap size is the widget's cell span times the grid's steps: 2 by 1 cells with steps
     * 120 and 100 give 240 by 100 px. The view is updated before capture. On OutOfMemoryError the
     * method requests a collection and returns null, so callers must accept null.
     */
    Bitmap createWidgetBitmap(View view, Widget widget) {
        DashboardGridLayout2 gridLayout = getWidgetsLayout();
        int width = widget.getWidth() * gridLayout.getWidthStep();
        int height = widget.getHeight() * gridLayout.getHeightStep();

        BaseWidgetView holder = getOrCreateHolder(view, widget);
        holder.onWidgetUpdate(view, project, widget);
        view.invalidate();

        try {
            return captureView(view, width, height);
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        }
    }

    /**
     * Reconnects scroll reporting on both layers and starts listening for keyboard state.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mainTab.setOnTabScrollChangedListener(tabScrollListener);

        if (backgroundTab != null) {
            backgroundTab.setOnTabScrollChangedListener(tabScrollListener);
        }

        LocalBroadcast.getInstance(getContext())
                .registerReceiver(keyboardReceiver, new IntentFilter("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED"));
    }

    /**
     * Tears everything down: views are cleared and pooled items dropped; drag, resize and
     * animation are stopped; widgetList and project are emptied. After reattaching, a project has
     * to be set again before anything shows.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        handler.removeCallbacksAndMessages(null);

        LocalBroadcast.getInstance(getContext()).unregisterReceiver(keyboardReceiver);

        mainTab.setOnTabScrollChangedListener(null);
        if (backgroundTab != null) {
            backgroundTab.setOnTabScrollChangedListener(null);
        }

        clearAllWidgets();
        removeMessage();
        viewPool.clearAll();
        viewHolders.clear();

        dragHandler.reset();
        widgetResizer.onDestroy();
        if (animation != null) {
            animation.cancel();
        }

        widgetList.clear();
        project = null;
    }

    /**
     * Without a project nothing is intercepted, and an intercept listener takes every touch. In
     * edit mode while enabled, touches are taken except where y falls within the pinned bar, so
     * the tabs stay tappable. Edit mode while disabled intercepts nothing. Outside edit mode,
     * touches are taken only while the keyboard is shown and not in multi-window or landscape, and
     * onTouchEvent then hides the keyboard.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (project == null) return false;

        if (interceptTouchListener != null) return true;

        if (lockedMode || multiWindowOrLandscape || !keyboardShown) {
            if (lockedMode && isEnabled()) {
                if (tabsView != null) {
                    return !(event.getY() >= tabsView.getTop()) || !(event.getY() < tabsView.getBottom());
                }
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * The checks run in order. A visible background layer means a slide is running, so touches are
     * swallowed. Then comes the intercept listener, then the keyboard, which consumes the touch to
     * hide it, and only then the gesture handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (backgroundTab != null && backgroundTab.getVisibility() == VISIBLE) {
            //do not touch anything
            return true;
        }

        if (interceptTouchListener != null) {
            return interceptTouchListener.onTouch(this, event);
        }

        if (!multiWindowOrLandscape && keyboardShown) {
            hideKeyboard();
            return true;
        }

        return gestureHandler.handleTouch(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (project != null) {
            boolean requestNeedLayout = false;

            // Both layers are moved to the project's saved scroll for their tab. Any correction
            // also counts as a reason to reload a lazily laid-out tab.
            if (scrollSync) {
                int tabScrollY = project.getScrollY(mainTab.tabId);
                if (mainTab.scrollView.getScrollY() != tabScrollY) {
                    mainTab.scrollView.scrollTo(0, tabScrollY);
                    requestNeedLayout = true;
                }

                if (backgroundTab != null) {
                    tabScrollY = project.getScrollY(backgroundTab.tabId);
                    if (backgroundTab.scrollView.getScrollY() != tabScrollY) {
                        backgroundTab.scrollView.scrollTo(0, tabScrollY);
                        requestNeedLayout = true;
                    }
                }
            }

            if (lazyLayout) {
                DashboardGridLayout2 gridLayout = getWidgetsLayout();
                if (gridLayout.getChildCount() == 0 || requestNeedLayout) {
                    selectTabInternal(widgetGrid.getCurrentTab(), true);
                }
            }
        }
    }

    /**
     * Applied to both layers, so the setting survives swapTabs.
     */
    public void setForcedSize(boolean forced) {
        mainTab.scrollView.setForceChildMeasure(forced);

        if (backgroundTab != null) {
            backgroundTab.scrollView.setForceChildMeasure(forced);
        }
    }

    /**
     * The flag is always kept for touch handling. The grids and scroll views are switched only
     * when the Bools resource enables it. A background layer created later copies the flag in
     * getAndInitBackgroundTab.
     */
    public void setInMultiWindowOrLandscape(boolean isInMultiWindowMode) {
        this.multiWindowOrLandscape = isInMultiWindowMode;

        if (getResources().getBoolean(Bools.multiWindowOrLandscapeSupport)) {
            mainTab.widgetsLayout.setInMultiWindowOrLandscape(isInMultiWindowMode);
            mainTab.scrollView.setSkipMeasure(multiWindowOrLandscape);

            if (backgroundTab != null) {
                backgroundTab.widgetsLayout.setInMultiWindowOrLandscape(isInMultiWindowMode);
                backgroundTab.scrollView.setSkipMeasure(multiWindowOrLandscape);
            }
        }
    }

    /**
     * A null list loads the project with no widgets.
     */
    public void setProjectWithWidgets(Project project, WidgetList widgets) {
        if (widgets != null) {
            setProjectWidgets(project, widgets.toList());
        } else {
            setProjectWidgets(project, null);
        }
    }

    /**
     * A missing project or template clears the dashboard. Otherwise only the template's widgets
     * are shown, under the given project.
     */
    public void setTileProject(Project project, WelteRa welteRa, int tileTemplateId) {
        if (project == null) {
            setProject(null);
            return;
        }

        TileTemplate tileTemplate = welteRa.getTemplateById(tileTemplateId);
        if (tileTemplate == null) {
            setProject(null);
            return;
        }

        setProjectWithWidgets(project, tileTemplate.getWidgets());
    }

    public void setProjectWidgetList(Project project, List<Widget> widgetList) {
        setProjectWidgets(project, widgetList);
    }

    public void setDashboardListener(DashboardListener dashboardListener) {
        this.dashboardListener = dashboardListener;
    }

    DashboardListener getDashboardListener() {
        return dashboardListener;
    }

    public void setInterceptTouchListener(View.OnTouchListener interceptTouchListener) {
        this.interceptTouchListener = interceptTouchListener;
    }

    public void setDuplicateEnabled(boolean duplicateEnabled) {
        dragHandler.setLeftSideAllowed(duplicateEnabled);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * Always the visible layer's drawable, which follows swapTabs.
     */
    public GridDrawable getGridBackground() {
        return mainTab.gridDrawable;
    }

    KeyboardAwareScrollView getScrollView() {
        return mainTab.scrollView;
    }

    public int getTabId() {
        return widgetGrid.getCurrentTab();
    }

    Tabs getTabs() {
        if (project == null) return null;
        return (Tabs) WidgetUtils.findWidgetByType(widgetList, WidgetType.TABS);
    }

    public boolean hasTabs() {
        if (project == null) return false;
        return WidgetUtils.findWidgetByType(widgetList, WidgetType.TABS) != null;
    }

    public DashboardGridLayout2 getWidgetsLayout() {
        return mainTab.widgetsLayout;
    }

    /**
     * Content height for the current tab: 12 rows with step 100, paddings of 10 and 10 and extra
     * padding 5 give 1200 + 20 + 10 = 1230.
     */
    int getWidgetsLayoutHeight() {
        DashboardGridLayout2 gridLayout = getWidgetsLayout();
        return getBestRowsCount() * gridLayout.getHeightStep() + gridLayout.getLayoutPaddingTop()
                + gridLayout.getLayoutPaddingBottom() + gridLayout.getExtraPaddingVertical() * 2;
    }

    AppTheme getAppTheme() {
        return ThemesManager.getInstance().getThemeOrFallback(themeName);
    }

    public String getThemeName() {
        return themeName;
    }

    int getEditBackgroundColor() {
        return editBackgroundColor;
    }

    int getActiveBackgroundColor() {
        return activeBackgroundColor;
    }

    int getWidgetBackground() {
        return widgetBackgroundColor;
    }

    /**
     * The colors are read first because applyGridTheme uses them. The tabs elevation comes from
     * the theme's tabs shadow style, and is 0 when there is none. Both layers, the drag handler,
     * the resizer and the pinned bar are restyled. init calls this before any project or
     * background layer exists.
     */
    @Override
    public void applyTheme2(AppTheme appTheme) {
        this.themeName = appTheme.getName();

        ProjectStyle projectStyle = appTheme.projectStyle;
        editBackgroundColor = appTheme.parseColor(projectStyle.getBackgroundColor());
        activeBackgroundColor = appTheme.getProjectActiveBackgroundColor();
        widgetBackgroundColor = appTheme.getWidgetBackgroundColor();
        invalidate();

        ShadowStyle tabsShadowStyle = appTheme.getShadowStyle(appTheme.widget.tabs.shadow);
        tabsElevation = tabsShadowStyle == null ? 0 : tabsShadowStyle.getElevation(getContext());

        dragHandler.applyTheme(appTheme);

        widgetResizer.applyTheme(appTheme);
        applyGridTheme(mainTab, appTheme, projectStyle);

        if (backgroundTab != null) {
            applyGridTheme(backgroundTab, appTheme, projectStyle);
        }

        Tabs tabsWidget = getTabs();
        if (tabsView != null && tabsWidget != null) {
            BaseWidgetView holder = getOrCreateHolder(tabsView, tabsWidget);
            holder.applyTheme(getContext(), tabsView, tabsWidget, project);
            ViewCompat.setElevation(tabsView, tabsElevation);
        }
    }

    /**
     * Cancels the running animation before starting the new one; the argument must not be null.
     */
    void setAnimation(DashboardAnimation animation) {
        if (this.animation != null) {
            this.animation.cancel();
        }
        this.animation = animation;
        this.animation.start();
    }

    /**
     * Skipped in edit mode; otherwise pauses the widgets in both layers.
     */
    public void pauseAllWidgets() {
        if (lockedMode) {
            return;
        }

        pauseGridWidgets(mainTab);

        if (backgroundTab != null) {
            pauseGridWidgets(backgroundTab);
        }
    }

    public void removeMessage() {
        if (messageView != null) {
            // removeViewInLayout requests no layout by itself.
            removeViewInLayout(messageView);
            messageView = null;
        }
    }

    int getBestRowsCount() {
        int tabId = widgetGrid.getCurrentTab();
        return getRowsForTab(tabId);
    }

    /**
     * Starts from the visible row count, raises it to the largest bottom edge among widgets on the
     * tab or on all tabs, and caps it at 90. With 10 visible rows and a widget at y 12 with height
     * 4, the result is 16.
     */
    int getRowsForTab(int tabId) {
        List<Widget> widgets = getWidgets();

        int rows = getWidgetsLayout().getVisibleRowsCount();
        for (Widget widget : widgets) {
            if (widget.getTabId() == tabId || widget.getTabId() == -1) {
                Rect rect = widgetRects.get(widget.getId());
                int bottom = rect == null ? widget.getY() + widget.getHeight() : rect.bottom;
                rows = Math.max(bottom, rows);
            }
        }
        rows = Math.min(rows, 90);
        return rows;
    }

    /**
     * Moves a child to the widget's cells, preferring widgetRects, then updates the holder and
     * redraws.
     */
    void updateWidgetLayout(View child, Widget widget) {
        final Rect rect = widgetRects.get(widget.getId());
        DashboardGridLayout2.GridLayoutParams params = (DashboardGridLayout2.GridLayoutParams) child.getLayoutParams();
        params.setRow(rect == null ? widget.getY() : rect.top);
        params.setRowSpan(rect == null ? widget.getHeight() : rect.height());
        params.setColumn(rect == null ? widget.getX() : rect.left);
        params.setColumnSpan(rect == null ? widget.getWidth() : rect.width());
        getWidgetsLayout().updateViewLayout(child, params);

        BaseWidgetView holder = getOrCreateHolder(child, widget);
        holder.onWidgetUpdate(child, project, widget);

        child.invalidate();
    }

    public Widget getWidget(int widgetId) {
        return WidgetUtils.findWidgetById(widgetList, widgetId);
    }

    /**
     * First widget of the type in list order, or null.
     */
    public Widget findWidgetOfType(WidgetType type) {
        for (Widget widget : widgetList) {
            if (widget.getType() == type) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Can return null
     */
    Widget getWidgetForView(int viewId) {
        WidgetInfo info = widgetInfos.get(viewId);
        return info == null ? null : getWidget(info.id);
    }

    /**
     * Can return -1
     */
    int getWidgetIdForView(int viewId) {
        WidgetInfo info = widgetInfos.get(viewId);
        return info == null ? -1 : info.id;
    }

    /**
     * Searches the main layer only.
     */
    public View getViewForWidget(Widget widget) {
        return findViewByWidgetId(widget.getId());
    }

    /**
     * Can return null
     */
    View findViewByWidgetId(int widgetId) {
        DashboardGridLayout2 gridLayout = getWidgetsLayout();
        for (int i = 0, count = gridLayout.getChildCount(); i < count; i++) {
            View child = gridLayout.getChildAt(i);
            WidgetInfo info = widgetInfos.get(child.getId());
            if (widgetId == info.id) {
                return child;
            }
        }

        return null;
    }

    /**
     * Same search as findViewByWidgetId, but in any layer.
     */
    View findViewInGrid(DashboardGridLayout grid, int widgetId) {
        DashboardGridLayout2 gridLayout = grid.widgetsLayout;

        for (int i = 0, count = gridLayout.getChildCount(); i < count; i++) {
            View child = gridLayout.getChildAt(i);
            WidgetInfo info = widgetInfos.get(child.getId());
            if (widgetId == info.id) {
                return child;
            }
        }

        return null;
    }

    /**
     * Returns the first main-layer child whose bounds strictly contain the point, so points on an
     * edge miss. The dragged widget's view is skipped, so a point over it finds the view
     * underneath.
     */
    private View findViewAt(float x, float y) {
        DashboardGridLayout2 gridLayout = getWidgetsLayout();

        View view = null;
        View exclude = dragHandler.isDragging() ? findViewByWidgetId(dragHandler.getWidgetId()) : null;

        for (int i = 0, count = gridLayout.getChildCount(); i < count; i++) {
            View candidate = gridLayout.getChildAt(i);
            if (candidate == exclude) continue;

            float cy = candidate.getY();
            float cx = candidate.getX();

            if (x > cx && x < cx + candidate.getWidth()) {
                if (y > cy && y < cy + candidate.getHeight()) {
                    view = candidate;
                    break;
                }
            }
        }
        return view;
    }

    /**
     * Places a copy of the widget into a free cell of the current tab
     *
     * @param widget source widget
     * @return the placed copy or null
     */
    Widget addWidget(Widget widget) {
        // Types that allow a single instance are never copied.
        if (widget.getType().isSingleSupported()) return null;

        DashboardListener listener = this.dashboardListener;
        if (listener == null) return null;

        widget = listener.createWidgetCopy(widget);
        if (widget == null) return null;

        widget.setTabId(getTabId());

        // placeWidget returns a packed position, or a negative value when no cell is free; pos 21
        // becomes y 2, x 5.
        int pos = widgetGrid.placeWidget(widget);
        if (pos < 0) return null;

        widget.setY(pos / 8);
        widget.setX(pos % 8);

        // The listener hears about the copy before it joins widgetList and gets a view.
        if (dashboardListener != null) {
            dashboardListener.onWidgetPlaced(widget);
        }

        widgetList.add(widget);

        View child = createWidgetView(getWidgetsLayout(), widget, pos);
        child.setVisibility(VISIBLE);
        return widget;
    }

    View createViewAt(Widget widget, int pos) {
        return createWidgetView(getWidgetsLayout(), widget, pos);
    }

    /**
     * Decodes pos into row pos / 8 and column pos % 8, and takes the span from widgetRects or from
     * the widget. The view returned by bindView, not the pooled one, is registered. It gets a
     * fresh id, a WidgetInfo, the holder, the action handler, the tabs callback for TABS, the
     * enabled state for the current mode, and a click listener when one is set for its type.
     */
    View createWidgetView(DashboardGridLayout2 gridLayout, Widget widget, int pos) {
        Rect widgetRect = widgetRects.get(widget.getId());
        int widgetWidth = widgetRect == null ? widget.getWidth() : widgetRect.width();
        int widgetHeight = widgetRect == null ? widget.getHeight() : widgetRect.height();
        int widgetY = pos / 8;
        int widgetX = pos % 8;

        final WidgetType widgetType = widget.getType();

        final BaseWidgetView holder = getHolderForType(widgetType);
        final View child = viewPool.obtainView(widgetType);
        final View v = holder.bindView(getContext(), project, widget, child);
        holder.setActionHandler(v, actionHandler);
        if (widgetType == WidgetType.TABS) {
            ((TabsWidgetAdapter) holder).setSelectionCallback(v, tabSelectListener);
        }

        holder.setEnabledState(v, project, widget, !lockedMode);

        int childId = generateWidgetViewId();
        v.setId(childId);

        widgetInfos.put(childId, new WidgetInfo(widget));

        viewHolders.put(childId, holder);

        if (widgetTypeListeners.containsKey(widgetType)) {
            WidgetClickListener2 listener = widgetTypeListeners.get(widgetType);
            if (listener != null) {
                holder.setClickListener(v, widget,
                        new WidgetClickListener(listener));
            }
        }

        final DashboardGridLayout2.GridLayoutParams params = (DashboardGridLayout2.GridLayoutParams) gridLayout.generateDefaultLayoutParams();
        params.setRow(widgetY);
        params.setRowSpan(widgetHeight);
        params.setColumn(widgetX);
        params.setColumnSpan(widgetWidth);

        gridLayout.addView(v, params);

        return v;
    }

    /**
     * Applies the enabled state to every view in both layers; the pinned bar is not included.
     */
    public void setWidgetViewsEnabled(boolean active) {
        DashboardGridLayout grid1 = mainTab;
        DashboardGridLayout2 gridLayout = grid1.widgetsLayout;
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            View child = gridLayout.getChildAt(i);
            setWidgetEnabled(child, active);
        }

        grid1 = backgroundTab;
        if (grid1 != null) {
            gridLayout = grid1.widgetsLayout;
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                View child = gridLayout.getChildAt(i);
                setWidgetEnabled(child, active);
            }
        }
    }

    boolean hasTabsView() {
        return tabsView != null;
    }

    /**
     * The tabs bar casts its own shadow when the theme gives it an elevation.
     */
    public boolean hasOwnShadow() {
        return tabsView != null && tabsElevation > 0;
    }

    boolean isEditMode() {
        return lockedMode;
    }

    /**
     * Index into the widget list, as the resizer keeps it; null when out of range.
     */
    Widget getWidgetAt(int index) {
        return index >= 0 && index < widgetList.size() ? widgetList.get(index) : null;
    }

    /**
     * Can return -1
     */
    int getWidgetIndex(int viewId) {
        Widget widget = getWidgetForView(viewId);
        // indexOf matches by the widget's equals.
        return widget == null ? -1 : widgetList.indexOf(widget);
    }

    /**
     * A horizontal swipe moves to the next or the previous tab, when there is one.
     */
    void autoScroll(boolean toNext) {
        // Moves only when tabs exist and the neighbouring index lies within 0..tabCount - 1.
        int tabId = widgetGrid.getCurrentTab() + (toNext ? 1 : -1);
        if (hasTabs() && tabId >= 0 && tabId < widgetGrid.getTabCount()) {
            selectTab(tabId);
        }
    }

    /**
     * Takes the widget's view off the shown tab; the widget itself stays in the list.
     */
    Widget detachWidget(Widget widget) {
        detachWidget(mainTab, widget);
        if (dashboardListener != null) {
            dashboardListener.onWidgetDetached(widget);
        }
        return widget;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        mainTab.scrollView.setVerticalScrollBarEnabled(enabled);
        if (backgroundTab != null) {
            backgroundTab.scrollView.setVerticalScrollBarEnabled(enabled);
        }
    }

    public void enableCompactRows() {
        mainTab.widgetsLayout.enableCompactFirstRow();
        if (backgroundTab != null) {
            backgroundTab.widgetsLayout.enableCompactFirstRow();
        }
    }

    /**
     * A running drag is reset first. A tap on empty space reports onDragCancelled, but only in
     * edit mode. A tap on a TABS widget goes to handleTabTouch; a tap on any other widget is
     * reported as a click.
     */
    void handleTap(MotionEvent event) {
        if (dragHandler.isDragging()) {
            dragHandler.reset();
        }

        View touchedChild = findWidgetViewAt(event);
        if (touchedChild == null) {
            if (lockedMode) {
                DashboardListener dashboardListener = this.dashboardListener;
                if (dashboardListener != null) {
                    dashboardListener.onDragCancelled();
                }
            }
            return;
        }

        Widget widget = getWidgetForView(touchedChild.getId());
        if (widget == null) return;

        if (widget.getType() == WidgetType.TABS) {
            handleTabTouch(event, touchedChild);
            return;
        }

        final WidgetClickListener2 listener = this.dashboardListener;
        if (listener != null) {
            listener.onWidgetClick(widget);
        }
    }

    /**
     * Gesture detector for the pinned bar. onTouch always returns false, so the bar still receives
     * each event for its own tab selection. A confirmed single tap reports a click on the TABS
     * widget through the TABS type listener. Long press is turned off in the detector.
     */
    private class TouchHandler implements View.OnTouchListener {

        private GestureDetectorCompat dispatcher;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            dispatcher.onTouchEvent(event);
            return false;
        }

        private TouchHandler(Context context) {
            dispatcher = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    WidgetClickListener2 listener = widgetTypeListeners.get(WidgetType.TABS);
                    if (listener != null) {
                        Tabs tabs = getTabs();
                        if (tabs != null) {
                            listener.onWidgetClick(tabs);
                        }
                    }

                    return true;
                }

                @Override
                public boolean onDown(MotionEvent event) {
                    return true;
                }

            });
            dispatcher.setIsLongpressEnabled(false);
        }
    }

    /**
     * Handles a tabs strip drawn inside the grid and returns at once when there is a pinned bar.
     * It finds the tab whose span, shifted by the strip's horizontal scroll, holds the touch x: a
     * tab at 200..400 with scrollX 100 covers 100..300 on screen. With no hit, the current tab
     * stays selected.
     */
    void handleTabTouch(MotionEvent event, View tappedView) {
        if (!(tappedView instanceof TabLayout)) return;

        final Tabs tabsWidget = (Tabs) WidgetUtils.findWidgetByType(widgetList, WidgetType.TABS);
        if (tabsWidget == null || hasTabsView()) return;

        final TabLayout vTabs = (TabLayout) tappedView;

        final ViewGroup tabs = (ViewGroup) vTabs.getChildAt(0);
        final int tabCount = tabs.getChildCount();
        int selectedIndex = widgetGrid.getCurrentTab();
        int scrollX = vTabs.getScrollX();
        for (int i = 0; i < tabCount; i++) {
            final View current = tabs.getChildAt(i);
            int x = (int) event.getX();
            int startX = current.getLeft() - scrollX;
            int stopX = current.getRight() - scrollX;
            if (x >= startX && x <= stopX) {
                selectedIndex = i;
                break;
            }
        }

        if (selectedIndex == widgetGrid.getCurrentTab()) {
            //forcing the same click
            vTabs.performClick();
        } else {
            selectTab(selectedIndex);
        }
    }

    /**
     * Re-pins the bar for a TABS widget at row 0 and removes its in-grid view from both layers.
     * addTabsView has created backgroundTab by this point, so the second detach has a layer to
     * work on.
     */
    void restoreTabs() {
        Tabs tabsWidget = getTabs();
        if (tabsWidget != null) {
            if (tabsWidget.getY() == 0 && tabsView == null) {
                addTabsView(tabsWidget);
                detachWidget(mainTab, tabsWidget);
                detachWidget(backgroundTab, tabsWidget);
            }
        }
    }

    public int getTabsCount() {
        return widgetGrid.getTabCount();
    }

    /**
     * Switches tabs without animation by loading straight into mainTab. skipLayout true suppresses
     * the layout request and the onTabSelected callback; the grid is invalidated either way.
     */
    public void selectTabInternal(int tabId, boolean skipLayout) {
        if (project == null) return;

        widgetGrid.setCurrentTab(tabId);

        Tabs tabs = getTabs();
        if (tabs != null) {
            tabs.setValue(String.valueOf(tabId));
            if (tabsView != null) {
                BaseWidgetView holder = getOrCreateHolder(tabsView, tabs);
                holder.onWidgetUpdate(tabsView, project, tabs);
            }
        }

        loadTab(mainTab, tabId, skipLayout);
        mainTab.scrollView.setInterceptTouches(!lockedMode);

        DashboardGridLayout2 gridLayout = mainTab.widgetsLayout;
        if (!skipLayout) {
            gridLayout.requestLayout();
        }
        gridLayout.invalidate();

        if (tabPersistence) {
            UiStateCache.getInstance().putTab(project.getId(), tabId);
        }

        if (!skipLayout) {
            TabSelectListener listener = this.dashboardListener;
            if (listener != null) {
                listener.onTabSelected(tabId);
            }
        }
    }

    List<Widget> getWidgets() {
        return widgetList;
    }

    public void addHandlerFactoryListener(WidgetHandlerFactory.Listener listener) {
        handlerFactory.addListener(listener);
    }

    /**
     * Stored for views created later. Existing main-layer views get it now; background and pinned
     * bar views keep their current handler.
     */
    public void setActionSenderProxy(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;

        final DashboardGridLayout2 gridLayout = getWidgetsLayout();
        for (int i = 0, count = gridLayout.getChildCount(); i < count; i++) {
            final View child = gridLayout.getChildAt(i);
            int widgetId = widgetInfos.get(child.getId()).id;
            Widget widget = getWidget(widgetId);
            if (widget != null) {
                BaseWidgetView holder = getOrCreateHolder(child, widget);
                holder.setActionHandler(child, actionHandler);
            }
        }
    }

    /**
     * Forwards the event to two-axis joystick holders whose widget has a view in the main layer.
     */
    public void setOrientationEvent(JoystickUtils.OrientationEvent event) {
        Project project = this.project;
        if (project == null) return;

        for (Widget widget : project.getWidgetsByType(WidgetType.TWO_AXIS_JOYSTICK)) {
            View view = getViewForWidget(widget);
            if (view != null) {
                BaseWidgetView holder = getOrCreateHolder(view, widget);
                if (holder instanceof TwoAxisJoystickWidget) {
                    ((TwoAxisJoystickWidget) holder).setOrientation(event);
                }
            }
        }
    }

    public void clearViewPool() {
        viewPool.clearAll();
    }

    /**
     * Reports a cancelled drag only in edit mode and only when cancel is true.
     */
    void cancelPendingTabSwitch(boolean cancel) {
        if (!lockedMode) return;

        if (cancel) {
            if (dashboardListener != null) {
                dashboardListener.onDragCancelled();
            }
        }
    }

    /**
     * Stored for future views, and existing main-layer views of the type get a wrapper now. A null
     * listener is stored too; its wrapper then ignores clicks.
     */
    public void setWidgetListener(WidgetType widgetType, WidgetClickListener2 listener) {
        widgetTypeListeners.put(widgetType, listener);

        DashboardGridLayout2 gridLayout = getWidgetsLayout();
        for (int i = 0, count = gridLayout.getChildCount(); i < count; i++) {
            View child = gridLayout.getChildAt(i);
            WidgetInfo wasWidgetInfo = widgetInfos.get(child.getId());
            Widget widget = getWidget(wasWidgetInfo.id);
            if (widget != null && widget.getType() == widgetType) {
                BaseWidgetView holder = getOrCreateHolder(child, widget);
                holder.setClickListener(child, widget,
                        new WidgetClickListener(listener));
            }
        }
    }

    public interface WidgetClickListener2 {
        void onWidgetClick(Widget widget);
    }

    /**
     * Looks up the widget by view id at click time. A view no longer in the maps reports nothing,
     * and the Widget object currently in widgetList is the one passed on.
     */
    private class WidgetClickListener implements View.OnClickListener {

        private WidgetClickListener2 listener;

        WidgetClickListener(WidgetClickListener2 listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            int childId = v.getId();
            WidgetInfo wasWidgetInfo = widgetInfos.get(childId);
            if (wasWidgetInfo == null) {
                return;
            }
            Widget widget = getWidget(wasWidgetInfo.id);
            if (widget != null && listener != null) {
                listener.onWidgetClick(widget);
            }
        }
    }

    void onWidgetDragStart(Widget widget) {
        final DashboardListener listener = dashboardListener;
        if (listener != null) {
            listener.onWidgetDragStart(widget);
        }

        // The pinned bar gets its theme elevation while a drag runs and returns to 0 after the
        // drop.
        if (tabsView != null) {
            ViewCompat.setElevation(tabsView, tabsElevation);
        }
    }

    void onWidgetDragEnd(Widget widget) {
        if (getDashboardListener() != null) {
            getDashboardListener().onWidgetDropped(widget);
        }

        if (tabsView != null) {
            ViewCompat.setElevation(tabsView, 0f);
        }
    }

    /**
     * The view is created on first use; later calls only change the text.
     */
    public void showMessage(int resId) {
        if (messageView == null) {
            messageView = createMessageView();
        }
        messageView.setText(resId);
    }

    /**
     * Returns the text size that the main grid layout reports for "primary", or 0 when there is no
     * main layer.
     */
    public float getTextSizeMax() {
        DashboardGridLayout mainTab = this.mainTab;
        if (mainTab == null) {
            return 0f;
        }

        return mainTab.widgetsLayout.getTextSize("primary");
    }

    /**
     * Moves the widget to the end of widgetList when it is present (matched by equals) and rebinds
     * its views; a widget that is absent is ignored. Indices from getWidgetIndex taken earlier may
     * no longer match.
     */
    public void refresh(Widget widget) {
        ZenbefenLog.getProvider().getLogger("Dashboard").debug("refresh - {}", widget);
        if (widgetList.remove(widget)) {
            widgetList.add(widget);
            refreshWidgetAt(widget.getId());
        }
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    void setDisallowInterceptTouch(boolean disallow) {
        // Applied to the scroll views of both layers.
        mainTab.scrollView.requestDisallowInterceptTouchEvent(disallow);
        if (backgroundTab != null) {
            backgroundTab.scrollView.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    public Project getProject() {
        return project;
    }

    /**
     * Skipped in edit mode; otherwise resumes the widgets in both layers.
     */
    public void resumeAllWidgets() {
        if (lockedMode) {
            return;
        }

        resumeGridWidgets(mainTab);

        if (backgroundTab != null) {
            resumeGridWidgets(backgroundTab);
        }
    }

}
