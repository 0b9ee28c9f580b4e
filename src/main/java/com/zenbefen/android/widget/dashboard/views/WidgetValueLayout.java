/*
 * Builds its two children in code: init runs after the WidgetLinearLayout constructor, sets a
 * vertical orientation and adds a title view and a value view, so any children from XML come after
 * them. applyTheme takes the value style from the theme's value display settings and hands it to
 * applyTextStyles. Callers can also call applyTextStyles directly to give the value a different
 * style.
 */
package com.zenbefen.android.widget.dashboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.FontSizeDependentTextView;
import com.zenbefen.android.widget.themed.ThemedTextView;

/**
 * Value widget root: a one-line title above a value text that takes the rest of the height.
 */
public class WidgetValueLayout extends WidgetLinearLayout {

    private ThemedTextView titleView;
    private FontSizeDependentTextView valueView;

    public WidgetValueLayout(Context context) {
        super(context);
        init(context);
    }

    public WidgetValueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        titleView = new ThemedTextView(context);
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        valueView = new FontSizeDependentTextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setMaxLines(1);
        // A height of 0 lets the weight alone size it, so when hideTitle makes the title GONE the
        // value view fills the whole layout.
        addView(valueView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void applyTheme(AppTheme appTheme) {
        applyTextStyles(appTheme, appTheme.getTextStyle(appTheme.widget.valueDisplay.getValueTextStyle()));
    }

    /**
     * The title takes the theme's name label style, the value the given style.
     */
    public void applyTextStyles(AppTheme appTheme, TextStyle valueStyle) {
        titleView.applyStyle(appTheme, appTheme.getTextStyle(appTheme.widget.getNameLabelTextStyle()));
        valueView.applyStyle(appTheme, valueStyle);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public FontSizeDependentTextView getValueView() {
        return valueView;
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
    }

    public void setText(String text) {
        valueView.setText(text);
    }

    /**
     * Sets only the value text colour; the title keeps the colour its style gave it.
     */
    public void setTextColor(int color) {
        valueView.setTextColor(color);
    }
}
