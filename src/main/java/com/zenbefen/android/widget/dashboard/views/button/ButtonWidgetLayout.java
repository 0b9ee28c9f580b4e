/*
 * Builds a vertical widget layout in code, with a one-line title row on top and a selectable
 * button filling the space below it. Callers can restyle both children from an app theme and reach
 * them through getters. Both constructors run init, so the children exist before applyTheme or
 * either getter is used.
 */
package com.zenbefen.android.widget.dashboard.views.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.dashboard.views.WidgetLinearLayout;
import com.zenbefen.android.widget.themed.ThemedTextView;

import res.Dimens;
import res.Ids;

import emoji.EmojiTextView;

import selectable.SelectableButton;

public class ButtonWidgetLayout extends WidgetLinearLayout {

    private ThemedTextView titleView;
    private SelectableButton buttonStateView;

    /**
     * Adds the title first so it sits above the button in the vertical stack. The title gets full
     * width, wrapped height and a bottom margin read from resources.
     */
    protected void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        titleView = new ThemedTextView(context);
        titleView.setId(Ids.title);
        titleView.setTextIsSelectable(false);
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleView.setTextScaleOptions(1);

        int horPadding = context.getResources().getDimensionPixelSize(Dimens.widget_padding_horizontal);
        titleView.setPaddingRelative(horPadding, 0, horPadding, 0);
        titleView.setMaxLines(1);

        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int bottomMargin = context.getResources().getDimensionPixelSize(Dimens.widget_title_margin_bottom);
        titleLayoutParams.bottomMargin = bottomMargin;
        addView(titleView, titleLayoutParams);

        buttonStateView = new SelectableButton(context);
        buttonStateView.setGravity(Gravity.CENTER);
        // The button reuses half of the title's horizontal padding; for example, a 16 px resource
        // value gives 8 px on each side.
        horPadding /= 2;
        buttonStateView.setPaddingRelative(horPadding, 0, horPadding, 0);

        // MATCH_PARENT height lets the button take whatever height is left after the title and its
        // margin.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(buttonStateView, layoutParams);
    }

    public void applyTheme(AppTheme appTheme) {
        titleView.applyStyle(appTheme, appTheme.getTextStyle(appTheme.widget.getNameLabelTextStyle()));
        buttonStateView.applyTheme2(appTheme);
    }

    public SelectableButton getButtonStateView() {
        return buttonStateView;
    }

    /**
     * The field is declared as ThemedTextView, and returning it as EmojiTextView compiles only
     * because ThemedTextView is assignable to that type.
     */
    public EmojiTextView getTitleView() {
        return titleView;
    }

    public ButtonWidgetLayout(Context context) {
        super(context);
        init(context);
    }

    public ButtonWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

}
