/*
 * An input field background that switches between three rectangle shapes for pressed, focused and
 * all other states. applyTheme gives them stroke, fill and corner radius from an InputField style.
 * The corner radius is either fixed in dp or a percentage of the drawable's height, and a
 * percentage is recomputed whenever the bounds change.
 */
package com.zenbefen.android.widget.themed.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.settings.InputField;

import app.util.OSUtil;

public class EditTextBackgroundDrawable extends StateListDrawable {

    /**
     * Percentage of the height used as the corner radius; -1 means the fixed dp radius is used
     * instead.
     */
    private int cornerRadiusInPercent = -1;

    private final GradientDrawable pressedDrawable;
    private final GradientDrawable focusedDrawable;
    private final GradientDrawable normalDrawable;

    public EditTextBackgroundDrawable() {
        pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        focusedDrawable = new GradientDrawable();
        focusedDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);

        // The state list uses the first matching entry, so pressed wins over focused, and the
        // wildcard entry must stay last as the fallback.
        addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
        addState(StateSet.WILD_CARD, normalDrawable);
    }

    public void applyTheme(Context context, AppTheme appTheme, InputField inputField) {
        float cornerRadius;
        cornerRadiusInPercent = inputField.getCornerRadiusInPercent();
        if (cornerRadiusInPercent != -1) {
            // The percentage is computed with integer arithmetic, for example height 45 at 33%
            // gives 14, not 14.85. Before layout the bounds may be empty, which gives 0, but
            // onBoundsChange recomputes the radius once a height is known.
            cornerRadius = (getBounds().height() * cornerRadiusInPercent) / 100;
        } else {
            cornerRadius = OSUtil.dpToPx(inputField.getCornerRadius(), context);
        }

        float borderStroke = OSUtil.dpToPxInt(inputField.getStrokeWidth(), context);
        // Pressed and focused shapes use the stroke alpha; the normal shape uses the unselected
        // alpha on the same stroke color.
        int borderColor = appTheme.parseColor(inputField.getStrokeColor(), inputField.getStrokeAlpha());
        int unselectedBorderColor = appTheme.parseColor(inputField.getStrokeColor(), inputField.getStrokeUnselectedAlpha());
        // A white background setting is turned into a transparent fill rather than being drawn as
        // white.
        int backColor = inputField.getBackgroundColor() == Color.WHITE ? Color.TRANSPARENT : appTheme.parseColor(inputField.getBackgroundColor(), inputField.getBackgroundAlpha());

        pressedDrawable.setStroke((int) borderStroke, borderColor);
        pressedDrawable.setColor(backColor);
        pressedDrawable.setCornerRadius(cornerRadius);
        focusedDrawable.setStroke((int) borderStroke, borderColor);
        focusedDrawable.setColor(backColor);
        focusedDrawable.setCornerRadius(cornerRadius);
        normalDrawable.setStroke((int) borderStroke, unselectedBorderColor);
        normalDrawable.setColor(backColor);
        normalDrawable.setCornerRadius(cornerRadius);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Only positive percentages are recomputed here; 0 gives a radius of 0 anyway, and -1
        // keeps the dp radius set by applyTheme.
        if (cornerRadiusInPercent > 0) {
            float cornerRadius = (bounds.height() * cornerRadiusInPercent) / 100;

            pressedDrawable.setCornerRadius(cornerRadius);
            focusedDrawable.setCornerRadius(cornerRadius);
            normalDrawable.setCornerRadius(cornerRadius);
        }
    }

    /**
     * Set solid color.
     *
     * @param selectedValue color to set
     */
    public void setColor(int selectedValue) {
        pressedDrawable.setColor(selectedValue);
        focusedDrawable.setColor(selectedValue);
        normalDrawable.setColor(selectedValue);
    }

}
