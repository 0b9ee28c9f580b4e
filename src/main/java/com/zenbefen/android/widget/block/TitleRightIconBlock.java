/*
 * Extends the title block with a right-hand icon that can be clicked and tinted. The icon view is
 * looked up in initViews, after the parent has set up its own views, and every later call assumes
 * that lookup has already run. The tint follows one rule everywhere: rightIconColor when it is
 * non-zero, otherwise the block's own color.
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

public class TitleRightIconBlock extends TitleBlock {

    private ImageView rightIcon;

    public TitleRightIconBlock(Context context) {
        super(context);
    }

    public TitleRightIconBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.blockTitleRightIcon;
    }

    @Override
    protected void initViews() {
        super.initViews();

        rightIcon = (ImageView) findViewById(ResourceIdsPrimary.rightIcon);
    }

    @Override
    protected void applyColors(AppTheme theme, int color) {
        super.applyColors(theme, color);
        // A zero rightIconColor means there is no override, so the icon takes the theme color
        // passed in here.
        if (rightIconColor == 0) {
            rightIcon.setColorFilter(color);
        } else {
            rightIcon.setColorFilter(rightIconColor);
        }
    }

    /**
     * Explicit tint for the icon; 0 is the "no override" marker, so the fully transparent color 0
     * cannot be chosen as an override.
     */
    private int rightIconColor = 0;

    public void setOnRightIconClickListener(View.OnClickListener rightIconClickListener) {
        rightIcon.setOnClickListener(rightIconClickListener);
    }

    public void setRightIcon(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
        // This path has no theme argument, so getColor() supplies the block's current color for
        // the same zero-means-default rule used in applyColors.
        rightIcon.setColorFilter(rightIconColor == 0 ? getColor() : rightIconColor);
    }

    public void setRightIcon(int rightIcon) {
        this.rightIcon.setImageResource(rightIcon);
        this.rightIcon.setColorFilter(rightIconColor == 0 ? getColor() : rightIconColor);
    }

    public void setRightIconColor(int color) {
        // Storing 0 clears the override, and the next line then reapplies getColor() straight
        // away.
        rightIconColor = color;
        rightIcon.setColorFilter(rightIconColor == 0 ? getColor() : rightIconColor);
    }

}
