/*
 * Nested scroll view whose getSolidColor returns the current theme's primary color, looked up on
 * every call. Its fading edges are therefore drawn in that color and follow theme changes.
 */
package com.zenbefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.zenbefen.android.themes.ThemesManager;

public class ZenbefenEdgedNestedScrollView extends NestedScrollView {

    public ZenbefenEdgedNestedScrollView(Context context) {
        super(context);
    }

    public ZenbefenEdgedNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSolidColor() {
        return ThemesManager.getInstance().getCurrentTheme().getPrimaryColor();
    }
}
