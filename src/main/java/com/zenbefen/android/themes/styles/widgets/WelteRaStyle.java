/*
 * Dashboard tile styling: a base palette array, shadow and text style names, tile offset and
 * corner radius, a padding flag, and several colors with alphas. Dark and light colors are
 * resolved once through AppTheme.parseColor and cached in instance fields. Both palette builders
 * wrap the palette array in a new WidgetPalette and add the resolved dark color, then the light
 * one. Other values are returned as stored.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.WidgetStyle;

import app.theme.palette.WidgetPalette;

public class WelteRaStyle extends WidgetStyle {

    private int[] palette;

    private String shadow;
    /**
     * Defaults applied when not set: tiles offset 1, corner radius 0, dashboard padding on; each
     * alpha below starts at 1.0f.
     */
    private int tilesOffset = 1;
    private int tileCornersRadius = 0;
    private boolean dashboardPadding = true;

    private String templateTitleTextStyle;
    private String tileTitleTextStyle;
    private String tileValueTextStyle;
    private String tileButtonState;
    private String tileSuffixTextStyle;
    private String tileSortTextStyle;

    private int buttonColor;
    private int gridElementColor;
    private float gridElementAlpha = 1.0f;

    private int offlineColor;
    private float offlineAlpha = 1.0f;

    private int darkColor;
    private float darkAlpha = 1.0f;
    private int lightColor;
    private float lightAlpha = 1.0f;

    /**
     * Cache for the resolved colors, where 0 means not yet resolved.
     */
    private int lightColorValue = 0;
    private int darkColorValue = 0;

    private int addDeviceButtonColor;
    private int actionLayoutColor;

    /**
     * Builds the same palette as getPalette: a new WidgetPalette over palette, then the dark and
     * light colors in that order.
     */
    public WidgetPalette getContentPalette(AppTheme appTheme) {
        WidgetPalette widgetPalette = new WidgetPalette(appTheme, palette);
        widgetPalette.addColor(getDarkColor(appTheme));
        widgetPalette.addColor(getLightColor(appTheme));
        return widgetPalette;
    }

    /**
     * Resolves the color on the first call and reuses the result afterwards, so later calls with
     * another theme still get the first theme's value. If parseColor returns 0, the cache stays
     * empty and the next call parses again.
     */
    public int getDarkColor(AppTheme appTheme) {
        if (darkColorValue == 0) {
            darkColorValue = appTheme.parseColor(darkColor, darkAlpha);
        }
        return darkColorValue;
    }

    /**
     * Same caching as getDarkColor, using lightColor and lightAlpha.
     */
    public int getLightColor(AppTheme appTheme) {
        if (lightColorValue == 0) {
            lightColorValue = appTheme.parseColor(lightColor, lightAlpha);
        }
        return lightColorValue;
    }

    public WidgetPalette getPalette(AppTheme appTheme) {
        WidgetPalette widgetPalette = new WidgetPalette(appTheme, palette);
        widgetPalette.addColor(getDarkColor(appTheme));
        widgetPalette.addColor(getLightColor(appTheme));
        return widgetPalette;
    }

    public int getActionLayoutColor() {
        return actionLayoutColor;
    }

    public int getAddDeviceButtonColor() {
        return addDeviceButtonColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public float getGridElementAlpha() {
        return gridElementAlpha;
    }

    public int getGridElementColor() {
        return gridElementColor;
    }

    public float getOfflineAlpha() {
        return offlineAlpha;
    }

    public int getOfflineColor() {
        return offlineColor;
    }

    public String getShadow() {
        return shadow;
    }

    public String getTemplateTitleTextStyle() {
        return templateTitleTextStyle;
    }

    public String getTileButtonState() {
        return tileButtonState;
    }

    public int getTileCornersRadius() {
        return tileCornersRadius;
    }

    public String getTileSortTextStyle() {
        return tileSortTextStyle;
    }

    public String getTileSuffixTextStyle() {
        return tileSuffixTextStyle;
    }

    public String getTileTitleTextStyle() {
        return tileTitleTextStyle;
    }

    public String getTileValueTextStyle() {
        return tileValueTextStyle;
    }

    public int getTilesOffset() {
        return tilesOffset;
    }

    public boolean isDashboardPadding() {
        return dashboardPadding;
    }

}
