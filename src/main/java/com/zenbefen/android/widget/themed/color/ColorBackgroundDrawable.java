/*
 * An oval GradientDrawable used as the round color preview, either filled with one color or filled
 * with a top-to-bottom linear gradient. A fixed size can be given; the themed border is added by
 * setAppTheme.
 */
package com.zenbefen.android.widget.themed.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.zenbefen.android.themes.AppTheme;

import app.util.OSUtil;

class ColorBackgroundDrawable extends GradientDrawable {

    /**
     * Reported intrinsic width and height in pixels; -1 means GradientDrawable's own intrinsic
     * size is used.
     */
    private final int size;

    ColorBackgroundDrawable(int[] colors) {
        this(-1, colors);
    }

    ColorBackgroundDrawable() {
        this(-1);
    }

    ColorBackgroundDrawable(int size) {
        setShape(GradientDrawable.OVAL);
        setColor(Color.WHITE);
        this.size = size;
    }

    ColorBackgroundDrawable(int size, int[] colors) {
        super(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        setGradientType(GradientDrawable.LINEAR_GRADIENT);

        setShape(GradientDrawable.OVAL);
        setColors(colors);

        this.size = size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size == -1 ? super.getIntrinsicHeight() : size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size == -1 ? super.getIntrinsicWidth() : size;
    }

    public void setAppTheme(Context context, AppTheme appTheme) {
        // The dp-to-pixel conversion is clamped so the border is never thinner than 1 px. It uses
        // the theme's label text color, so the preview matches the disabled slider color.
        int borderStroke = OSUtil.dpToPxInt(1, context);
        if (borderStroke < 1) {
            borderStroke = 1;
        }
        setStroke(borderStroke, appTheme.parseColor(appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle())));
    }

}
