/*
 * Holds two text-style names, one for the time and one for the week, read-only and null when
 * unset.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class TimeInputStyle extends WidgetStyle {

    private String timeTextStyle;

    private String weekTextStyle;

    public String getTimeTextStyle() {
        return timeTextStyle;
    }

    public String getWeekTextStyle() {
        return weekTextStyle;
    }
}
