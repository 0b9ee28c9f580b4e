/*
 * Shows a single-line button styled like a themed input field, with a tinted arrow icon at its
 * end, used as the trigger of a picker. init limits height and lines, adds ellipsis and horizontal
 * padding, and loads the arrow icon before calling the superclass init; when the icon resource
 * cannot be loaded the button is set up without it. applyTheme2 applies the input field's text
 * style, tints the arrow with the text color and gives the normal, pressed and focused background
 * drawables the input field's stroke, fill and corner radius. A theme with the same name as the
 * last applied one is skipped.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;

import app.ids.DimenRes;
import app.ids.Drawables;

import app.util.OSUtil;

public class PickerButton extends ThemedButton {

    private Drawable icon;

    public PickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickerButton(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        Resources resources = getResources();

        // Height and line count are capped so long text cannot grow the button past the picker
        // height; ellipsis marks cut-off text at the end.
        setMaxHeight(resources.getDimensionPixelSize(DimenRes.pickerButtonHeight));
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);

        int padding = OSUtil.dpToPxInt(12, context);
        // Only start and end padding change; top and bottom keep their current values.
        setPaddingRelative(padding, getPaddingTop(), padding, getPaddingBottom());

        Drawable purpleArrow = ContextCompat.getDrawable(getContext(), Drawables.pickerArrow);
        if (purpleArrow == null) {
            super.init(context, attrs);
            return;
        }

        // The arrow is mutated and wrapped so its color filter affects only this button.
        icon = DrawableCompat.wrap(purpleArrow.mutate());

        int size = getResources().getDimensionPixelSize(DimenRes.pickerButtonHeight)
                - getPaddingTop() - getPaddingBottom();
        icon.setBounds(0, 0, size, size);
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);

        super.init(context, attrs);
    }

    @Override
    public void applyTheme2(AppTheme theme) {
        // themeName is the superclass's record of the last applied theme; the same name, or null
        // with null, skips the rest.
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        InputField inputField = theme.widgetSettings.inputField;

        TextStyle textStyle = theme.getTextStyle(inputField.getTextStyle());

        ThemedTextView.applyTextStyle(this, theme, textStyle);

        if (icon != null) {
            // SRC_ATOP recolors the arrow with the text color while keeping its shape.
            icon.setColorFilter(theme.parseColor(textStyle), PorterDuff.Mode.SRC_ATOP);
        }

        // The stroke uses the input field's unselected alpha in all three states below.
        int strokeColor = theme.parseColor(inputField.getStrokeColor(), inputField.getStrokeUnselectedAlpha());
        int strokeWidth = inputField.getStrokeWidth();
        // The corner radius here is always read in dp; a percent radius is not used.
        int radius = inputField.getCornerRadius();

        int strokeWidthPx = OSUtil.dpToPxInt(strokeWidth, getContext());
        float radiusPx = OSUtil.dpToPx(radius, getContext());

        // A background color of -1 stands for no fill, giving a transparent background.
        int backgroundColor = (inputField.getBackgroundColor() == -1) ? Color.TRANSPARENT
                : theme.parseColor(inputField.getBackgroundColor(), inputField.getBackgroundAlpha());

        GradientDrawable normalDrawable = getNormalDrawable();
        GradientDrawable pressedDrawable = getPressedDrawable();
        GradientDrawable focusedDrawable = getFocusedDrawable();

        // All three state drawables get the same stroke, fill and radius, so pressing or focusing
        // does not change how the button looks.
        normalDrawable.setStroke(strokeWidthPx, strokeColor);
        normalDrawable.setColor(backgroundColor);
        normalDrawable.setCornerRadius(radiusPx);

        pressedDrawable.setStroke(strokeWidthPx, strokeColor);
        pressedDrawable.setColor(backgroundColor);
        pressedDrawable.setCornerRadius(radiusPx);

        focusedDrawable.setStroke(strokeWidthPx, strokeColor);
        focusedDrawable.setColor(backgroundColor);
        focusedDrawable.setCornerRadius(radiusPx);
    }
}
