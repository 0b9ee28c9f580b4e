/*
 * A read-only holder for a background colour value and the text style name used for pin types.
 */
package com.zenbefen.android.themes.styles.settings;

public class Picker {

    private int backgroundColor;

    private String pinTypeTextStyle;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getPinTypeTextStyle() {
        return pinTypeTextStyle;
    }
}
