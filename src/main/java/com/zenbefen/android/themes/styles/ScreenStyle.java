/*
 * Asks the theme for the gradient named by backgroundGradient and draws with it if one is found;
 * otherwise it falls back to a solid ColorDrawable from backgroundColor.
 */
package com.zenbefen.android.themes.styles;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zenbefen.android.themes.AppTheme;

/**
 * Background of a full screen: a theme colour, or a named theme gradient when backgroundGradient
 * names one.
 */
public class ScreenStyle {

    private int backgroundColor;
    private String backgroundGradient;

    public int getBackgroundColor(AppTheme appTheme) {
        // Resolved through the theme's parseColor on every call.
        return appTheme.parseColor(backgroundColor);
    }

    public Drawable getBackgroundDrawable(AppTheme appTheme) {
        GradientStyle gradient = appTheme.getGradientStyle(backgroundGradient);
        if (gradient != null) {
            return gradient.createDrawable(appTheme);
        }
        // A new drawable is returned each time.
        return new ColorDrawable(getBackgroundColor(appTheme));
    }
}
