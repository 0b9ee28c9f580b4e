/*
 * Contract for widgets that adjust themselves to an app theme: set it up, check and repair it, or
 * switch from a previous theme.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.themes.AppTheme;

import java.util.List;

public interface ThemableWidget {

    boolean changeTheme(AppTheme prevTheme, AppTheme appTheme, boolean apply, List<ServerAction> messages, int msgId);

    boolean checkAndFixTheme(AppTheme appTheme);

    void initTheme(AppTheme appTheme);
}
