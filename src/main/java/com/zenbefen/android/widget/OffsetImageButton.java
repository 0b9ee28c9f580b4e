/*
 * Image button that builds on the 1 dp press shift from ShiftingImageView. It fades to 60% alpha
 * while pressed and returns to full alpha on release. It also keeps the last click listener so
 * callers can read it back.
 */
package com.zenbefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class OffsetImageButton extends ShiftingImageView {

    protected OnClickListener clickListener;

    public OffsetImageButton(Context context) {
        super(context);
    }

    public OffsetImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyPressedPadding() {
        super.applyPressedPadding();
        setAlpha(0.6F);
    }

    @Override
    protected void restorePadding() {
        super.restorePadding();
        setAlpha(1F);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        clickListener = onClickListener;
    }

    public OnClickListener getOnClickListener() {
        return clickListener;
    }

}
