/*
 * Exposes three colour values, one per range slot numbered 1 to 3, through getters only. Each is 0
 * until its field is set.
 */
package com.zenbefen.android.themes.styles.settings;

public class RGBSettingsStyle {

    private int rangeValues1Color;

    private int rangeValues2Color;

    private int rangeValues3Color;

    public int getRangeValues1Color() {
        return rangeValues1Color;
    }

    public int getRangeValues2Color() {
        return rangeValues2Color;
    }

    public int getRangeValues3Color() {
        return rangeValues3Color;
    }
}
