package com.zenbefen.android.themes.styles;

/**
 * Base of the per-widget styles read from the theme's WidgetBaseStyle section.
 */
public abstract class WidgetStyle {
}
