/*
 * Empty subclass of WidgetStyle: it declares no fields, constructors or methods.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class TimerStyle extends WidgetStyle {
}
