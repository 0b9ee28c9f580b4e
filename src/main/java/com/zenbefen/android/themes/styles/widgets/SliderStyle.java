/*
 * Holds the drawing parameters of a slider: handle fill, shadow, stroke and corner radius,
 * progress and path corner radii, path alpha and strip colour settings, all exposed through
 * getters only. Int fields default to 0 and the two alphas to 1.0f, so a theme that sets no alpha
 * gets full opacity rather than none.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class SliderStyle extends WidgetStyle {

    private int handleFillColor;

    private int handleShadowColor;

    private float handleShadowAlpha = 1.0f;

    private int handleShadowBlur;

    private int handleCornerRadius;

    private int progressCornerRadius;

    private int pathCornerRadius;

    private int handleStrokeWidth;

    private int handleStrokeColor;

    private float pathAlpha = 1.0f;

    /**
     * Read through isStripsStrictColor rather than a get-prefixed getter, as the Java bean rule
     * for booleans has it.
     */
    private boolean stripsStrictColor;

    private int stripsColor;

    public int getHandleFillColor() {
        return handleFillColor;
    }

    public int getHandleShadowColor() {
        return handleShadowColor;
    }

    public float getHandleShadowAlpha() {
        return handleShadowAlpha;
    }

    public int getHandleShadowBlur() {
        return handleShadowBlur;
    }

    public int getHandleCornerRadius() {
        return handleCornerRadius;
    }

    public int getProgressCornerRadius() {
        return progressCornerRadius;
    }

    public int getPathCornerRadius() {
        return pathCornerRadius;
    }

    public int getHandleStrokeWidth() {
        return handleStrokeWidth;
    }

    public int getHandleStrokeColor() {
        return handleStrokeColor;
    }

    public float getPathAlpha() {
        return pathAlpha;
    }

    public boolean isStripsStrictColor() {
        return stripsStrictColor;
    }

    public int getStripsColor() {
        return stripsColor;
    }
}
