/*
 * Builds the dashboard's animations (edit-mode toggle, drag pick-up, drop, place, hide, resize and
 * tab slide) as Animator graphs wrapped in a small start/cancel handle. Each factory reads its
 * views and geometry from the DashboardLayout at build time, including the drag handler's frame,
 * the resizer frame, the grid layout and the scroll view. Coordinates from the grid are in content
 * space, so they are shifted by the current scrollY before being applied to the floating frame.
 * Value animators that drive the layout's own colors use a listener that forgets the layout when
 * the animation ends or is cancelled.
 */
package com.zenbefen.android.widget.dashboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.themes.AppTheme;

import app.util.ResizeAnimators;
import app.widget.base.BaseWidgetView;

import java.util.LinkedList;

class DashboardAnimation {

    /**
     * Always an AnimatorSet built by one of the factories below.
     */
    private Animator animator;

    private DashboardAnimation(Animator animator) {
        this.animator = animator;
    }

    /**
     * Only a running or start-delayed animator is cancelled, so calling this on a finished or
     * never-started handle does nothing.
     */
    public void cancel() {
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }

    public void start() {
        animator.start();
    }

    static DashboardAnimation createEditModeAnimation(final DashboardLayout layout, boolean isEdit, boolean isClick) {
        final AnimatorSet animatorSet = new AnimatorSet();
        final LinkedList<Animator> animators = new LinkedList<>();

        ViewGroup widgetsLayout = layout.getWidgetsLayout();
        Context context = layout.getContext();
        AppTheme theme = layout.getAppTheme();
        Widget widget;
        View child;
        BaseWidgetView widgetView;

        // Each grid child gets one animator: empty cells, which have no widget for their id, fade
        // in or out, while real widgets use their holder's show or hide animator.
        for (int i = 0, cellsCount = widgetsLayout.getChildCount(); i < cellsCount; i++) {
            child = widgetsLayout.getChildAt(i);
            widget = layout.getWidgetForView(child.getId());
            if (widget == null) {
                if (isEdit) {
                    animators.add(BaseWidgetView.createFadeInAnimator(context, child, theme, isClick));
                } else {
                    animators.add(BaseWidgetView.createFadeOutAnimator(context, child, theme, isClick));
                }
            } else {
                widgetView = layout.getOrCreateHolder(child, widget);
                if (isEdit) {
                    animators.add(widgetView.createShowAnimator(context, child, theme, isClick));
                } else {
                    animators.add(widgetView.createHideAnimator(context, child, theme, isClick));
                }
            }
        }

        Tabs tabsModel = layout.getTabs();
        // The tabs view is not a child of the widgets layout, so it is animated separately when
        // both the model and the view exist.
        if (tabsModel != null && layout.hasTabsView()) {
            widgetView = layout.getOrCreateHolder(layout.tabsView, tabsModel);
            if (isEdit) {
                animators.add(widgetView.createShowAnimator(context, layout.tabsView, theme, isClick));
            } else {
                animators.add(widgetView.createHideAnimator(context, layout.tabsView, theme, isClick));
            }
        }

        int gridColor = layout.getEditBackgroundColor();
        // Outside edit mode the dashboard returns to the active background after a click, or to
        // the widget background otherwise.
        int bgColor = isClick ? layout.getActiveBackgroundColor() : layout.getWidgetBackground();

        // Entering edit mode goes from bgColor to gridColor, and leaving goes back; ArgbEvaluator
        // blends the channels instead of stepping through the integer range.
        ValueAnimator colorGridAnimator = ValueAnimator.ofInt(isEdit ? bgColor : gridColor, isEdit ? gridColor : bgColor);
        colorGridAnimator.setEvaluator(new ArgbEvaluator());
        LayoutAnimationListener colorGridAnimatorListener = new LayoutAnimationListener(layout) {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Inside this anonymous class, layout resolves to the inherited
                // LayoutAnimationListener field, not the method parameter, so it reads null once
                // the animator has ended or been cancelled.
                final DashboardLayout dashboardLayout = layout;
                if (dashboardLayout == null) return;

                dashboardLayout.getGridBackground().setColor((Integer) animation.getAnimatedValue());
            }

        };
        colorGridAnimator.addUpdateListener(colorGridAnimatorListener);
        colorGridAnimator.addListener(colorGridAnimatorListener);
        animators.add(colorGridAnimator);

