/*
 * Shows a themed single-line password input with a tap-to-toggle visibility icon drawn in the end
 * compound slot, left in RTL layouts. init sets password input flags, reads the touch padding and
 * icon from XML attributes, places the icon, runs the superclass init and starts with the text
 * masked. Touches that end on the icon zone toggle masking, and the icon is tinted with the active
 * color while the text is visible and with the inactive color while it is masked. The visible
 * state survives instance-state save and restore through a Bundle that wraps the superclass state.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;

import app.ids.Attrs;
import app.ids.Drawables;

/**
 * Themed full featured password input.
 * Uses {@link ThemedEditText} to match design.
 * In addition shows {@link #toggleDrawable} allowing to hide or show password.
 */
public class PasswordThemedEditText extends ThemedEditText {

    /**************************************************
     * Constants
     **************************************************/

    private final int fixedPadding = 40;

    /**************************************************
     * Fields
     **************************************************/

    private Drawable toggleDrawable;
    /**
     * True while the text is shown in clear; false while masked.
     */
    private boolean showingPassword = false;
    //icon location has been changed because of RTL
    private boolean iconOnRight = true;

    /**
     * Resource id of the current toggle icon; 0 until setVisibilityIndicator first runs.
     */
    private int visibilityIndicator;

    /**
     * Extra pixels added to the icon's hit zone; defaults to fixedPadding, read as pixels.
     */
    private int touchSlop = fixedPadding;

    /**
     * Icon tint while the text is shown; set in applyTheme2 and 0 before that.
     */
    private int activeIconColor;
    /**
     * Icon tint while the text is masked: the text color with the hint alpha.
     */
    private int inactiveIconColor;

    /**
     * Name of the last theme handled by this class's applyTheme2, kept apart from the superclass's
     * own theme check.
     */
    private String themeName3;

    /**************************************************
     * Constructors
     **************************************************/

    public PasswordThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordThemedEditText(Context context) {
        super(context);
    }

    /**************************************************
     * Own Logic
     **************************************************/

    private boolean isLtr() {
        // Any layout direction other than RTL counts as left-to-right.
        return getResources().getConfiguration().getLayoutDirection() != View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Masks the text with the password transformation; hidePassword below removes it so the text
     * is readable.
     */
    private void showPassword() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    private void updateIconColor(boolean showPassword) {
        DrawableCompat.setTint(toggleDrawable, showPassword ? activeIconColor : inactiveIconColor);
    }

    private void hidePassword() {
        setTransformationMethod(null);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // Fixed at construction: the toggle icon goes on the right for left-to-right layouts and
        // on the left for RTL.
        iconOnRight = isLtr();

        setMaxLines(1);
        setSingleLine(true);

        setSaveEnabled(true);
        showingPassword = false;

        int inputType = getInputType();
        // Adds the password variation and turns off suggestions while keeping the input type flags
        // already set.
        inputType |= (InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        setInputType(inputType);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    Attrs.PasswordThemedEditText);
            touchSlop = a.getDimensionPixelSize(Attrs.PasswordThemedEditText_touchPadding,
                    fixedPadding);

            int showIconRes = a.getResourceId(
                    Attrs.PasswordThemedEditText_visibilityIndicator,
                    Drawables.passwordVisibility);

            // The icon is placed before super.init, so it is tinted with the still unset colors
            // here and tinted again by updateIconColor once super.init has run.
            setVisibilityIndicator(showIconRes);

            a.recycle();
        } else {
            setVisibilityIndicator(Drawables.passwordVisibility);
        }

        super.init(context, attrs);

        updateIconColor(showingPassword);
        // Every new instance starts masked; onRestoreInstanceState can reveal the text afterwards.
        showPassword();
    }

    @Override
    protected void finalize() throws Throwable {
        toggleDrawable = null;
        super.finalize();
    }

