/*
 * Holds one text-style name for the value, read-only and null when unset.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class ValueDisplayStyle extends WidgetStyle {

    private String valueTextStyle;

    public String getValueTextStyle() {
        return valueTextStyle;
    }
}
