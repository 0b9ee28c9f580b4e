/*
 * Swaps in a layout with an arrow view, finds the arrow in initViews after the parent's lookups,
 * and extends applyColors so that on every theme change the arrow gets the colour applyColors is
 * given.
 */
package com.zenbefen.android.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenbefen.android.themes.AppTheme;

import app.R;
import app.ids.DeviceIcons;

/**
 * Title and subtitle block with an arrow at the end, for rows that open something. The arrow is
 * tinted with the block colour.
 */
public class TitleSubtitleArrowBlock extends TitleSubtitleBlock {

    /**
     * No initializer: it is assigned in initViews during the super constructor, so an initializer
     * would later reset it to null.
     */
    private ImageView arrow;

    public TitleSubtitleArrowBlock(Context context) {
        super(context);
    }

    public TitleSubtitleArrowBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.block_title_subtitle_arrow;
    }

    @Override
    protected void initViews() {
        super.initViews();
        arrow = findViewById(R.id.arrow);
    }

    @Override
    protected void applyColors(AppTheme theme, int color) {
        super.applyColors(theme, color);
        // Null when a subclass layout has no view with that id; the arrow then simply gets no
        // tint.
        if (arrow != null) {
            arrow.setColorFilter(color);
        }
    }

    /**
     * Shows the device icon of that name, or the default device icon for an unknown or null name.
     */
    public void setIcon(String iconName) {
        setIcon(DeviceIcons.resolveIconRes(iconName, getContext()));
    }
}
