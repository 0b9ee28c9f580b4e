/*
 * Text view that draws one glyph from an icon font, colored by a theme role. Construction reads an
 * optional colorRole attribute, centers the text, takes the icon typeface from FontManager and
 * applies the current theme from ThemesManager. applyTheme2 recolors the text from the role only
 * when the theme name differs from the last one applied. setIcon turns a hex code string into the
 * glyph character.
 */
package com.zenbefen.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.ids.Attrs;
import core.Logger;
import app.util.OSUtil;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ColorRole;
import com.zenbefen.android.themes.FontManager;
import com.zenbefen.android.themes.ThemesManager;

/**
 * Widget class for icon font
 *
 */

public class IconView extends AppCompatTextView implements ThemeListener {

    /**
     * Null when no colorRole attribute is given; in that case themes never change the text color.
     */
    private ColorRole colorRole;
    private String themeName;

    public IconView(Context context) {
        super(context);

        initAppearance(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before initAppearance so the first theme application already knows the role.
        initFromAttributes(context, attrs);
        initAppearance(context);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        int index = -1;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, Attrs.IconView);
            index = ta.getInt(Attrs.IconView_colorRole, -1);
            ta.recycle();
        }
        // The attribute holds an ordinal into ColorRole.values(), and -1 means it is absent.
        if (index >= 0) {
            colorRole = ColorRole.values()[index];
        }
    }

    /**
     * Values starting with "e" are parsed as hexadecimal code points and cast to a char, so "e900"
     * becomes U+E900. Any other non-empty text is returned unchanged, and null or empty becomes
     * "". A value such as "ezz" makes Long.parseLong throw NumberFormatException.
     */
    private static String decodeIconText(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (value.startsWith("e")) {
                long unicode = Long.parseLong(value, 16);
                value = String.valueOf((char) unicode);
            }
        } else {
            value = "";
        }
        return value;
    }

    protected void initAppearance(Context context) {
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
        FontManager fontManager = FontManager.getInstance();
        setTypeface(fontManager.getIconTypeface(context));

        ThemesManager themesManager = ThemesManager.getInstance();
        applyTheme2(themesManager.getCurrentTheme());
    }

    @Override
    public void applyTheme2(AppTheme newAppTheme) {
        // The same theme as last time is skipped, so repeated notifications do no work.
        if (newAppTheme.isSame(themeName)) {
            return;
        }
        // Stored even without a color role, so getThemeName reports the last theme applied.
        themeName = newAppTheme.getName();

        if (colorRole != null) {
            setTextColor(colorRole.getColor(newAppTheme));
        }
    }

    @Override
    public boolean performLongClick() {
        // On devices flagged by the OSUtil check, a NullPointerException from the framework long
        // click is logged and treated as handled by returning true.
        if (OSUtil.isSamsungOldDevice()) {
            try {
                return super.performLongClick();
            } catch (NullPointerException e) {
                Logger.logError("ThemedEditText", "id=" + getId(), e);
                return true;
            }
        }
        return super.performLongClick();
    }

    /**
     * Same guard as performLongClick(), for the variant that takes coordinates.
     */
    @Override
    public boolean performLongClick(float x, float y) {
        if (OSUtil.isSamsungOldDevice()) {
            try {
                return super.performLongClick(x, y);
            } catch (NullPointerException e) {
                Logger.logError("ThemedEditText", "id=" + getId(), e);
                return true;
            }
        }
        return super.performLongClick(x, y);
    }

    public void setIcon(String icon) {
        super.setText(decodeIconText(icon));
    }

    public String getThemeName() {
        return themeName;
    }
}
