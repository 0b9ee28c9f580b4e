/*
 * Shows a themed button with no background whose compound icons are tinted with the label color of
 * a button style. The button style is chosen from the optional buttonStyle XML attribute when the
 * view is built, and applyTheme2 looks it up in the theme, applies its label text style and tints
 * every compound drawable. The current theme is applied as the last step of construction, and the
 * theme name is remembered so applying the same theme again is skipped. The click listener is also
 * kept so callers can read it back.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;
import com.zenbefen.android.widget.ShiftingButton;
import com.zenbefen.android.widget.ThemeListener;

import app.ids.Attrs;

/**
 * Themed button without background.
 * Behaves like TextView in themes but displays icon
 */
public class IconButton extends ShiftingButton implements ThemeListener {

    /**
     * Style name read from the buttonStyle attribute; null when the view is built in code or the
     * attribute is absent.
     */
    private String styleName;
    private String themeName;

    /**
     * Kept because View offers no getter for its click listener; see getOnClickListener.
     */
    private OnClickListener onClickListener;

    public IconButton(Context context) {
        super(context);

        initView(context, null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Attrs.IconButton);
            styleName = a.getString(Attrs.IconButton_buttonStyle);
            a.recycle();
        }

        setBackgroundColor(Color.TRANSPARENT);

        // Relative compound slots come in the order start, top, end, bottom, so index i lines up
        // with the four arguments below; empty slots stay null.
        Drawable compoundDrawables[] = getCompoundDrawablesRelative();
        Drawable scaledDrawables[] = new Drawable[4];
        int i = 0;
        for (Drawable icon : compoundDrawables) {
            if (icon != null) {
                // DrawableCompat.wrap lets the icons be tinted later in applyTheme2 on every API
                // level.
                scaledDrawables[i] = DrawableCompat.wrap(icon);
                scaledDrawables[i].setBounds(0, 0, scaledDrawables[i].getIntrinsicHeight() / 2, scaledDrawables[i].getIntrinsicWidth() / 2);
            }
            i++;
        }
        setCompoundDrawablesRelativeWithIntrinsicBounds(
                scaledDrawables[0],
                scaledDrawables[1],
                scaledDrawables[2],
                scaledDrawables[3]);

        // The theme is applied only after the icons are in place, since applyTheme2 tints whatever
        // compound drawables exist at that moment.
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Maps the style name to one entry of the theme's button settings; a null name and any name
     * not listed fall back to primaryButton, so a misspelt attribute still gives a styled button.
     */
    protected ButtonStyle.ButtonStyleDetails getButtonStyle(AppTheme theme) {
        if (styleName == null) {
            return theme.widgetSettings.button.primaryButton;
        }
        switch (styleName) {
            case "SecondaryButton1":
                return theme.widgetSettings.button.secondaryButton1;
            case "SecondaryButton2":
                return theme.widgetSettings.button.secondaryButton2;
            case "SecondaryButton3":
                return theme.widgetSettings.button.secondaryButton3;
            case "CriticalButton":
                return theme.widgetSettings.button.criticalButton;
            case "NormalButton":
                return theme.widgetSettings.button.normalButton;
            case "NormalButton2":
                return theme.widgetSettings.button.normalButton2;
            case "PrimaryButton":
            default:
                return theme.widgetSettings.button.primaryButton;
        }
    }

    @Override
    public void applyTheme2(AppTheme theme) {
        // Same theme name means the look is already applied; TextUtils.equals also matches null
        // with null.
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }

        // The name is stored before the style lookup, so a theme whose chosen style is null is not
        // tried again until a differently named theme is applied.
        themeName = theme.getName();

        ButtonStyle.ButtonStyleDetails buttonStyle = getButtonStyle(theme);
        if (buttonStyle == null) {
            return;
        }

        TextStyle textStyle = theme.getTextStyle(buttonStyle.getLabelTextStyle());

        ThemedTextView.applyTextStyle(this, theme, textStyle);
        // Icons take the label's text color so icon and text always match.
        int textColor = theme.parseColor(textStyle.getColor());

        Drawable compoundDrawables[] = getCompoundDrawablesRelative();
        for (Drawable icon : compoundDrawables) {
            if (icon != null) {
                DrawableCompat.setTint(icon, textColor);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.onClickListener = l;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public String getThemeName() {
        return themeName;
    }
}
