/*
 * Tab bar styling is held in public fields, with both alphas defaulting to 1.0f. Two methods build
 * a fresh WidgetPalette from theme colors on each call.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.AppTheme;

import app.theme.palette.WidgetPalette;

public class TabsStyle {

    public String shadow;
    public String tabItemTextStyle;
    public int selectedColor;
    public float selectedAlpha = 1.0f;
    public int separatorColor;
    public float separatorAlpha = 1.0f;
    public int indicatorColor;
    public int settingsColor;

    /**
     * Adds the theme's project active background color to a new palette.
     */
    public WidgetPalette getBackgroundPalette(AppTheme appTheme) {
        WidgetPalette widgetPalette = new WidgetPalette(appTheme, false);
        widgetPalette.addColor(appTheme.getProjectActiveBackgroundColor());
        return widgetPalette;
    }

    /**
     * Adds the theme's light color when isLight() is true, otherwise its dark color.
     */
    public WidgetPalette getTextPallete(AppTheme appTheme) {
        WidgetPalette widgetPalette = new WidgetPalette(appTheme, false);
        if (appTheme.isLight()) {
            widgetPalette.addColor(appTheme.getLightColor());
        } else {
            widgetPalette.addColor(appTheme.getDarkColor());
        }
        return widgetPalette;
    }

}
