/*
 * Draws a thin themed line. The view's minimum width and height come from a dimension resource,
 * and its background is filled with the current theme's separator color at construction.
 * applyTheme2 fills it again whenever it gets a theme whose name differs from the one last
 * applied.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.Body;
import com.zenbefen.android.widget.ThemeListener;

import app.ids.DimenRes;

public class Separator extends View implements ThemeListener {

    private String themeName;

    public Separator(Context context) {
        super(context);
        init();
    }

    public Separator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Setting both minimums lets the same view serve as a horizontal or vertical line, and
        // layout params can still make it longer.
        final int separatorSize = getResources().getDimensionPixelSize(DimenRes.separatorSize);
        setMinimumHeight(separatorSize);
        setMinimumWidth(separatorSize);

        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme2(final AppTheme appTheme) {
        if (TextUtils.equals(appTheme.getName(), themeName)) {
            return;
        }
        this.themeName = appTheme.getName();

        Body body = appTheme.widgetSettings.body;

        int sepColor = appTheme.parseColor(body.getSeparatorColor(), body.getSeparatorAlpha());
        setBackgroundColor(sepColor);
    }

    public String getThemeName() {
        return themeName;
    }

}
