/*
 * Adds a check box after the TitleBlock layout and routes the Checkable calls to it, so the
 * block's checked state is the box's state. The box is built in initViews, which TitleBlock's
 * constructor calls before it applies the theme, so the box already exists when applyTheme2 themes
 * it.
 */
package com.zenbefen.android.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.ThemedCheckBox;

/**
 * Title block with a check box at the end. The box only shows the state: it takes no touches, so
 * a tap goes to the block's own click listener, which decides the new state.
 */
public class CheckBoxTitleBlock extends TitleBlock implements Checkable {

    /**
     * Must have no initializer: it is assigned in initViews during the super constructor, and an
     * initializer, running after that, would overwrite it with null.
     */
    private ThemedCheckBox checkBox;

    public CheckBoxTitleBlock(Context context) {
        super(context);
    }

    public CheckBoxTitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        checkBox = new ThemedCheckBox(getContext());
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        super.applyTheme2(appTheme);
        checkBox.applyTheme2(appTheme);
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }
}
