/*
 * A read-only holder for one text style name, the interval border's.
 */
package com.zenbefen.android.themes.styles.settings;

public class TimerSettingsStyle {

    private String intervalBorderTextStyle;

    public String getIntervalBorderTextStyle() {
        return intervalBorderTextStyle;
    }
}
