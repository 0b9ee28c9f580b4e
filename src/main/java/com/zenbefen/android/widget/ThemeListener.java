/*
 * Implemented by views that restyle themselves from a given AppTheme.
 */
package com.zenbefen.android.widget;

import com.zenbefen.android.themes.AppTheme;

public interface ThemeListener {

    void applyTheme2(AppTheme newAppTheme);
}
