/*
 * Styles a text view with the current app theme's login error text style as soon as either
 * constructor runs. Later calls to applyTheme2 restyle it only when the theme's name differs from
 * the last one applied.
 */
package com.zenbefen.android.widget.themed.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.themed.ThemedTextView;

public class ErrorTextView extends ThemedTextView implements ThemeListener {

    private String themeName;

    public ErrorTextView(Context context) {
        super(context);
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        String tmpThemeName = appTheme.getName();
        // TextUtils.equals treats two nulls as equal, so a theme whose name is null is never
        // applied while themeName is still null.
        if (TextUtils.equals(tmpThemeName, themeName)) {
            return;
        }
        themeName = tmpThemeName;
        applyStyle(appTheme, appTheme.getTextStyle(appTheme.login.loginErrorTextStyle));
    }

    public ErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    public String getThemeName() {
        return themeName;
    }
}
