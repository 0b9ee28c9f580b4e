/*
 * Builds the row in init: inflate the layout, look up the views, then theme it if a current theme
 * exists; without one the views keep their layout look until applyTheme2 is called. applyTheme2
 * works out one colour, from the label text style or, when the theme has none, the title's current
 * text colour. It stores that colour and passes it to applyColors, which subclasses extend to tint
 * their extra views.
 */
package com.zenbefen.android.widget.block;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.R;
import app.ids.DeviceIcons;

/**
 * A row with an optional left icon and a title, themed from the current theme with the body label
 * style. Subclasses bring their own layout through getLayoutResId and find their extra views in
 * initViews; both run from the constructor.
 */
public class TitleBlock extends LinearLayout implements ThemeListener {

    private ImageView icon;
    private TextView title;

    /**
     * The theme colour of the block; also the icon colour while iconColor is 0.
     */
    private int color;
    /**
     * Because 0 stands for unset, transparent black (int 0) cannot be used as an icon tint, and
     * setIconColor(0) returns the icon to the block colour.
     */
    private int iconColor = 0;

    public TitleBlock(Context context) {
        super(context);
        init(context);
    }

    public TitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // getLayoutResId and initViews are overridable and run here, inside the constructor,
        // before any subclass field initializers have run; a subclass field given an initializer
        // would be reset after these calls.
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        initViews();

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        if (appTheme != null) {
            applyTheme2(appTheme);
        }
    }

    protected int getLayoutResId() {
        return R.layout.block_title;
    }

    /**
     * A layout without the left icon leaves it null; the icon setters then do nothing.
     */
    protected void initViews() {
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
    }

    protected void applyColors(AppTheme theme, int color) {
        title.setTextColor(color);
        if (icon != null) {
            icon.setColorFilter(iconColor == 0 ? color : iconColor);
        }
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        TextStyle textStyle = appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle());
        if (textStyle != null) {
            ThemedTextView.applyTextStyle(title, appTheme, textStyle);
            color = appTheme.parseColor(textStyle);
        } else {
            // Keeps the colour the layout gave the title, so applyColors leaves the text colour as
            // it was and tints the icon to match it.
            color = title.getCurrentTextColor();
        }
        applyColors(appTheme, color);
    }

    public int getColor() {
        return color;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleAlpha(float alpha) {
        title.setAlpha(alpha);
    }

    public void setIcon(Drawable drawable) {
        if (icon != null) {
            icon.setImageDrawable(drawable);
        }
    }

    public void setIcon(DeviceIcons.IconRef iconRef) {
        if (icon != null) {
            icon.setImageResource(DeviceIcons.resolveIcon(iconRef, getContext()));
            // The tint is set again because resetIconColor may have cleared it; setIcon(Drawable)
            // does not do this, so a drawable keeps whatever filter the icon has.
            icon.setColorFilter(iconColor == 0 ? color : iconColor);
        }
    }

    public void setIconPadding(int padding) {
        if (icon != null) {
            icon.setPadding(padding, padding, padding, padding);
        }
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
        if (icon != null) {
            icon.setColorFilter(iconColor == 0 ? color : iconColor);
        }
    }

    /**
     * Drops the colour set by setIconColor and any tint, so a drawable that carries its own
     * colours is shown as it is.
     */
    public void resetIconColor() {
        this.iconColor = 0;
        if (icon != null) {
            icon.clearColorFilter();
        }
    }
}
