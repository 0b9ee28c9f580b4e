/*
 * Chooses a new color for a color widget after a theme switch and stores it only if it differs.
 * When a reset is requested, it hands the full tag-based remap to ThemeColorMapper.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.themes.AppTheme;

/**
 * Updates the color of a color widget when the app theme changes.
 */
public abstract class ThemeColorUpdater {

    public static boolean changeWidgetColorForTheme(ColorWidget w, AppTheme prevTheme, AppTheme appTheme, boolean addReset) {
        int color = w.getColor();

        if (addReset) {
            color = ThemeColorMapper.remapColorForTheme(color, prevTheme, appTheme);
        } else {
            // A widget with the default color takes the new theme's default for its type; a
            // ColorWidget that is not a Widget keeps its color.
            if (w.isDefaultColor()) {
                if (w instanceof Widget) {
                    color = appTheme.getDefaultColor(((Widget) w).getType());
                }
            } else {
                boolean prevThemeIsLight = prevTheme.isLight();

                if (prevThemeIsLight != appTheme.isLight()) {
                    if (prevThemeIsLight) {
                        if (color == prevTheme.getDarkColor()) {
                            color = appTheme.getLightColor();
                        }
                    } else {
                        if (color == prevTheme.getLightColor()) {
                            color = appTheme.getDarkColor();
                        }
                    }
                }
            }
        }

        // Returns true only when a different color was written.
        if (color != w.getColor()) {
            w.setColor(color);
            return true;
        }

        return false;
    }
}