        // Same color range as the grid animator, applied to the layout's own background so both
        // change in step.
        ValueAnimator colorAnimator = ValueAnimator.ofInt(isEdit ? bgColor : gridColor, isEdit ? gridColor : bgColor);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        LayoutAnimationListener colorAnimatorListener = new LayoutAnimationListener(layout) {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final View view = layout;
                if (view == null) return;

                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }

        };
        colorAnimator.addUpdateListener(colorAnimatorListener);
        colorAnimator.addListener(colorAnimatorListener);
        animators.add(colorAnimator);

        // Grid cell opacity: 0 to 255 when entering edit mode, 255 to 0 when leaving.
        ValueAnimator alphaBgAnimator = ValueAnimator.ofInt(isEdit ? 0 : 0xFF, isEdit ? 0xFF : 0);
        LayoutAnimationListener alphaBgAnimatorListener = new LayoutAnimationListener(layout) {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final DashboardLayout dashboardLayout = layout;
                if (dashboardLayout == null) return;

                dashboardLayout.getGridBackground().setAlpha((Integer) animation.getAnimatedValue());
            }
        };
        alphaBgAnimator.addUpdateListener(alphaBgAnimatorListener);
        alphaBgAnimator.addListener(alphaBgAnimatorListener);
        animators.add(alphaBgAnimator);

        animatorSet.playTogether(animators);
        // The set's duration overrides each child's own duration, so every show, hide and fade
        // animator runs for the medium time.
        animatorSet.setDuration(layout.getResources().getInteger(android.R.integer.config_mediumAnimTime));

        return new DashboardAnimation(animatorSet);
    }

    /**
     * Moves the dragged frame onto grid cell (logicColumn, logicRow), restoring scale 1 and fading
     * its background out; the View argument is used only for its resources.
     */
    static DashboardAnimation createDropAnimation(DashboardLayout layout,
                                                  View context,
                                                  final int logicColumn, final int logicRow,
                                                  Animator.AnimatorListener listener) {
        DashboardGridLayout2 coreLayout = layout.getWidgetsLayout();
        WidgetFrameLayout2 frameLayout = layout.dragHandler.dragView;

        // Content-space pixel position of the target cell's top-left corner.
        int x = coreLayout.getColumnX(logicColumn);
        int y = coreLayout.getRowY(logicRow);

        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofFloat(frameLayout, "scaleX", 1F))
                .with(ObjectAnimator.ofFloat(frameLayout, "scaleY", 1F));

        Drawable drawable = frameLayout.getImageBackground();
        if (drawable != null) {
            // The frame's background drawable is faded out with the scale, so the drop ends
            // without it.
            builder.with(ObjectAnimator.ofPropertyValuesHolder(drawable, PropertyValuesHolder.ofInt("alpha", 0xFF, 0)));
        }

        View scroll = layout.getScrollView();
        int contentHeight = layout.getWidgetsLayoutHeight();
        // True when the viewport reaches past the end of the content, for example after the
        // content shrank during a drag.
        if (contentHeight < scroll.getScrollY() + scroll.getMeasuredHeight()) {
            AnimatorSet set = new AnimatorSet();
            // Example: content 1000, scrollY 500, viewport 600 gives add = 500 - 400 = 100. The
            // scroll animates to 400 and translationY becomes y - inset - 400, which is the cell's
            // place relative to the new scroll.
            int add = scroll.getScrollY() - (contentHeight - scroll.getMeasuredHeight());
            set.playTogether(ObjectAnimator.ofInt(scroll, "scrollY", contentHeight - scroll.getMeasuredHeight()),
                    ObjectAnimator.ofFloat(frameLayout, "translationX", x - frameLayout.getInset()),
                    ObjectAnimator.ofFloat(frameLayout, "translationY", y + add - frameLayout.getInset() - layout.getScrollView().getScrollY()));

            // before() makes the scroll and the move start only after the scale animations, so
            // this branch takes two short durations.
            builder.before(set);
        } else {
            // Subtracting the inset lines the frame's content up with the cell, and subtracting
            // scrollY turns content coordinates into viewport coordinates.
            builder.with(ObjectAnimator.ofFloat(frameLayout, "translationX", x - frameLayout.getInset()))
                    .with(ObjectAnimator.ofFloat(frameLayout, "translationY", y - frameLayout.getInset() - layout.getScrollView().getScrollY()));
        }

        animatorSet.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(listener);

        return new DashboardAnimation(animatorSet);
    }

    static DashboardAnimation createHideAnimation(DashboardLayout layout,
                                                  Animator.AnimatorListener listener) {
        // Shrinks the dragged frame to nothing and fades its background.
        WidgetFrameLayout2 frameLayout = layout.dragHandler.dragView;

        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofFloat(frameLayout, "scaleX", 0F))
                .with(ObjectAnimator.ofFloat(frameLayout, "scaleY", 0F));

        Drawable drawable = frameLayout.getImageBackground();
        if (drawable != null) {
            builder.with(ObjectAnimator.ofPropertyValuesHolder(drawable, PropertyValuesHolder.ofInt("alpha", 0xFF, 0)));
        }

        animatorSet.setDuration(layout.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(listener);

        return new DashboardAnimation(animatorSet);
    }

    /**
     * Like createDropAnimation, but the target cell comes from the widget's stored position.
     */
    static DashboardAnimation createPlaceAnimation(DashboardLayout layout,
                                                   View context, Widget widget,
                                                   Animator.AnimatorListener listener) {
        // Clears the highlighted target cells on the grid background before the frame settles.
        layout.getGridBackground().disableActive();

        WidgetDragHandler widgetDragHandler = layout.dragHandler;
        DashboardGridLayout2 coreLayout = layout.getWidgetsLayout();
        WidgetFrameLayout2 frameLayout = widgetDragHandler.dragView;

        int x = coreLayout.getColumnX(widget.getX());
        int y = coreLayout.getRowY(widget.getY());

        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofFloat(frameLayout, "scaleX", 1F))
                .with(ObjectAnimator.ofFloat(frameLayout, "scaleY", 1F));

        Drawable drawable = frameLayout.getImageBackground();
        if (drawable != null) {
            builder.with(ObjectAnimator.ofPropertyValuesHolder(drawable, PropertyValuesHolder.ofInt("alpha", 0xFF, 0)));
        }

        View scroll = layout.getScrollView();
        int contentHeight = layout.getWidgetsLayoutHeight();
        if (contentHeight < scroll.getScrollY() + scroll.getMeasuredHeight()) {
            AnimatorSet set = new AnimatorSet();
            // Same scroll correction as in the drop case: the scroll moves back to the content end
            // and the frame's y is adjusted by the same amount.
            int add = scroll.getScrollY() - (contentHeight - scroll.getMeasuredHeight());
            set.playTogether(ObjectAnimator.ofInt(scroll, "scrollY", contentHeight - scroll.getMeasuredHeight()),
                    ObjectAnimator.ofFloat(frameLayout, "translationX", x - frameLayout.getInset()),
                    ObjectAnimator.ofFloat(frameLayout, "translationY", y + add - frameLayout.getInset() - layout.getScrollView().getScrollY()));

            builder.before(set);
        } else {
            builder.with(ObjectAnimator.ofFloat(frameLayout, "translationX", x - frameLayout.getInset()))
                    .with(ObjectAnimator.ofFloat(frameLayout, "translationY", y - frameLayout.getInset() - layout.getScrollView().getScrollY()));
        }

        animatorSet.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(listener);

        return new DashboardAnimation(animatorSet);
    }

    /**
     * Lifts the dragged frame to 110% scale and fades its background in.
     */
    static DashboardAnimation createPickUpAnimation(DashboardLayout layout,
                                                    View context, Widget widget,
                                                    Animator.AnimatorListener listener) {
        WidgetDragHandler widgetDragHandler = layout.dragHandler;
        WidgetFrameLayout2 frameLayout = widgetDragHandler.dragView;

        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofFloat(frameLayout, "scaleX", 1.1F))
                .with(ObjectAnimator.ofFloat(frameLayout, "scaleY", 1.1F));

        Drawable drawable = frameLayout.getImageBackground();
        if (drawable != null) {
            // Hides the background at once, before the animator starts, so no frame is drawn at
            // its old alpha.
            drawable.setAlpha(0);
            builder.with(ObjectAnimator.ofPropertyValuesHolder(drawable, PropertyValuesHolder.ofInt("alpha", 0, 0xFF)));
        }

        if (widget.getType() == WidgetType.TABS) {
            // For a tabs widget, the scroll view returns to the top after the lift finishes.
            builder.before(ObjectAnimator.ofInt(layout.getScrollView(), "scrollY", 0));
        }

        animatorSet.addListener(listener);

        animatorSet.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        return new DashboardAnimation(animatorSet);
    }

    static DashboardAnimation createResizeAnimation(DashboardLayout layout, Widget widget) {
        DashboardGridLayout2 coreLayout = layout.getWidgetsLayout();
        // Animates the resizer frame to the widget's current grid position and size.
        View view = layout.widgetResizer.getFrame();

        int finalColumn = widget.getX();
        int finalRow = widget.getY();

        int x = coreLayout.getColumnX(finalColumn);
        int y = coreLayout.getRowY(finalRow);

        // Size is the span in cells times the step, for example 2 columns at a 150 px step gives
        // 300 px.
        int width = widget.getWidth() * coreLayout.getWidthStep();
        int height = widget.getHeight() * coreLayout.getHeightStep();

        AnimatorSet animatorSet = new AnimatorSet();
        // The x and y values are in the frame's parent space, so y is corrected by the scroll
        // while x is not.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "x", x),
                ObjectAnimator.ofFloat(view, "y", y - layout.getScrollView().getScrollY()),
                ResizeAnimators.createHeightAnimator(view, view.getHeight(), height),
                ResizeAnimators.createWidthAnimator(view, view.getWidth(), width));
        animatorSet.setDuration(layout.getResources().getInteger(android.R.integer.config_shortAnimTime));
        return new DashboardAnimation(animatorSet);
    }

    static DashboardAnimation createSlideAnimation(DashboardLayout layout,
                                                   Animator.AnimatorListener listener) {
        int dir;
        int width = layout.getWidth();
        DashboardGridLayout newTab = layout.backgroundTab;
        DashboardGridLayout oldTab = layout.mainTab;

        // A lower tab id slides in from the left (dir 1); an equal or higher id slides in from the
        // right.
        if (newTab.tabId < oldTab.tabId) {
            dir = 1;
        } else {
            dir = 0;
        }

        // Example: width 1080 and dir 1 places the new tab at -1080; it moves to 0 while the old
        // tab moves to +1080.
        newTab.setTranslationX(dir != 0 ? -width : width);
        newTab.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(layout.mainTab, "translationX", dir == 0 ? -width : width),
                ObjectAnimator.ofFloat(newTab, "translationX", 0));
        animatorSet.setDuration(layout.getResources().getInteger(android.R.integer.config_shortAnimTime));
        // The 20 ms delay comes after the new tab was made visible at its off-screen start.
        animatorSet.setStartDelay(20);
        animatorSet.addListener(listener);
        return new DashboardAnimation(animatorSet);
    }

    /**
     * Both update and lifecycle listener; it holds the layout only while its animator runs, and
     * subclasses must check for null.
     */
    private static abstract class LayoutAnimationListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        DashboardLayout layout;

        LayoutAnimationListener(DashboardLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Forgetting the layout here makes later update callbacks return early and drops the
            // reference.
            layout = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            layout = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
