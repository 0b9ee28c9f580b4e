package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.settings.InputField;

/**
 * Input field look of the widget; read where an InputField is expected.
 */
public class NumberInputStyle extends InputField {
}
