package com.zenbefen.android.model.widget;

import com.zenbefen.android.themes.AppTheme;

/**
 * Maps colors from one app theme to another.
 */
public abstract class ThemeColorMapper {

    /**
     * For the same theme, the theme's changed color is mapped to its primary color.
     * For different themes, the color's tag is looked up in the new theme; otherwise
     * dark and light colors are swapped when the themes differ in lightness.
     *
     * @param color   initial color
     * @param oldTheme current theme
     * @param newTheme new theme to change
     * @return remapped color, or the initial color if no mapping applies
     */
    public static int remapColorForTheme(int color, AppTheme oldTheme, AppTheme newTheme) {
        // Within one theme the only remap is from the changed color to the primary color. A theme
        // without a changed-color tag remaps nothing.
        if (oldTheme == newTheme) {
            if (newTheme.getChangedColorTag() != null) {

                int changedColor = newTheme.getChangedColor();
                if (color == changedColor) {
                    return newTheme.getPrimaryColor();
                }
            }

        } else {
            // A tag gives a direct mapping. Colors without a tag go straight to the dark/light
            // swap.
            String tag = oldTheme.getTagByColor(color);
            if (tag != null) {
                int tagColor = newTheme.getColorByTag(tag);
                // -1 means the new theme has no color under this tag, so the lightness swap is
                // tried instead.
                if (tagColor != -1) {
                    return tagColor;
                } else {
                    boolean oldThemeIsLight = oldTheme.isLight();
                    // Only the old theme's exact dark or light color is swapped; any other color
                    // passes through unchanged.
                    if (oldThemeIsLight != newTheme.isLight()) {
                        if (oldThemeIsLight) {
                            if (color == oldTheme.getDarkColor()) {
                                return newTheme.getLightColor();
                            }
                        } else {
                            if (color == oldTheme.getLightColor()) {
                                return newTheme.getDarkColor();
                            }
                        }
                    }
                }
            } else {
                boolean oldThemeIsLight = oldTheme.isLight();
                if (oldThemeIsLight != newTheme.isLight()) {
                    if (oldThemeIsLight) {
                        if (color == oldTheme.getDarkColor()) {
                            return newTheme.getLightColor();
                        }
                    } else {
                        if (color == oldTheme.getLightColor()) {
                            return newTheme.getDarkColor();
                        }
                    }
                }
            }

        }

        // Reached when nothing matched, including same-theme calls without a changed-color tag.
        return color;
    }
}
