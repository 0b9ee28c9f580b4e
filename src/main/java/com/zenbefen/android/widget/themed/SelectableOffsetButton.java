/*
 * Shows a button with a two-state background taken from the theme's selectable-button style: a
 * filled rounded rectangle when selected and an outlined one otherwise. init builds the
 * StateListDrawable and applies the current theme. applyTheme2 recolors both layers and sets a
 * text color list for the selected and normal states, returning early when the theme name matches
 * the one last applied. The listener passed to setOnClickListener is also kept so
 * getOnClickListener can return it.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;
import com.zenbefen.android.widget.ShiftingButton;
import com.zenbefen.android.widget.ThemeListener;

import app.util.OSUtil;

public class SelectableOffsetButton extends ShiftingButton implements ThemeListener {

    private GradientDrawable selectedBackground;
    private GradientDrawable normalBackground;
    /**
     * Name of the last applied theme; it is protected so subclasses can read or compare it.
     */
    protected String themeName;

    private OnClickListener clickListener;

    public SelectableOffsetButton(Context context) {
        super(context);
        init(context, null);
    }

    public SelectableOffsetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Protected, so subclasses can extend setup. Both layers must exist before applyTheme2 runs,
     * since it writes to them directly.
     */
    protected void init(Context context, AttributeSet attrs) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        selectedBackground = new GradientDrawable();
        selectedBackground.setShape(GradientDrawable.RECTANGLE);

        normalBackground = new GradientDrawable();
        normalBackground.setShape(GradientDrawable.RECTANGLE);

        // The selected entry must precede WILD_CARD, because StateListDrawable uses the first
        // matching state set.
        stateListDrawable.addState(new int[]{ android.R.attr.state_selected }, selectedBackground);
        stateListDrawable.addState(StateSet.WILD_CARD, normalBackground);

        setBackground(stateListDrawable);

        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        if (TextUtils.equals(this.themeName, appTheme.getName())) {
            return;
        }
        this.themeName = appTheme.getName();

        ButtonStyle.SelectableButtonStyleDetails style = appTheme.widgetSettings.button.selectableButton;
        TextStyle normalTextStyle = appTheme.getTextStyle(style.getNormalTextStyle());
        TextStyle selectedTextStyle = appTheme.getTextStyle(style.getSelectedTextStyle());

        //background
        int backgroundColor = appTheme.parseColor(style.getBackgroundColor());
        // -1 in the style means no unselected fill and maps to 0, a transparent color; only the
        // unselected layer gets an outline.
        int backgroundColorNormal = style.getUnselectedBackgroundColor() != -1 ? appTheme.parseColor(style.getUnselectedBackgroundColor(), style.getUnselectedBackgroundAlpha()) : 0;
        //outline
        int normalOutlineColor = appTheme.parseColor(style.getStrokeColor(), style.getStrokeAlpha());
        //dimensions
        int normalOutlineWidth = OSUtil.dpToPxInt(style.getStrokeWidth(), getContext());
        float cornerRadius = OSUtil.dpToPx(style.getCornerRadius(), getContext());

        selectedBackground.setColor(backgroundColor);
        selectedBackground.setCornerRadius(cornerRadius);

        normalBackground.setStroke(normalOutlineWidth, normalOutlineColor);
        normalBackground.setColor(backgroundColorNormal);
        normalBackground.setCornerRadius(cornerRadius);

        ThemedTextView.applyTextStyle(this, appTheme, normalTextStyle);

        // Text colors pair with states by index: selected text-style color for state_selected,
        // normal color for everything else.
        int[] colors = new int[] { appTheme.parseColor(selectedTextStyle), appTheme.parseColor(normalTextStyle) };
        int[][] states = new int[2][];
        states[0] = new int[]{ android.R.attr.state_selected };
        states[1] = StateSet.WILD_CARD;
        setTextColor(new ColorStateList(states, colors));
    }

    public View.OnClickListener getOnClickListener() {
        return this.clickListener;
    }

    public String getThemeName() {
        return this.themeName;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is stored as well as registered, so getOnClickListener can return it.
        super.setOnClickListener(l);
        this.clickListener = l;
    }

}
