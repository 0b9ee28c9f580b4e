/*
 * Shows upper-case label text styled from the current app theme. The mode is fixed at construction
 * from the LabelTextView_mode attribute, and is 0 when the attribute is absent or the view is
 * built from code. It picks between the timer's interval-border text style and the body label
 * style. applyTheme2 skips restyling while the theme name matches the last one applied.
 */
package com.zenbefen.android.widget.themed.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.Attrs;

public class LabelTextView extends ThemedTextView implements ThemeListener {

    private static final int MODE_WIDGET = 0;
    private static final int MODE_IDENTIFICATOR = 1;

    /**
     * Any value other than MODE_IDENTIFICATOR, not just MODE_WIDGET, selects the body label style.
     */
    private final int mode;
    private String themeName;

    public LabelTextView(Context context) {
        super(context);
        this.mode = MODE_WIDGET;
        initEmoji();
    }

    private void initEmoji() {
        setAllCaps(true);
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        String tmpThemeName = appTheme.getName();
        if (TextUtils.equals(tmpThemeName, themeName)) {
            return;
        }
        themeName = tmpThemeName;

        if (mode == MODE_IDENTIFICATOR) {
            applyStyleName(appTheme, appTheme.widgetSettings.timer.getIntervalBorderTextStyle());
        } else {
            applyStyleName(appTheme, appTheme.widgetSettings.body.getLabelTextStyle());
        }
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Attrs.LabelTextView, 0, 0);
        try {
            // mode has to be assigned before initEmoji, because the applyTheme2 call made there
            // reads it.
            mode = a.getInteger(Attrs.LabelTextView_mode, 0);
        } finally {
            a.recycle();
        }

        initEmoji();
    }

    public String getThemeName() {
        return themeName;
    }
}
