/*
 * Keeps a tab strip in step with a tabs model: on each update it trims, relabels and appends tabs
 * so their count and labels match the model, then moves the selection to the model's index. Label
 * text is shown in custom TextViews, which may be uppercased by the theme. The theme step and
 * later updates share cached colors, so the layout is only restyled when a model color changes.
 * onBindViews must run before the other methods, because it sets the layout and the selection
 * listener they use; onUnbindViews drops both.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.dashboard.views.tabs.AutoSizeTextTabsLayout;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.google.android.material.tabs.TabLayout;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import utils.StringUtils;
import app.widget.base.BaseWidgetView;

public class TabsWidgetAdapter extends BaseWidgetView {

    private AutoSizeTextTabsLayout tabsLayout;
    private TabSelectionListener selectionListener;
    /**
     * Set from the theme's tab text style in onApplyTheme and read by onWidgetUpdate when it fills
     * each custom tab view.
     */
    private boolean uppercaseLabels;
    /**
     * Last colors pushed to the layout; onWidgetUpdate compares the model against these and skips
     * the layout calls when nothing changed.
     */
    private int textColor = 0;
    private int activeTextColor = 0;
    private int backgroundColor = 0;
    private int underlineColor = 0;

    public TabsWidgetAdapter() {
        super(LayoutIds.widgetTabs);
    }

    @Override
    public void onWidgetUpdate(View widget, Project project, Widget data) {
        Tabs tabs = (Tabs) data;
        String[] tabsTitles = tabs.getTabsLabels();
        int tabsCount = tabsTitles.length;
        int selectedIndex = tabs.getSelectedIndex();
        Resources resources = tabsLayout.getResources();

        int tabCount = tabsLayout.getTabCount();
        //children are not clipped while the widget is at y == 0
        tabsLayout.setClipChildren(tabs.getY() != 0);
        tabsLayout.setClipToPadding(tabs.getY() != 0);

        if (tabsCount == 0) {
            if (tabCount > 0) {
                tabsLayout.removeAllTabs();
            }
        } else {
            // Each removal shifts later tabs left, so removing index tabsCount (tabCount -
            // tabsCount) times drops every extra tab; for example, 5 tabs and 3 labels removes
            // index 3 twice.
            if (tabCount > tabsCount) {
                for (int i = tabsCount; i < tabCount; i++) {
                    tabsLayout.removeTabAt(tabsCount);
                }
            }

            // Counts the existing tabs that were relabelled, which is also the model index of the
            // first label still lacking a tab.
            int modelTabIndex = 0;
            // tabCount still holds the count from before the trim, so positions past the end can
            // be reached; getTabAt returns null for those and the null check skips them.
            for (int i = 0; i < tabCount && i <= tabsCount; i++) {
                TabLayout.Tab tab = tabsLayout.getTabAt(i);
                if (tab != null) {
                    //set label
                    if (TextUtils.isEmpty(tabsTitles[modelTabIndex])) {
                        // An empty label falls back to a resource string formatted with the
                        // 1-based position, so the third tab gets the argument 3.
                        tab.setText(resources.getString(ResourceIds.tabDefaultLabel, (modelTabIndex + 1)));
                    } else {
                        tab.setText(tabsTitles[modelTabIndex]);
                    }
                    //set uppercase
                    TextView tabView = (TextView) tab.getCustomView();
                    if (tabView != null) {
                        // tab keeps the label as given, and only the visible custom view gets the
                        // uppercased copy.
                        tabView.setText(uppercaseLabels ? StringUtils.toUpperCase(tab.getText().toString()) : tab.getText());
                    }
                    modelTabIndex++;
                }
            }

            // Appends tabs for the labels left over; for example, 2 existing tabs and 4 labels
            // relabels tabs 0 and 1, then builds tabs for labels 2 and 3.
            if (modelTabIndex < tabsCount) {
                AppTheme theme = ThemesManager.getInstance().getProjectTheme(project);
                //build new tabs
                for (int i = modelTabIndex; i < tabsCount; i++) {
                    TabLayout.Tab tab = tabsLayout.newTab();
                    if (TextUtils.isEmpty(tabsTitles[i])) {
                        tab.setText(resources.getString(ResourceIds.tabDefaultLabel, (i + 1)));
                    } else {
                        tab.setText(tabsTitles[i]);
                    }
                    TextView tabView = createTabView(tabsLayout, theme);
                    tabView.setText(uppercaseLabels ? StringUtils.toUpperCase(tab.getText().toString()) : tab.getText());
                    tab.setCustomView(tabView);
                    tabsLayout.addTab(tab);
                }
            }

            if (tabsLayout.getSelectedTabPosition() != selectedIndex) {
                // Moves the indicator to the selected index at once, with no offset.
                tabsLayout.setScrollPosition(selectedIndex, 0, true);

                // The listener is read from the widget view's tag. It is taken off while the tab
                // is selected and put back afterwards, so selecting from the model does not report
                // back as a user selection.
                Object tag = widget.getTag(ResourceIdsPrimary.tagTabSelectionListener);
                TabLayout.Tab tab = tabsLayout.getTabAt(selectedIndex);
                if (tab != null && tag instanceof TabSelectionListener) {
                    TabSelectionListener listener = (TabSelectionListener) tag;
                    tabsLayout.removeOnTabSelectedListener(listener);
                    tab.select();
                    tabsLayout.addOnTabSelectedListener(listener);
                }
            }
        }

        if (backgroundColor != tabs.getColor()) {
            backgroundColor = tabs.getColor();
            tabsLayout.setBackgroundColor(backgroundColor);
        }
        if (underlineColor != tabs.getUnderlineColor()) {
            underlineColor = tabs.getUnderlineColor();
            tabsLayout.setSelectedTabIndicatorColor(underlineColor);
        }
        // Either color changing rebuilds the pair, because both go into one state list.
        if (textColor != tabs.getTextColor() || activeTextColor != tabs.getActiveTextColor()) {
            textColor = tabs.getTextColor();
            activeTextColor = tabs.getActiveTextColor();
            tabsLayout.setTabTextColors(textColor, activeTextColor);

            // The tab count is read again here because the steps above may have added or removed
            // tabs. Each custom label view gets the pair as its own color state list.
            tabCount = tabsLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = tabsLayout.getTabAt(i);
                if (tab != null) {
                    TextView tabView = (TextView) tab.getCustomView();
                    if (tabView != null) {
                        applyTabTextColors(tabView, textColor, activeTextColor);
                    }
                }
            }
        }
    }

    @Override
    protected void applyThemeStyles(Context context, View widgetView, ThemesManager themesManager, AppTheme theme, Project project) {
    }

    @Override
    protected void onApplyTheme(Context context, View widgetView, ThemesManager themesManager, AppTheme theme, Widget data) {
        TextStyle tabTitleTextStyle = theme.getTextStyle(theme.widget.tabs.tabItemTextStyle);
        // Only the uppercase flag is kept; labels already shown change case only when
        // onWidgetUpdate sets their text again.
        this.uppercaseLabels = tabTitleTextStyle.isUppercase();

        Tabs tabs = (Tabs) data;
        // Caching the model colors here means a following onWidgetUpdate with the same model finds
        // no change and skips those layout calls.
        this.textColor = tabs.getTextColor();
        this.activeTextColor = tabs.getActiveTextColor();
        this.backgroundColor = tabs.getColor();
        this.underlineColor = tabs.getUnderlineColor();

        tabsLayout.applyTheme2(theme);
        tabsLayout.setTabTextColors(textColor, activeTextColor);
        tabsLayout.setSelectedTabIndicatorColor(underlineColor);
        tabsLayout.setBackgroundColor(backgroundColor);

        int tabCount = tabsLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabsLayout.getTabAt(i);
            if (tab != null) {
                TextView tabView = (TextView) tab.getCustomView();
                if (tabView != null) {
                    applyTabTextStyle(tabView, theme);
                    applyTabTextColors(tabView, textColor, activeTextColor);
                }
            }
        }
    }

    @Override
    protected void onBindViews(Context context, View widgetView, Project project, Widget data) {
        // The inflated widget view is itself the tab layout.
        tabsLayout = (AutoSizeTextTabsLayout) widgetView;

        selectionListener = new TabSelectionListener();
        tabsLayout.addOnTabSelectedListener(selectionListener);

        // Clears colors cached from an earlier binding. A model color of exactly 0 then counts as
        // already applied until onApplyTheme sets it.
        this.textColor = 0;
        this.activeTextColor = 0;
        this.backgroundColor = 0;
        this.underlineColor = 0;
    }

    @Override
    protected void onUnbindViews(View widgetView) {
        // The callback is detached first so that no event reaches the dashboard once the views are
        // released.
        selectionListener.setCallback(null);
        selectionListener = null;
        tabsLayout = null;
    }

    @Override
    public void setEnabledState(View widget, Project project, Widget data, boolean projectActive) {
    }

    @Override
    public void setClickListener(View widget, Widget data, View.OnClickListener listener) {
        widget.setOnClickListener(listener);
    }

    /**
     * Only valid while bound, since selectionListener is null before onBindViews and after
     * onUnbindViews.
     */
    public void setSelectionCallback(View widget, DashboardLayout.TabSelectListener callback) {
        selectionListener.setCallback(callback);
    }

    private void applyTabTextColors(TextView view, int textColor, int activeTextColor) {
        // A ColorStateList uses the first state set that matches, so the empty set must come last;
        // it matches every view that is not selected.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_selected}, // selected
                new int[] { } // default
        };
        int[] colors = new int[] {
                activeTextColor,
                textColor,
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        view.setTextColor(colorStateList);
    }

    private void applyTabTextStyle(TextView view, AppTheme theme) {
        TextStyle tabTitleTextStyle = theme.getTextStyle(theme.widget.tabs.tabItemTextStyle);
        ThemedTextView.applyTextStyle(view, theme, tabTitleTextStyle);
    }

    private TextView createTabView(TabLayout tabsLayout, AppTheme theme) {
        // The parent is passed so layout params are built, but the view is not attached, since the
        // tab takes it through setCustomView.
        TextView tabView = (TextView) LayoutInflater.from(tabsLayout.getContext()).inflate(LayoutIds.tabItem, tabsLayout, false);
        applyTabTextStyle(tabView, theme);
        // Uses the cached colors, so new tabs match the ones styled in onApplyTheme or the last
        // update.
        applyTabTextColors(tabView, textColor, activeTextColor);
        return tabView;
    }

    /**
     * a and b both report tab.getPosition() to the callback, if one is set; c ignores the event.
     */
    private static final class TabSelectionListener implements TabLayout.OnTabSelectedListener {

        private DashboardLayout.TabSelectListener callback;

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (callback != null) {
                callback.onTabSelected(tab.getPosition());
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // A tap on the tab that is already selected is reported the same way as a new
            // selection, so the callback also runs on repeated taps.
            int tabPos = tab.getPosition();
            if (callback != null) {
                callback.onTabSelected(tabPos);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        void setCallback(DashboardLayout.TabSelectListener callback) {
            this.callback = callback;
        }
    }

}
