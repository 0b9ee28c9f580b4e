/*
 * Autocomplete text field whose background, text and hint colors, font and size follow the app's
 * current theme. The constructor wraps three GradientDrawables (pressed, focused, all other
 * states) in one StateListDrawable and applies the current theme. Later theme changes restyle
 * those same drawables in place. applyTheme2 returns early when the theme name equals the last one
 * applied. A corner radius given as a percent of height is recomputed in onLayout, because the
 * measured height is still 0 when the constructor applies the theme.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.util.OSUtil;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.widget.ThemeListener;

public class AutoCompleteThemedEditText extends AppCompatAutoCompleteTextView implements ThemeListener {

    private GradientDrawable pressedBackground;
    private GradientDrawable focusedBackground;
    private GradientDrawable unselectedBackground;

    /**
     * -1 means the radius is given in dp. Any other value is a percent of the measured height;
     * applyTheme2 stores it here for onLayout.
     */
    private int cornerRadiusPercent = -1;
    /**
     * Name of the last applied theme, null until the first apply.
     */
    private String themeName;

    public AutoCompleteThemedEditText(Context context) {
        super(context);
        initBackgrounds(context, null);
    }

    public AutoCompleteThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackgrounds(context, attrs);
    }

    private void initBackgrounds(Context context, AttributeSet attrs) {
        StateListDrawable listDrawable = new StateListDrawable();

        pressedBackground = new GradientDrawable();
        pressedBackground.setShape(GradientDrawable.RECTANGLE);
        focusedBackground = new GradientDrawable();
        focusedBackground.setShape(GradientDrawable.RECTANGLE);
        unselectedBackground = new GradientDrawable();
        unselectedBackground.setShape(GradientDrawable.RECTANGLE);

        // StateListDrawable uses the first entry that matches, so order matters. Pressed wins over
        // focused, and the wildcard must come last because it matches every state.
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        listDrawable.addState(new int[]{android.R.attr.state_focused}, focusedBackground);
        listDrawable.addState(StateSet.WILD_CARD, unselectedBackground);

        setBackground(listDrawable); //later we change only styles for those gd, not create new

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener does not check the event action, so both the down and the up event
                // for Enter send the hide request.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Enter is not consumed, so the view still handles it (a picked suggestion, the
                // editor action).
                return false;
            }
        });

        // themeName is still null at this point, so the name check skips this call only if the
        // theme's name is also null.
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        // The guard compares names only, so a different theme object with the same name is not
        // applied again.
        if (TextUtils.equals(appTheme.getName(), themeName)) {
            return;
        }
        themeName = appTheme.getName();

        InputField themeInput = appTheme.widgetSettings.inputField;

        TextStyle textStyle = appTheme.getTextStyle(themeInput.getTextStyle());
        int textColor = appTheme.parseColor(textStyle);
        int hintColor = appTheme.parseColor(textStyle.getColor(), themeInput.getHintAlpha());
        int textSize = textStyle.getSize();
        float cornerRadius;
        // The assignment inside the condition also stores the percent for onLayout. The product is
        // computed in integer math before it becomes a float: a height of 120 at 50 percent gives
        // 6000/100 = 60, while a height of 45 at 33 percent gives 1485/100 = 14.
        if ((cornerRadiusPercent = themeInput.getCornerRadiusInPercent()) != -1) {
            cornerRadius = getMeasuredHeight() * cornerRadiusPercent / 100;
        } else {
            cornerRadius = OSUtil.dpToPx(themeInput.getCornerRadius(), getContext());
        }
        int strokeWidth = OSUtil.dpToPxInt(themeInput.getStrokeWidth(), getContext());
        int strokeColor = appTheme.parseColor(themeInput.getStrokeColor(), themeInput.getStrokeAlpha());
        int strokeUnselectedColor = appTheme.parseColor(themeInput.getStrokeColor(), themeInput.getStrokeUnselectedAlpha());
        // 0 is fully transparent and is used when the theme gives no background color (-1).
        int backgroundColor = 0;
        if (themeInput.getBackgroundColor() != -1) {
            backgroundColor = appTheme.parseColor(themeInput.getBackgroundColor(), themeInput.getBackgroundAlpha());
        }

        // Pressed and focused share the stroke alpha; only the fallback state uses the unselected
        // alpha.
        pressedBackground.setStroke(strokeWidth, strokeColor);
        pressedBackground.setColor(backgroundColor);
        pressedBackground.setCornerRadius(cornerRadius);

        focusedBackground.setStroke(strokeWidth, strokeColor);
        focusedBackground.setColor(backgroundColor);
        focusedBackground.setCornerRadius(cornerRadius);

        unselectedBackground.setStroke(strokeWidth, strokeUnselectedColor);
        unselectedBackground.setColor(backgroundColor);
        unselectedBackground.setCornerRadius(cornerRadius);

        Typeface typeface = ThemesManager.getInstance().loadTypeface(getContext(), textStyle.getFont(appTheme));
        // If no typeface is loaded, the current one is kept.
        if (typeface != null) {
            setTypeface(typeface);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        setTextColor(textColor);
        setHintTextColor(hintColor);
        // The size is read as sp, so it follows the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputed from the new measured height with the same integer truncation as applyTheme2.
        // A dp radius (-1) is left unchanged.
        if (changed && cornerRadiusPercent > 0) {
            float cornerRadius = getMeasuredHeight() * cornerRadiusPercent / 100;

            pressedBackground.setCornerRadius(cornerRadius);
            focusedBackground.setCornerRadius(cornerRadius);
            unselectedBackground.setCornerRadius(cornerRadius);
        }
    }

    public String getThemeName() {
        return themeName;
    }

}
