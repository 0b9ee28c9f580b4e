/*
 * A Toolbar that takes its background, title text style, navigation icon tint and elevation from
 * an AppTheme, applying the current theme as soon as it is constructed. applyTheme2 stores the
 * theme name and icon color, and later calls read them. setTitle restyles the title only after a
 * theme name has been stored. setNavigationIcon tints each new icon with the stored color.
 * setShadowEnabled resolves the theme by the stored name, or uses the current theme when no name
 * has been stored yet.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.Header;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.widget.ThemeListener;

import app.ids.Drawables;

import androidx.appcompat.content.res.AppCompatResources;

import app.util.OSUtil;

public class ThemedToolbar extends Toolbar implements ThemeListener {

    /**
     * Name of the last theme applied by applyTheme2; it stays null until then, and setTitle skips
     * styling while it is null.
     */
    private String themeName;
    /**
     * Tint for navigation icons; applyTheme2 replaces it so that icons set later match the header.
     */
    private int iconColor = Color.WHITE;
    private boolean shadowEnabled = true;

    public ThemedToolbar(Context context) {
        super(context);

        //apply theme
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        applyTheme2(appTheme);
    }

    public ThemedToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        //apply theme
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        applyTheme2(appTheme);
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Applies the header text style to the title view and makes it fill the toolbar. The top and
     * bottom padding is 12dp, and the start and end padding is copied from the toolbar. Because
     * the layout params are changed in place rather than set again, a layout pass is requested
     * afterwards so the new size takes effect.
     */
    private void styleTitle(TextView textView, AppTheme appTheme) {
        ThemedTextView.applyTextStyle(textView, appTheme, appTheme.getTextStyle(appTheme.header.getTextStyle()));
        textView.setInputType(8192);
        textView.setTextIsSelectable(false);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, 1);

        int dp12 = OSUtil.dpToPxInt(12, getContext());
        textView.setPaddingRelative(getPaddingStart(), dp12, getPaddingEnd(), dp12);

        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        OSUtil.requestLayoutIfNeeded(this);
    }

    /**
     * Sets elevation only when the theme defines a shadow style for the header; otherwise the
     * current elevation is left unchanged. The BOUNDS outline makes the shadow follow the
     * toolbar's rectangle.
     */
    private void applyShadow(AppTheme appTheme) {
        ShadowStyle shadowStyle = appTheme.getShadowStyle(appTheme.header.getShadow());
        if (shadowStyle != null) {
            ViewCompat.setElevation(this, shadowStyle.getElevation(getContext()));
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
    }

    /**
     * Finds the title view by matching text: it returns the first AppCompatTextView child whose
     * text equals getTitle(). It returns null when the title is empty or no child matches.
     */
    private TextView getToolbarTitle() {
        CharSequence title = getTitle();
        if (TextUtils.isEmpty(title)) {
            return null;
        }

        int childCount = getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child instanceof AppCompatTextView) {
                AppCompatTextView textView = (AppCompatTextView) child;
                if (TextUtils.equals(title, textView.getText())) {
                    return textView;
                }
            }
        }

        return null;
    }

    /**
     * Picks the mirrored icon in right-to-left layouts; both paths go through the overridden
     * setter, so the icon is tinted.
     */
    public void updateNavigationIcon() {
        boolean rtl = getLayoutDirection() == ViewCompat.LAYOUT_DIRECTION_RTL;
        if (rtl) {
            setNavigationIcon(Drawables.ic_navigation_rtl);
        } else {
            setNavigationIcon(Drawables.ic_navigation);
        }
    }

    @Override
    public void setTitle(int resId) {
        String title = getResources().getString(resId);
        setTitle(title);
    }

    @Override
    public void setNavigationIcon(int resId) {
        setNavigationIcon(AppCompatResources.getDrawable(getContext(), resId));
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
        super.setNavigationIcon(icon);

        if (icon != null) {
            // SRC_ATOP keeps the icon's own alpha shape and replaces its colors with iconColor.
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        // Calls made before applyTheme2 has stored a theme name leave the title unstyled;
        // applyTheme2 styles it when it runs.
        if (!TextUtils.isEmpty(title)) {
            TextView textView = getToolbarTitle();
            if (textView != null && themeName != null) {
                AppTheme appTheme = ThemesManager.getInstance().getThemeOrFallback(themeName);
                styleTitle(textView, appTheme);
            }
        }
    }

    /**
     * Allows to enable/disable shadow applying at runtime
     *
     * @param enable - {code:true} shadow will be applied
     */
    public void setShadowEnabled(boolean enable) {
        // Repeating the same value does nothing, so the shadow is not reapplied.
        if (shadowEnabled == enable) {
            return;
        }

        shadowEnabled = enable;
        if (enable) {
            ThemesManager themesManager = ThemesManager.getInstance();
            // Looks the theme up by the stored name, falling back to the current theme when no
            // name has been applied yet.
            AppTheme appTheme = themeName == null ? themesManager.getCurrentTheme() : themesManager.getThemeOrFallback(themeName);
            applyShadow(appTheme);
        } else {
            ViewCompat.setElevation(this, 0);
        }
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        // A theme with the same name as the one already applied is skipped entirely, so changes
        // within a theme of the same name are not picked up.
        if (TextUtils.equals(appTheme.getName(), themeName)) {
            return;
        }
        themeName = appTheme.getName();

        Header header = appTheme.header;
        setBackgroundColor(appTheme.parseColor(header.getBackgroundColor()));

        TextView textView = getToolbarTitle();
        if (textView != null) {
            styleTitle(textView, appTheme);
        }

        iconColor = appTheme.parseColor(header.getIconColor());
        // The icon already shown is retinted here; icons set later are tinted by
        // setNavigationIcon.
        Drawable icon = getNavigationIcon();
        if (icon != null) {
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }

        if (shadowEnabled) {
            applyShadow(appTheme);
        } else {
            ViewCompat.setElevation(this, 0);
        }
    }

}
