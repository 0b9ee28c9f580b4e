/*
 * Turns a role constant into a colour by calling the matching getter on the AppTheme passed in;
 * the theme must not be null.
 */
package com.zenbefen.android.themes;

/**
 * Which theme colour a themed view takes. Views read it from an enum attribute as an ordinal,
 * so the attribute's values follow this order: primary, light, dark, critical, error, warning.
 */
public enum ColorRole {
    PRIMARY,
    LIGHT,
    DARK,
    CRITICAL,
    ERROR,
    WARNING;

    /**
     * PRIMARY and the default branch share one return, so any constant without its own case gets
     * the primary colour.
     */
    public int getColor(AppTheme appTheme) {
        switch (this) {
            case LIGHT:
                return appTheme.getLightColor();
            case DARK:
                return appTheme.getDarkColor();
            case CRITICAL:
                return appTheme.getCriticalColor();
            case ERROR:
                return appTheme.getErrorColor();
            case WARNING:
                return appTheme.getWarningColor();
            case PRIMARY:
            default:
                return appTheme.getPrimaryColor();
        }
    }

    /**
     * Identical to getColor; both names give the same result.
     */
    public int resolveColor(AppTheme appTheme) {
        return getColor(appTheme);
    }
}
