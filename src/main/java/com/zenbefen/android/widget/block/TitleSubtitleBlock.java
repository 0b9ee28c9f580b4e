/*
 * Uses its own layout and keeps its own references to the icon, title and subtitle, looked up
 * again after TitleBlock's lookups, so both classes point at the same views. applyColors runs
 * TitleBlock's tinting, then restores the title's earlier text colour when the title is locked.
 * applyTheme2 themes the title and icon through TitleBlock first, then styles the subtitle.
 */
package com.zenbefen.android.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.R;

/**
 * Title block with a second line under the title. The subtitle uses the body prompt style, or the
 * pin field help style when the theme has no prompt style (as PromptTextView does).
 */
public class TitleSubtitleBlock extends TitleBlock {

    /**
     * These three have no initializers: initViews assigns them while TitleBlock's constructor
     * runs, and an initializer would overwrite them with null afterwards.
     */
    private ImageView icon;
    private TextView title;
    private TextView subtitle;

    /**
     * Once locked, the title keeps the colour of its own text style; applyColors then tints only
     * the icon. No initializer: subclasses lock it from initViews, which runs in the constructor.
     */
    private boolean titleColorLocked;

    public TitleSubtitleBlock(Context context) {
        super(context);
    }

    public TitleSubtitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.block_title_subtitle;
    }

    @Override
    protected void initViews() {
        super.initViews();
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
    }

    protected void lockTitleColor() {
        titleColorLocked = true;
    }

    @Override
    protected void applyColors(AppTheme theme, int color) {
        // Read before super.applyColors overwrites it; this is the colour put back below when the
        // title is locked.
        int titleColor = title.getCurrentTextColor();
        super.applyColors(theme, color);
        if (titleColorLocked) {
            title.setTextColor(titleColor);
        }
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        super.applyTheme2(appTheme);
        // A layout without a subtitle view still gets its title and icon themed; only the subtitle
        // step is skipped.
        if (subtitle == null) {
            return;
        }
        String promptTextStyle = appTheme.widgetSettings.body.getPromptTextStyle();
        TextStyle textStyle = appTheme.getTextStyle(promptTextStyle == null
                ? appTheme.widgetSettings.inputPinField.getHelpTextStyle() : promptTextStyle);
        ThemedTextView.applyTextStyle(subtitle, appTheme, textStyle);
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }

    public void setSubtitle(int resId) {
        subtitle.setText(resId);
    }

    /**
     * The icon keeps the tint it already has.
     */
    public void setIcon(int resId) {
        setIcon(AppCompatResources.getDrawable(getContext(), resId));
    }

    public void setIconAlpha(float alpha) {
        // Null when the layout has no icon; the alpha call is then skipped, matching TitleBlock's
        // icon setters.
        if (icon != null) {
            icon.setAlpha(alpha);
        }
    }

    public void setSubtitleAlpha(float alpha) {
        subtitle.setAlpha(alpha);
    }
}
