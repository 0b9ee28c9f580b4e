/*
 * Adds a right-hand icon to the title-and-subtitle block, with tinting, an enabled or dimmed state
 * and an enlarged touch area. initViews locks the title color, then finds the icon, and all later
 * calls need that icon. The tint follows the same rule everywhere: rightIconColor if non-zero,
 * otherwise the block color. setAlphaExceptRightIcon fades the other parts of the block while
 * leaving the icon's own alpha alone, so the disabled dimming stays separate.
 */
package com.zenbefen.android.widget.block;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.themes.AppTheme;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

public class TitleSubtitleRightIconBlock extends TitleSubtitleBlock {

    protected ImageView rightIcon;

    public TitleSubtitleRightIconBlock(Context context) {
        super(context);
    }

    public TitleSubtitleRightIconBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.blockTitleSubtitleRightIcon;
    }

    @Override
    protected void initViews() {
        super.initViews();
        lockTitleColor();

        rightIcon = (ImageView) findViewById(ResourceIdsPrimary.rightIcon);
    }

    @Override
    protected void applyColors(AppTheme theme, int color) {
        super.applyColors(theme, color);
        // 0 means no override, so the theme color passed in is used.
        if (rightIconColor == 0) {
            rightIcon.setColorFilter(color);
        } else {
            rightIcon.setColorFilter(rightIconColor);
        }
    }

    private int rightIconColor = 0;

    public void disableRightIcon() {
        // The guard changes alpha only on a real state change, so repeated calls don't override an
        // alpha set elsewhere while the state is already the same.
        if (rightIcon.isEnabled()) {
            rightIcon.setEnabled(false);
            // Half alpha is the only visual sign of the disabled state; enableRightIcon restores
            // full alpha.
            rightIcon.setAlpha(0.5f);
        }
    }

    public void enableRightIcon() {
        if (!rightIcon.isEnabled()) {
            rightIcon.setEnabled(true);
            rightIcon.setAlpha(1f);
        }
    }

    public void setAlphaExceptRightIcon(float alpha) {
        setIconAlpha(alpha);
        setTitleAlpha(alpha);
        setSubtitleAlpha(alpha);
    }

    public void setOnRightIconClickListener(View.OnClickListener rightIconClickListener) {
        rightIcon.setOnClickListener(rightIconClickListener);
        // Posting defers the hit-rect read until the view has been laid out. This block becomes
        // the delegate host, and each call posts a new expander that replaces the previous touch
        // delegate.
        rightIcon.post(new ViewHitAreaExpander(rightIcon, this));
    }

    public void setRightIcon(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
        rightIcon.setColorFilter(rightIconColor == 0 ? getColor() : rightIconColor);
    }

    public void setRightIcon(int rightIcon) {
        this.rightIcon.setImageResource(rightIcon);
        this.rightIcon.setColorFilter(rightIconColor == 0 ? getColor() : rightIconColor);
    }

    public void setRightIconColor(int color) {
        // Storing 0 removes the override and reapplies getColor() at once.
        rightIconColor = color;
        rightIcon.setColorFilter(rightIconColor == 0 ? getColor() : rightIconColor);
    }

}
