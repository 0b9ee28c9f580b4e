/*
 * Builds a flat text button whose text color, optional leading icon-font glyph and typeface come
 * from the theme; its background is removed when it is inflated from XML. XML supplies a color
 * role index and an icon name resource. applyTheme2 turns the role into a color state list, draws
 * the icon in those colors and sets the theme typeface, skipping the work when the theme is
 * unchanged. The long-click overrides guard against a NullPointerException on some devices.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.ColorUtils;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ColorRole;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.ThemeListener;

import app.ids.AppLog;
import app.ids.Attrs;

import app.util.OSUtil;

public class ThemedTextButton extends AppCompatButton implements ThemeListener {

    private ColorRole colorKind;
    private String iconName;

    private String themeName;

    public ThemedTextButton(Context context) {
        // This constructor skips init, so no color role or icon is set and the default background
        // stays.
        super(context);

        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    public ThemedTextButton(Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    private void init(final Context context, final AttributeSet attrs) {
        setBackground(null);

        int colorKindInd = -1;
        int iconResId = -1;
        if (attrs != null) {
            TypedArray attributeArray = context.obtainStyledAttributes(attrs, Attrs.textButtonAttrs);
            colorKindInd = attributeArray.getInt(Attrs.colorKindAttr, -1);
            iconResId = attributeArray.getResourceId(Attrs.iconAttr, -1);

            attributeArray.recycle();
        }

        if (colorKindInd >= 0) {
            // The attribute value is an index into ColorRole.values(), so the attribute's enum
            // order must match ColorRole's declaration order; an out-of-range value throws.
            this.colorKind = ColorRole.values()[colorKindInd];
        }
        if (iconResId != -1) {
            this.iconName = context.getString(iconResId);
        }
    }

    @Override
    public void applyTheme2(final AppTheme appTheme) {
        if (appTheme.isSame(themeName)) {
            return;
        }
        this.themeName = appTheme.getName();

        // Without a color role, the text color and size keep whatever the base button or XML set.
        if (colorKind != null) {
            setAllCaps(false);

            int normalColor = colorKind.resolveColor(appTheme);

            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_focused},
                    new int[]{}
            };

            // setAlphaComponent replaces the alpha byte whatever the role color's own alpha:
            // pressed text gets 200 and focused text 150 out of 255. The empty state set, last,
            // covers all other states.
            int[] colors = new int[]{
                    ColorUtils.setAlphaComponent(normalColor, 200),
                    ColorUtils.setAlphaComponent(normalColor, 150),
                    normalColor
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);
            this.setTextColor(colorStateList);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        }

        // The icon is built after the text colors so it takes the new ColorStateList; it sits at
        // the start edge, so it flips in right-to-left layouts.
        if (iconName != null) {
            IconFontDrawable iconFontDrawable = IconFontDrawable.builder(getContext())
                    .icon(iconName)
                    .size(16f)
                    .color(getTextColors())
                    .build();
            setCompoundDrawablesRelativeWithIntrinsicBounds(iconFontDrawable, null, null, null);
        }

        Context context = getContext();
        //set font
        Typeface typeface = ThemesManager.getInstance().getThemeTypeface(appTheme, context);
        if (typeface != null) {
            setTypeface(typeface);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    /**
     * Equal names return early, and null removes the start drawable. The icon takes the text
     * colors current at call time, and applyTheme2 rebuilds it only on a theme change.
     */
    public void setIcon(String icon) {
        if (TextUtils.equals(this.iconName, icon)) {
            return;
        }
        this.iconName = icon;

        if (icon == null) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            IconFontDrawable iconFontDrawable = IconFontDrawable.builder(getContext())
                    .icon(icon)
                    .size(16f)
                    .color(getTextColors())
                    .build();
            setCompoundDrawablesRelativeWithIntrinsicBounds(iconFontDrawable, null, null, null);
        }
    }

    @Override
    public boolean performLongClick() {
        // On devices where OSUtil's check is true, a NullPointerException from the base long click
        // is logged with the view id and the click is reported as handled.
        if (OSUtil.isSamsungOldDevice()) {
            try {
                return super.performLongClick();
            } catch (NullPointerException e) {
                AppLog.logError(ThemedEditText.class.getSimpleName(), "id=" + getId(), e);
                return true;
            }
        }
        return super.performLongClick();
    }

    @Override
    public boolean performLongClick(final float x, final float y) {
        if (OSUtil.isSamsungOldDevice()) {
            try {
                return super.performLongClick(x, y);
            } catch (NullPointerException e) {
                AppLog.logError(ThemedEditText.class.getSimpleName(), "id=" + getId(), e);
                return true;
            }
        }
        return super.performLongClick(x, y);
    }

    public String getThemeName() {
        return themeName;
    }

}
