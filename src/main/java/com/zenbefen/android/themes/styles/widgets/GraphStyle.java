/*
 * Declares no members of its own beyond what WidgetStyle gives.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class GraphStyle extends WidgetStyle {
}
