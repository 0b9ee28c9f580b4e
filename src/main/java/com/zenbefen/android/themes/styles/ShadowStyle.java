/*
 * Shadow settings read from a theme, a radius, a color and an alpha, with getters that return the
 * raw values or values converted through AppTheme and OSUtil.
 */
package com.zenbefen.android.themes.styles;

import android.content.Context;

import com.zenbefen.android.themes.AppTheme;

import app.util.OSUtil;

public final class ShadowStyle {

    private int radius = 0;
    private int color;
    private float alpha = 0.0f;

    public ShadowStyle() {
    }

    public int getColor() {
        return color;
    }

    public int getColor(AppTheme appTheme) {
        return appTheme.parseColor(color, alpha);
    }

    /**
     * Elevation is three quarters of the radius after OSUtil.dpToPx, truncated to int; a converted
     * radius of 10 gives 7.5 and returns 7.
     */
    public int getElevation(Context context) {
        return (int) (OSUtil.dpToPx(radius, context) * 3.0f / 4);
    }

    public int getRadius() {
        return radius;
    }

    public int getRadius(Context context) {
        return OSUtil.dpToPxInt(radius, context);
    }

    public float getAlpha() {
        return alpha;
    }

}
