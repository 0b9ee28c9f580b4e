/*
 * Shows a themed button for one PIN slot, drawn as a stroked, unfilled rectangle whose stroke
 * alpha changes while pressed and whose text color changes while selected. initView builds the
 * pressed and normal background drawables, then applies the current theme, which styles the
 * drawables, text size, color list, typeface and capitalization from the theme's PIN field
 * settings. setPin shows either the pin's name in the selected state or the empty-pin text
 * unselected, which switches the text color through the color state list. A theme with the same
 * name as the last applied one is skipped.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputPinField;
import com.zenbefen.android.widget.ShiftingButton;
import com.zenbefen.android.widget.ThemeListener;

import app.ids.ResourceIds;

import app.util.OSUtil;

public class PinButton extends ShiftingButton implements ThemeListener {

    private GradientDrawable normalDrawable;
    private GradientDrawable pressedDrawable;

    /**
     * Name of the last applied theme; null until the first applyTheme2 call, so that first call
     * always runs.
     */
    protected String themeName;

    /**
     * Kept because View offers no getter for its click listener; see getOnClickListener.
     */
    private OnClickListener onClickListener;

    public PinButton(Context context) {
        super(context);

        initView(context, null);
    }

    public PinButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        StateListDrawable drawable = new StateListDrawable();

        normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);

        pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);

        // StateListDrawable picks the first matching entry, so the pressed state must be added
        // before the wildcard fallback.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(StateSet.WILD_CARD, normalDrawable);

        setBackground(drawable);

        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme2(AppTheme theme) {
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        InputPinField inputPinField = theme.widgetSettings.inputPinField;

        int strokeColor = theme.parseColor(inputPinField.getStrokeColor(), inputPinField.getStrokeAlpha());
        // Both strokes share one color and differ only in alpha: normal and pressed alpha.
        int strokeActiveColor = theme.parseColor(inputPinField.getStrokeColor(), inputPinField.getStrokePressedAlpha());

        TextStyle textStyle = theme.getTextStyle(inputPinField.getTextStyle());
        TextStyle selectedTextStyle = theme.getTextStyle(inputPinField.getSelectedTextStyle());
        int textSize = textStyle.getSize();
        String textFont = textStyle.getFont(theme);

        int textColor = theme.parseColor(textStyle);
        int textColorActive = theme.parseColor(selectedTextStyle);
        // Colors and states pair by index: selected gets the selected style's color, and the empty
        // state set matches everything else, so it must stay last.
        int[] colors = new int[]{textColorActive, textColor};
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        ColorStateList textColorList = new ColorStateList(states, colors);

        int strokeWidthPx = OSUtil.dpToPxInt(inputPinField.getStrokeWidth(), getContext());
        float cornerRadiusPx = OSUtil.dpToPx(inputPinField.getCornerRadius(), getContext());

        normalDrawable.setStroke(strokeWidthPx, strokeColor);
        normalDrawable.setColor(Color.TRANSPARENT);
        normalDrawable.setCornerRadius(cornerRadiusPx);

        pressedDrawable.setStroke(strokeWidthPx, strokeActiveColor);
        pressedDrawable.setColor(Color.TRANSPARENT);
        pressedDrawable.setCornerRadius(cornerRadiusPx);

        // The style size is taken as sp, so it scales with the user's font scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setTextColor(textColorList);
        Typeface typeface = ThemesManager.getInstance().loadTypeface(getContext(), textFont);
        // A font that cannot be loaded leaves the current typeface unchanged.
        if (typeface != null) {
            setTypeface(typeface);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        setAllCaps(textStyle.isUppercase());
        // Besides setting all caps, the current text is uppercased in place; text set later relies
        // on setAllCaps alone.
        if (textStyle.isUppercase()) {
            setText(getText().toString().toUpperCase());
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.onClickListener = l;
    }

    public void setPin(Pin pin) {
        // The selected flag drives the text color list, so a filled slot shows the selected
        // style's color and an empty one the normal color.
        if (Pin.isNotEmptyPin(pin)) {
            setText(pin.getName());
            setSelected(true);
        } else {
            setText(ResourceIds.emptyPin);
            setSelected(false);
        }
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public String getThemeName() {
        return themeName;
    }
}
