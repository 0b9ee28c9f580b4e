/*
 * Holds colours and alphas for the enabled and disabled states, read through getters only. Both
 * alphas start at 1.0, so an unset alpha leaves the colour fully opaque.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class BluetoothStyle extends WidgetStyle {

    private int enabledColor;

    private float enabledAlpha = 1.0f;

    private int disabledColor;

    private float disabledAlpha = 1.0f;

    public int getEnabledColor() {
        return enabledColor;
    }

    public float getEnabledAlpha() {
        return enabledAlpha;
    }

    public int getDisabledColor() {
        return disabledColor;
    }

    public float getDisabledAlpha() {
        return disabledAlpha;
    }
}
