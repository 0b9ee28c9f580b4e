/*
 * Builds a button whose background is a state list of three rounded-rectangle gradient drawables
 * (pressed, focused, everything else), recolored from the theme rather than replaced. init reads
 * the style name and the single-text-color flag from XML, installs the state list, then applies
 * the current theme. applyTheme2 picks the style details by name and pushes stroke, label, corner
 * radius and fill into the three drawables through the public setters. A percentage corner radius
 * depends on the measured height, so onLayout recomputes it once the view has a size.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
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

import app.ids.Attrs;

import app.util.OSUtil;

public class ThemedButton extends ShiftingButton implements ThemeListener {

    /**
     * The three drawables are kept so theme changes can mutate them in place; they must exist
     * before applyTheme2 or the setters run, because those dereference them.
     */
    private GradientDrawable normalDrawable;
    private GradientDrawable focusedDrawable;
    private GradientDrawable pressedDrawable;

    private String buttonStyleName;
    /**
     * Name of the last applied theme; applyTheme2 compares against it to skip repeat work, and
     * subclasses can read or change it.
     */
    protected String themeName;
    /**
     * -1 means the radius is a fixed dp value; any other value is a percent of the measured
     * height, which onLayout reapplies when it is above zero.
     */
    private int cornerRadiusPercent = -1;
    private boolean useSingleTextColor = false;
    /**
     * Kept only so getOnClickListener can return what was last passed to setOnClickListener.
     */
    private View.OnClickListener onClickListener;

    public ThemedButton(Context context) {
        super(context);
        init(context, null);
    }

    public ThemedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected GradientDrawable getFocusedDrawable() {
        return focusedDrawable;
    }

    protected GradientDrawable getNormalDrawable() {
        return normalDrawable;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    protected GradientDrawable getPressedDrawable() {
        return pressedDrawable;
    }

    @Override
    public void setOnClickListener(final View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        this.onClickListener = onClickListener;
    }

    protected void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read only when inflated from XML; the one-argument constructor leaves
            // the style name null, which selects the primary style, and uses a state list for text
            // color.
            TypedArray attributeArray = context.obtainStyledAttributes(attrs, Attrs.buttonStyleAttrs);
            this.buttonStyleName = attributeArray.getString(Attrs.buttonStyleAttr);
            this.useSingleTextColor = attributeArray.getBoolean(Attrs.singleTextColorAttr, false);

            attributeArray.recycle();
        }

        final StateListDrawable background = new StateListDrawable();

        this.pressedDrawable = new GradientDrawable();
        this.pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        this.focusedDrawable = new GradientDrawable();
        this.focusedDrawable.setShape(GradientDrawable.RECTANGLE);
        this.normalDrawable = new GradientDrawable();
        this.normalDrawable.setShape(GradientDrawable.RECTANGLE);

        // StateListDrawable uses the first matching entry, so pressed must precede focused and the
        // wildcard must come last; placed first, the wildcard would match every state and hide the
        // others.
        background.addState(new int[]{android.R.attr.state_pressed}, this.pressedDrawable);
        background.addState(new int[]{android.R.attr.state_focused}, this.focusedDrawable);
        background.addState(StateSet.WILD_CARD, this.normalDrawable);

        this.setBackground(background);

        // Runs after the drawables exist, since applyTheme2 writes into them.
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Example: 50 percent on a button measured 48 px high gives 48 * 50 / 100 = 24 px, a pill
        // shape; integer division truncates, and layouts with unchanged bounds skip the update.
        if (changed && cornerRadiusPercent > 0) {
            setCornersRadius(getMeasuredHeight() * cornerRadiusPercent / 100);
        }
    }

    @Override
    public void applyTheme2(final AppTheme appTheme) {
        // The name is recorded before the style lookup, so if the lookup returns null the same
        // theme is not retried until a different theme is applied.
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        this.themeName = appTheme.getName();

        Context context = getContext();

        ButtonStyle.ButtonStyleDetails detailedButtonStyle = getButtonStyleDetails(appTheme);
        if (detailedButtonStyle == null) {
            return;
        }

        ButtonStyle buttons = appTheme.widgetSettings.button;

        int borderColor = detailedButtonStyle.getStrokeColor();
        // A stroke color of -1 means no border, so width and colors are set to 0. Otherwise a
        // style width of -1 falls back to the shared button width, converted from dp to pixels,
        // and focused and pressed borders use the color with the selected alpha.
        if (borderColor != -1) {
            int selectedColor = appTheme.parseColor(borderColor, buttons.getSelectedAlpha());
            int borderColorWithAlpha = appTheme.parseColor(borderColor);

            int borderWidth = detailedButtonStyle.getStrokeWidth();
            if (borderWidth == -1) {
                borderWidth = buttons.getStrokeWidth();
            }
            int borderWidthInPix = OSUtil.dpToPxInt(borderWidth, context);
            setStrokes(borderWidthInPix, borderColorWithAlpha, selectedColor);
        } else {
            setStrokes(0, 0, 0);
        }

        //labels
        {
            TextStyle labelTextStyle = appTheme.getTextStyle(detailedButtonStyle.getLabelTextStyle());
            ThemedTextView.applyTextStyle(this, appTheme, labelTextStyle);

            // applyTextStyle above already set one text color; setTextColors replaces it with a
            // state list unless useSingleTextColor is set.
            int normalTextColor = appTheme.parseColor(labelTextStyle.getColor());
            int selectedTextColor = appTheme.parseColor(labelTextStyle.getColor(), buttons.getSelectedAlpha());

            setTextColors(selectedTextColor, normalTextColor);
        }

        // The style's own radius wins if either its percent or its dp radius is set, with percent
        // checked first; otherwise the shared button settings are used the same way. During init
        // the measured height is still 0, so a percent radius starts at 0 until onLayout runs.
        if (detailedButtonStyle.getCornerRadiusInPercent() != -1 || detailedButtonStyle.getCornerRadius() != -1) {
            if ((cornerRadiusPercent = detailedButtonStyle.getCornerRadiusInPercent()) != -1) {
                int radius = getMeasuredHeight() * cornerRadiusPercent / 100;
                setCornersRadius(radius);
            } else {
                float cornerRadiusInPix = OSUtil.dpToPx(detailedButtonStyle.getCornerRadius(), context);
                setCornersRadius(cornerRadiusInPix);
            }
        } else {
            if ((cornerRadiusPercent = buttons.getCornerRadiusInPercent()) != -1) {
                int radius = getMeasuredHeight() * cornerRadiusPercent / 100;
                setCornersRadius(radius);
            } else {
                float cornerRadiusInPix = OSUtil.dpToPx(buttons.getCornerRadius(), context);
                setCornersRadius(cornerRadiusInPix);
            }
        }

        // A negative background color means no fill: all three drawables get 0, which is
        // transparent. Focused and pressed fills use the background alpha multiplied by the
        // selected alpha.
        if (detailedButtonStyle.getBackgroundColor() >= 0) {
            int normalColor = appTheme.parseColor(detailedButtonStyle.getBackgroundColor(), detailedButtonStyle.getBackgroundAlpha());
            int selectedColor = appTheme.parseColor(detailedButtonStyle.getBackgroundColor(), detailedButtonStyle.getBackgroundAlpha() * buttons.getSelectedAlpha());

            setBackgroundColors(normalColor, selectedColor);
        } else {
            setBackgroundColors(0, 0);
        }
    }

    /**
     * Each setter updates all three drawables so the states stay in step, then requests a redraw
     * through postInvalidate.
     */
    public void setCornersRadius(final float radius) {
        this.normalDrawable.setCornerRadius(radius);
        this.focusedDrawable.setCornerRadius(radius);
        this.pressedDrawable.setCornerRadius(radius);

        postInvalidate();
    }

    public void setStrokes(final int strokeWidth, final int normalStrokeColor, final int selectedStrokeColor) {
        this.normalDrawable.setStroke(strokeWidth, normalStrokeColor);
        this.focusedDrawable.setStroke(strokeWidth, selectedStrokeColor);
        this.pressedDrawable.setStroke(strokeWidth, selectedStrokeColor);

        postInvalidate();
    }

    public void setBackgroundColors(final int nornalColor, final int selectedColor) {
        this.normalDrawable.setColor(nornalColor);
        this.focusedDrawable.setColor(selectedColor);
        this.pressedDrawable.setColor(selectedColor);

        postInvalidate();
    }

    /**
     * Maps the XML style name to a style object held by the theme; a null name, "PrimaryButton"
     * and any unknown name all give the primary style. A null result makes applyTheme2 stop before
     * styling.
     */
    private ButtonStyle.ButtonStyleDetails getButtonStyleDetails(AppTheme appTheme) {
        if (buttonStyleName == null) {
            // by default use primary
            return appTheme.widgetSettings.button.primaryButton;
        }
        switch (buttonStyleName) {
            case "SecondaryButton1":
                return appTheme.widgetSettings.button.secondaryButton1;
            case "SecondaryButton2":
                return appTheme.widgetSettings.button.secondaryButton2;
            case "SecondaryButton3":
                return appTheme.widgetSettings.button.secondaryButton3;
            case "CriticalButton":
                return appTheme.widgetSettings.button.criticalButton;
            case "NormalButton":
                return appTheme.widgetSettings.button.normalButton;
            case "NormalButton2":
                return appTheme.widgetSettings.button.normalButton2;
            case "SelectableButton":
                return appTheme.widgetSettings.button.selectableButton;
            case "Login.ActionButton":
                return appTheme.login.actionButton;
            case "Login.ResetOkButton":
                return appTheme.login.resetOkButton;
            case "Purchases.BuyButton":
                return appTheme.purchases.buyButton;
            case "EnergyTutorial.OkButton":
                return appTheme.energyTutorial.okButton;
            case "Twitter.Button":
                return appTheme.widgetSettings.twitter.getButtonStyle();
            case "Eventor.Element":
                return appTheme.widgetSettings.eventor.elementButton;
            case "PrimaryButton":
            default:
                return appTheme.widgetSettings.button.primaryButton;
        }
    }

    private void setTextColors(final int selectedTextColor, final int textColor) {
        // The selected color covers pressed and focused; the empty state set matches everything,
        // so it must stay last.
        if (useSingleTextColor) {
            this.setTextColor(textColor);
        } else {
            this.setTextColor(new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_focused},
                    new int[]{}
            }, new int[]{
                    selectedTextColor,
                    selectedTextColor,
                    textColor
            }));
        }
    }

    public String getThemeName() {
        return themeName;
    }

}
