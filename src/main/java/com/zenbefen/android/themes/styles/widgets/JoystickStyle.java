/*
 * A read-only holder for the joystick's background fill, background stroke and handle stroke. The
 * fill and the background stroke each have a colour and an alpha that defaults to 1.0, while the
 * handle stroke has no alpha field.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class JoystickStyle extends WidgetStyle {

    private int backgroundColor;

    private float backgroundAlpha = 1.0f;

    private int backgroundStrokeColor;

    /**
     * The stroke widths are plain ints, and no unit or range is set or checked here.
     */
    private int backgroundStrokeWidth;

    private float backgroundStrokeAlpha = 1.0f;

    private int handleStrokeColor;

    private int handleStrokeWidth;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public int getBackgroundStrokeColor() {
        return backgroundStrokeColor;
    }

    public int getBackgroundStrokeWidth() {
        return backgroundStrokeWidth;
    }

    public float getBackgroundStrokeAlpha() {
        return backgroundStrokeAlpha;
    }

    public int getHandleStrokeColor() {
        return handleStrokeColor;
    }

    public int getHandleStrokeWidth() {
        return handleStrokeWidth;
    }
}
