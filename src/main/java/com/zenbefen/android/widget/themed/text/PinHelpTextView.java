/*
 * Styles a text view with the input PIN field's help text style from the current theme. The style
 * is applied during construction and again by applyTheme2, but only when the theme name changes.
 */
package com.zenbefen.android.widget.themed.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.themed.ThemedTextView;

public class PinHelpTextView extends ThemedTextView implements ThemeListener {

    private String themeName;

    public PinHelpTextView(Context context) {
        super(context);
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        String tmpThemeName = appTheme.getName();
        // The name check stops repeated calls with the same theme from restyling anything; a null
        // name matches the initial null themeName and is skipped.
        if (TextUtils.equals(tmpThemeName, themeName)) {
            return;
        }
        themeName = tmpThemeName;
        applyStyleName(appTheme, appTheme.widgetSettings.inputPinField.getHelpTextStyle());
    }

    public PinHelpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    public String getThemeName() {
        return themeName;
    }
}