    @Override
    public void applyTheme2(AppTheme theme) {
        // The superclass theme is applied first, even when this class skips its own part below.
        super.applyTheme2(theme);

        if (TextUtils.equals(themeName3, theme.getName())) {
            return;
        }

        InputField inputField = theme.widgetSettings.inputField;

        TextStyle textStyle = theme.getTextStyle(inputField.getTextStyle());
        // Example: with a hint alpha of half opacity, the masked-state icon is the text color at
        // half opacity.
        inactiveIconColor = theme.parseColor(textStyle.getColor(), inputField.getHintAlpha());
        activeIconColor = inputField.getIconColor(theme);

        updateIconColor(showingPassword);
        themeName3 = theme.getName();
    }

    /**
     * Method allowing to show or hide password.
     * Can be used in external password visibility indicator.
     */
    public void togglePasswordVisibility() {
        // Changing the transformation method can move the cursor, so the selection is read first
        // and restored afterwards.
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();

        // The branch is chosen from the state before the flip: visible text gets masked, masked
        // text gets revealed, then the flag is inverted.
        if (showingPassword) {
            showPassword();
        } else {
            hidePassword();
        }

        setSelection(selectionStart, selectionEnd);
        showingPassword = !showingPassword;

        updateIconColor(showingPassword);
    }

    /**************************************************
     * Overridden Methods
     **************************************************/

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState is unpacked; any other state goes straight
        // to the superclass. The key names must match those used when saving.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            showingPassword = bundle.getBoolean("IS_SHOWING_PASSWORD_STATE_KEY", false);
            // The text is already masked from init, so only a saved visible state needs action.
            if (showingPassword) {
                hidePassword();
            }
            state = bundle.getParcelable("SUPER_STATE_KEY");
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER_STATE_KEY", super.onSaveInstanceState());
        bundle.putBoolean("IS_SHOWING_PASSWORD_STATE_KEY", showingPassword);
        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger-up is checked, so the toggle fires once per tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (toggleDrawable != null) {
                Rect drawableRect = toggleDrawable.getBounds();

                int touchX = (int) event.getX();
                // The hit zone runs inward from the icon's edge: icon width plus side padding plus
                // touchSlop. Example: a 1000 px wide view, a 48 px icon, 16 px right padding and a
                // touchSlop of 40 give 104 px, so on the right any release at x of 896 or more
                // toggles.
                int drawableWithPaddingWidth = drawableRect.width() +
                        (iconOnRight ? getPaddingRight() : getPaddingLeft()) + touchSlop;

                if (iconOnRight && touchX >= (getWidth() - drawableWithPaddingWidth)
                        || !iconOnRight && touchX <= drawableWithPaddingWidth) {
                    togglePasswordVisibility();
                    // Turning the event into a cancel makes the superclass treat the tap as an
                    // aborted gesture instead of a tap on the text.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setVisibilityIndicator(int resId) {
        // The same id is ignored, which also means an id of 0 is never loaded.
        if (visibilityIndicator == resId) {
            return;
        }

        visibilityIndicator = resId;

        // mutate() gives this view its own drawable state, so tinting it does not recolor the same
        // icon used elsewhere.
        Drawable drawable = ContextCompat.getDrawable(getContext(),
                visibilityIndicator).mutate();

        toggleDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(toggleDrawable, showingPassword ? activeIconColor : inactiveIconColor);

        // The other three compound drawables are kept; only the left or right slot is replaced,
        // depending on iconOnRight.
        Drawable[] drawables = getCompoundDrawables();
        Drawable[] replaceDrawables = new Drawable[4];

        replaceDrawables[0] = drawables[0];
        replaceDrawables[1] = drawables[1];
        replaceDrawables[2] = drawables[2];
        replaceDrawables[3] = drawables[3];

        if (!this.iconOnRight) {
            replaceDrawables[0] = toggleDrawable;
        } else {
            replaceDrawables[2] = toggleDrawable;
        }

        setCompoundDrawablesWithIntrinsicBounds(replaceDrawables[0], replaceDrawables[1], replaceDrawables[2], replaceDrawables[3]);
    }
}
