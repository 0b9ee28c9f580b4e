/*
 * Holds a tab bar widget: an array of tab labels, three extra colors besides the base color, and
 * the selected tab index kept as the widget's string value. The constructor sets the widget's tab
 * id to NOT_TABS_ID and creates two empty tabs. Theme methods fill all colors from an AppTheme
 * when any of them is 0, and isChanged compares the labels and the placement of sibling widgets
 * with the default state.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.themes.AppTheme;

import app.util.SafeParser;

import java.util.List;

public class Tabs extends ColorOnePinWidget {

    public static final int MIN_COUNT = 2;
    public static final int MAX_COUNT = 10;
    public static final int NOT_TABS_ID = -1;

    private Color activeTxtColor = new Color();
    private Color underlineColor = new Color();
    private Color textColor = new Color();
    private Tab[] tabs;

    public Tabs() {
        super(WidgetType.TABS);

        setTabId(NOT_TABS_ID);

        //init with default tabs 2
        tabs = new Tab[MIN_COUNT];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new Tab();
        }
    }

    /**
     * A value of 0 in any of the four colors counts as unset, and all of them are then reset from
     * the theme.
     */
    @Override
    public boolean checkAndFixTheme(AppTheme theme) {
        if (getColor() == 0
                || getActiveTextColor() == 0
                || getUnderlineColor() == 0
                || getTextColor() == 0) {
            initTheme(theme);
            return true;
        }
        return false;
    }

    public int getActiveTextColor() {
        return activeTxtColor.getInt();
    }

    /**
     * The selected tab is parsed from the widget value, falling back to 0.
     */
    public int getSelectedIndex() {
        return SafeParser.parseIntOrDefault(getValue(), 0);
    }

    /**
     * Returns 1 (MIN_COUNT - 1) when tabs is null or has fewer than two entries; otherwise it
     * returns the array length.
     */
    public int getTabsCount() {
        return tabs == null || tabs.length < MIN_COUNT ? MIN_COUNT - 1 : tabs.length;
    }

    public String[] getTabsLabels() {
        String[] labels = new String[tabs.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = tabs[i].label;
        }
        return labels;
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    public int getUnderlineColor() {
        return underlineColor.getInt();
    }

    /**
     * Background comes from the theme header; text, active text and underline all get the same
     * color, dark on a light theme and light otherwise.
     */
    @Override
    public void initTheme(AppTheme theme) {
        this.setColor(theme.parseColor(theme.header.getBackgroundColor()));
        int color = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
        textColor.set(color);
        activeTxtColor.set(color);
        underlineColor.set(color);
    }

    /**
     * Counts as unchanged only with exactly two empty labels and no widgets on a non-default tab,
     * and then defers to the base check.
     */
    @Override
    public boolean isChanged(Project project) {
        String[] labels = getTabsLabels();
        if (labels == null || labels.length != 2 || !TextUtils.isEmpty(labels[0]) || !TextUtils.isEmpty(labels[1])) {
            return true;
        }

        WidgetList children = project.getAllChildrenFromParentOf(this);
        // When the parent lookup gives null, the project's top-level widgets are checked instead.
        if (children == null) {
            children = project.getWidgets();
        }
        if (children.hasWidgetsOnNotDefaultTab()) {
            return true; //widgets were placed on a non-default tab
        }
        return super.isChanged(project);
    }

    public void setActiveTextColor(int mActiveTxtColor) {
        this.activeTxtColor.set(mActiveTxtColor);
    }


    /**
     * Builds a new Tab for each label, in the same order.
     */
    public void setTabs(String[] tabs) {
        this.tabs = new Tab[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            this.tabs[i] = new Tab();
            this.tabs[i].label = tabs[i];
        }
    }

    public void setTextColor(int mTextColor) {
        this.textColor.set(mTextColor);
    }

    public void setUnderlineColor(int mUnderlineColor) {
        this.underlineColor.set(mUnderlineColor);
    }

    /**
     * Always returns false and adds nothing to outActions.
     */
    @Override
    public boolean changeTheme(AppTheme currentTheme, AppTheme theme, boolean overwriteColors, List<ServerAction> outActions, int id) {
        return false;
    }

    public Tab[] getTabs() {
        return tabs;
    }

    public void setTabs(Tab[] tabs) {
        this.tabs = tabs;
    }

    public static class Tab {
        String label;
    }
}
