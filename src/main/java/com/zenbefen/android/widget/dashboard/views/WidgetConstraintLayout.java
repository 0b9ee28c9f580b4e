/*
 * Adds no behaviour to ConstraintLayout; both constructors pass straight through. The (Context,
 * AttributeSet) one is the constructor LayoutInflater calls, so this root can be declared in XML
 * layouts.
 */
package com.zenbefen.android.widget.dashboard.views;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Root layout of a dashboard widget. BaseWidgetView restyles the layered widget background of
 * these roots (border and highlight layers) with the theme and the project's state.
 */
public class WidgetConstraintLayout extends ConstraintLayout {

    public WidgetConstraintLayout(Context context) {
        super(context);
    }

    public WidgetConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
