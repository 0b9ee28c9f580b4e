/*
 * Ties each alignment to both a TextView gravity and a FlexboxLayout justify value, so text and
 * flex rows line up the same way.
 */
package com.zenbefen.android.model.enums;

import android.view.Gravity;

import com.google.android.flexbox.JustifyContent;

/**
 * Horizontal alignment of a widget's text.
 */
public enum TextAlignment {

    /**
     * START and END follow layout direction, so LEFT sits on the right in right-to-left layouts;
     * CENTER_VERTICAL keeps side-aligned text vertically centred.
     */
    LEFT(Gravity.START | Gravity.CENTER_VERTICAL, JustifyContent.FLEX_START),
    MIDDLE(Gravity.CENTER, JustifyContent.CENTER),
    RIGHT(Gravity.END | Gravity.CENTER_VERTICAL, JustifyContent.FLEX_END);

    private final int gravity;
    private final int flexJustifyContent;

    TextAlignment(int gravity, int flexJustifyContent) {
        this.gravity = gravity;
        this.flexJustifyContent = flexJustifyContent;
    }

    /** Gravity for a TextView. */
    public int getGravity() {
        return gravity;
    }

    /** JustifyContent value for a FlexboxLayout. */
    public int getFlexJustifyContent() {
        return flexJustifyContent;
    }
}
