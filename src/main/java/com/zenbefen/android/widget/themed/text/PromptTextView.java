/*
 * Styles a text view for prompt text from the current app theme at construction, and reapplies it
 * through applyTheme2 only when the theme name changes. The body prompt style is used when the
 * theme defines one; otherwise the input PIN field's help text style is used.
 */
package com.zenbefen.android.widget.themed.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.themed.ThemedTextView;

public class PromptTextView extends ThemedTextView implements ThemeListener {

    private String themeName;

    public PromptTextView(Context context) {
        super(context);
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        String tmpThemeName = appTheme.getName();
        if (TextUtils.equals(tmpThemeName, themeName)) {
            return;
        }
        themeName = tmpThemeName;
        String promptTextStyle = appTheme.widgetSettings.body.getPromptTextStyle();
        // A null prompt style name selects the fallback through applyStyleName; a non-null name is
        // first resolved to a style object with getTextStyle.
        if (promptTextStyle == null) {
            applyStyleName(appTheme, appTheme.widgetSettings.inputPinField.getHelpTextStyle());
        } else {
            applyStyle(appTheme, appTheme.getTextStyle(promptTextStyle));
        }
    }

    public PromptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    public String getThemeName() {
        return themeName;
    }
}
