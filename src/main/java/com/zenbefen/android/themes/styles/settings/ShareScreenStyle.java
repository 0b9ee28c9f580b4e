/*
 * Adds nothing to ScreenStyle and inherits its colour-or-gradient background logic.
 */
package com.zenbefen.android.themes.styles.settings;

import com.zenbefen.android.themes.styles.ScreenStyle;

public class ShareScreenStyle extends ScreenStyle {
}
