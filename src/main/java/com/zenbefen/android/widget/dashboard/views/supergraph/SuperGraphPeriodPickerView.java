/*
 * Horizontal picker of graph periods: a FlexboxLayout row of text labels with a 1dp bar beneath
 * that slides to the selected label. setPeriods builds one label per period and tags it with its
 * GraphPeriod; a tap on a label sets selectedPeriod, runs updateSelection with animation and
 * reports the period to the PeriodSelectedListener. updateSelection marks the matching label
 * selected, which picks its color through a ColorStateList, and moveIndicator moves and resizes
 * the bar. Label positions and widths are zero before the first layout, so onLayout posts an
 * IndicatorUpdater to place the bar once real measurements exist. setTheme supplies the text style
 * and colors that setPeriods uses for the labels it creates.
 */
package com.zenbefen.android.widget.dashboard.views.supergraph;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.SuperGraphStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.google.android.flexbox.FlexboxLayout;

import app.util.OSUtil;
import app.util.ResizeAnimators;

import java.util.Arrays;

public class SuperGraphPeriodPickerView extends LinearLayout {

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // A tap on the label already selected is ignored, so the listener fires only on an
            // actual change.
            if (tag instanceof GraphPeriod) {
                GraphPeriod period = (GraphPeriod) tag;
                if (selectedPeriod == period) {
                    return;
                }
                selectedPeriod = period;
                updateSelection(selectedPeriod, true);

                if (listener != null) {
                    listener.onGraphPeriodSelected(SuperGraphPeriodPickerView.this, selectedPeriod);
                }
            }
        }
    };
    private GraphPeriod selectedPeriod;
    /**
     * Last period list, compared element by element in setPeriods so an identical list doesn't
     * rebuild the labels.
     */
    private GraphPeriod[] periods = new GraphPeriod[0];
    private FlexboxLayout periodsLayout;

    private View indicator;
    /**
     * Running slide-and-resize animation, kept so that a newer move can cancel it.
     */
    private AnimatorSet indicatorAnimator;
    /**
     * Selected label, read in onLayout to place the indicator after the first layout.
     */
    private TextView selectedView;

    private IndicatorUpdater indicatorUpdater = new IndicatorUpdater();
    /**
     * Created in initViews, so posts run on the thread that built the view; onDetachedFromWindow
     * removes any pending post.
     */
    private Handler handler;

    private PeriodSelectedListener listener;

    private TextStyle periodTextStyle;

    private int selectedColor;
    private int unselectedColor;

    private String themeName;

    public SuperGraphPeriodPickerView(Context context) {
        super(context);
        initViews();
    }

    public SuperGraphPeriodPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        handler = new Handler();
        setOrientation(VERTICAL);

        Context context = getContext();

        periodsLayout = new FlexboxLayout(context);
        periodsLayout.setAlignItems(3);
        periodsLayout.setFlexWrap(0);
        periodsLayout.setFlexDirection(0);
        periodsLayout.setJustifyContent(3);
        addView(periodsLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        indicator = new View(context);
        // The indicator starts at wrap-content width and 1dp tall; moveIndicator and
        // IndicatorUpdater later set its x and width.
        addView(indicator, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                OSUtil.dpToPxInt(1, context)));
    }

    private void moveIndicator(GraphPeriod previousPeriod, View newView, boolean animate) {
        selectedPeriod = previousPeriod;
        selectedView = (TextView) newView;

        // Cancel any slide still running so that two animators don't drive the same x and width.
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
            indicatorAnimator = null;
        }

        float x = newView.getX();
        if (animate) {
            indicatorAnimator = new AnimatorSet();

            // Position and width animate together over the platform short animation time, from the
            // indicator's current measured width to the label's.
            ObjectAnimator moveIndicator = ObjectAnimator.ofFloat(indicator, "x", x);
            Animator resizeAnimator = ResizeAnimators.createWidthAnimator(indicator,
                    indicator.getMeasuredWidth(), newView.getMeasuredWidth());
            indicatorAnimator.playTogether(moveIndicator, resizeAnimator);
            indicatorAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            indicatorAnimator.start();
        } else {
            indicator.setX(x);

            // Without animation the bar jumps, and the new width takes effect only after
            // requestLayout.
            ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
            layoutParams.width = newView.getMeasuredWidth();
            indicator.requestLayout();
        }
    }

    private void updateSelection(GraphPeriod selectedPeriod, boolean animate) {
        int childCount = periodsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = periodsLayout.getChildAt(i);
            // Tags are enum constants, so identity finds the label; if none matches, no label is
            // selected and the indicator stays put.
            if (child.getTag() == selectedPeriod) {
                child.setSelected(true);
                moveIndicator(this.selectedPeriod, child, animate);
            } else {
                child.setSelected(false);
            }
        }
    }

    public void setPeriods(GraphPeriod selectedPeriod, GraphPeriod... periods) {
        final int size = this.periods.length;
        if (size == periods.length) {
            boolean diff = false;
            for (int i = 0; i < size; i++) {
                if (this.periods[i] != periods[i]) {
                    diff = true;
                    break;
                }
            }

            // Same periods in the same order: only the selection is refreshed, without animation,
            // and no labels are rebuilt.
            if (!diff) {
                this.selectedPeriod = selectedPeriod;
                updateSelection(selectedPeriod, false);
                return;
            }
        }

        Context context = getContext();
        AppTheme appHelper = ThemesManager.getInstance().getThemeOrFallback(themeName);

        periodsLayout.removeAllViews();

        DisplayMetrics display = getResources().getDisplayMetrics();
        // Screens below density 2 get tighter padding, 2dp each way, against 4dp vertical and 6dp
        // horizontal otherwise.
        boolean spaceIsLimited = Float.compare(display.density, 2) < 0;

        float vSpaceDp = spaceIsLimited ? 2 : 4;
        int vSpace = OSUtil.dpToPxInt(vSpaceDp, context);
        float hSpaceDp = spaceIsLimited ? 2 : 6;
        int hSpace = OSUtil.dpToPxInt(hSpaceDp, context);

        for (GraphPeriod period : periods) {
            ThemedTextView textView = new ThemedTextView(context);

            textView.setTag(period);
            textView.setOnClickListener(clickListener);

            textView.applyStyle(appHelper, periodTextStyle);
            // The first matching state set wins, so selected and pressed labels take
            // selectedColor, and the empty set catches every other state.
            textView.setTextColor(new ColorStateList(new int[][]{
                    {android.R.attr.state_selected},
                    {android.R.attr.state_pressed},
                    {}
            }, new int[]{
                    selectedColor,
                    selectedColor,
                    unselectedColor,
            }));
            textView.setText(period.label);
            textView.setGravity(Gravity.CENTER);
            textView.setPaddingRelative(hSpace, vSpace, hSpace, vSpace);
            textView.setMaxLines(1);

            boolean selected = period == selectedPeriod;
            textView.setSelected(selected);

            if (selected) {
                selectedView = textView;
            }

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFlexGrow(1.0f);
            periodsLayout.addView(textView, layoutParams);
        }

        // Keeping a copy means later changes to the caller's array don't affect the comparison on
        // the next call.
        this.periods = Arrays.copyOf(periods, periods.length);

        // Fewer than four labels use justify-content code 0; four or more use 3.
        if (this.periods.length < 4) {
            periodsLayout.setJustifyContent(0);
        } else {
            periodsLayout.setJustifyContent(3);
        }

        this.selectedPeriod = selectedPeriod;
        updateSelection(selectedPeriod, false);

        invalidate();
        OSUtil.requestLayoutIfNeeded(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops a pending indicator placement so that it doesn't run after detach.
        handler.removeCallbacks(indicatorUpdater);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // A zero indicator width means the bar was never sized; posting moves the layout-params
        // change out of this layout pass.
        if (selectedView != null && indicator.getMeasuredWidth() == 0) {
            indicatorUpdater.setIndicator(selectedView.getX(), selectedView.getMeasuredWidth());
            handler.post(indicatorUpdater);
        }
    }

    /**
     * Programmatic selection jumps without animation and does not notify the listener; passing the
     * current period does nothing.
     */
    public void setSelected(GraphPeriod selectedPeriod) {
        if (this.selectedPeriod == selectedPeriod) {
            return;
        }
        this.selectedPeriod = selectedPeriod;

        updateSelection(selectedPeriod, false);
    }

    public PeriodSelectedListener getOnGraphPeriodSelectedListener() {
        return listener;
    }

    public void setOnGraphPeriodSelectedListener(PeriodSelectedListener listener) {
        this.listener = listener;
    }

    public GraphPeriod getSelected() {
        return selectedPeriod;
    }

    public void setTheme(AppTheme appTheme) {
        themeName = appTheme.getName();

        SuperGraphStyle graphStyle = appTheme.widget.superGraph;
        periodTextStyle = new TextStyle(appTheme.getTextStyle(graphStyle.getPeriodTextStyle()));
        selectedColor = appTheme.parseColor(graphStyle.getPeriodSelectionColor());
        // Unselected labels take the color of the period text style.
        unselectedColor = appTheme.parseColor(periodTextStyle);

        int childCount = periodsLayout.getChildCount();
        ThemesManager.getInstance();
        for (int i = 0; i < childCount; i++) {
            TextView textView = (TextView) periodsLayout.getChildAt(i);
            ThemedTextView.applyTextStyle(textView, appTheme, periodTextStyle);
            textView.setTextColor(new ColorStateList(new int[][]{
                    {android.R.attr.state_selected},
                    {android.R.attr.state_pressed},
                    {}
            }, new int[]{
                    selectedColor,
                    selectedColor,
                    unselectedColor,
            }));
        }

        // The bar shares the selected label color.
        indicator.setBackgroundColor(selectedColor);
    }

    public interface PeriodSelectedListener {
        void onGraphPeriodSelected(SuperGraphPeriodPickerView graphPeriodPickerView, GraphPeriod period);
    }

    /**
     * Holds the position captured in onLayout and applies it later; setLayoutParams then requests
     * a new layout at the bar's new width.
     */
    private final class IndicatorUpdater implements Runnable {

        private float x;
        private int width;

        public void setIndicator(float x, int width) {
            this.x = x;
            this.width = width;
        }

        @Override
        public void run() {
            indicator.setX(x);
            ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
            layoutParams.width = width;
            indicator.setLayoutParams(layoutParams);
        }
    }

}
