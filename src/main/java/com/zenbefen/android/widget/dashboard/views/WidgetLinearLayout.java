/*
 * Changes nothing in LinearLayout beyond its type; the two constructors only delegate, and the one
 * taking an AttributeSet is what XML inflation needs. WidgetValueLayout extends it.
 */
package com.zenbefen.android.widget.dashboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of a dashboard widget. BaseWidgetView restyles the layered widget background of
 * these roots (border and highlight layers) with the theme and the project's state.
 */
public class WidgetLinearLayout extends LinearLayout {

    public WidgetLinearLayout(Context context) {
        super(context);
    }

    public WidgetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
