/*
 * Builds a GradientDrawable from theme colour indexes and an angle. createDrawable resolves each
 * index through the AppTheme and takes the orientation from the angle.
 */
package com.zenbefen.android.themes.styles;

import android.graphics.drawable.GradientDrawable;

import com.zenbefen.android.themes.AppTheme;

/**
 * A named linear gradient of the theme: colour indexes from start to end and an angle in degrees
 * (0 = left to right, 90 = bottom to top, as in a gradient drawable).
 */
public class GradientStyle {

    /**
     * Theme colour indexes, not ARGB values; each is resolved by parseColor.
     */
    private int[] colors;
    private int angle;

    public GradientDrawable createDrawable(AppTheme appTheme) {
        // Always at least two entries: a null, empty or one-element list still gives a two-colour
        // gradient.
        int[] argb = new int[colors != null ? Math.max(colors.length, 2) : 2];
        for (int i = 0; i < argb.length; i++) {
            // Positions past the end reuse the last index, and a null or empty list uses index 0.
            // For example, {3} gives indexes 3 and 3, a solid fill.
            int index = colors != null && colors.length > 0 ? colors[Math.min(i, colors.length - 1)] : 0;
            argb[i] = appTheme.parseColor(index);
        }
        return new GradientDrawable(orientation(), argb);
    }

    private GradientDrawable.Orientation orientation() {
        // Brings any int angle into 0..359, then buckets it by 45 degrees, rounding down. For
        // example, -90 becomes 270, bucket 6, TOP_BOTTOM, and 100 falls in bucket 2, BOTTOM_TOP.
        switch (((angle % 360) + 360) % 360 / 45) {
            case 1:
                return GradientDrawable.Orientation.BL_TR;
            case 2:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 3:
                return GradientDrawable.Orientation.BR_TL;
            case 4:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 5:
                return GradientDrawable.Orientation.TR_BL;
            case 6:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 7:
                return GradientDrawable.Orientation.TL_BR;
            case 0:
            default:
                return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }
}
