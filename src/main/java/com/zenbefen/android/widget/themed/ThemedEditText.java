/*
 * Styles an edit text from the theme's input field settings: a custom background drawable,
 * typeface, text and hint colors, and text size. init installs the background and an Enter-key
 * listener, then applies the current theme. applyTheme2 always uses the theme's default input
 * field, while applyInputField lets callers supply another one. The setText override moves the
 * cursor after each non-null text change.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.widget.KeyboardAwareEditText;
import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.themed.drawable.EditTextBackgroundDrawable;

public class ThemedEditText extends KeyboardAwareEditText implements ThemeListener {

    private EditTextBackgroundDrawable backgroundDrawable;
    private String themeName;
    private InputField appliedInputField;

    public ThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ThemedEditText(Context context) {
        super(context);
        init(context, null);
    }

    protected void init(Context context, AttributeSet attrs) {
        backgroundDrawable = new EditTextBackgroundDrawable();
        setBackground(backgroundDrawable);

        OnKeyListener onKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any Enter key event, down or up, hides the soft keyboard; HIDE_NOT_ALWAYS leaves
                // it open if it was shown with SHOW_FORCED.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager mgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (mgr != null) {
                        mgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Enter is not consumed, so TextView still passes it to the editor action listener.
                return false;
            }
        };
        setOnKeyListener(onKeyListener);
        // A max line count of 1 from XML is turned into single-line mode.
        if (getMaxLines() == 1) {
            setSingleLine();
        }

        // Runs last because applyInputField writes into backgroundDrawable.
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme2(final AppTheme appTheme) {
        applyInputField(appTheme, appTheme.widgetSettings.inputField);
    }

    public void applyInputField(final AppTheme appTheme, InputField inputField) {
        // The guard checks the theme name and the InputField, so only a repeated call with the same
        // pair is ignored.
        if (TextUtils.equals(appTheme.getName(), themeName) && inputField == appliedInputField) {
            return;
        }
        this.themeName = appTheme.getName();
        this.appliedInputField = inputField;
        TextStyle textStyle = appTheme.getTextStyle(inputField.getTextStyle());

        int normalColor = appTheme.parseColor(textStyle);
        // The hint uses the text color with the input field's hint alpha.
        int hintColor = appTheme.parseColor(textStyle.getColor(), inputField.getHintAlpha());

        int fontSize = textStyle.getSize();

        // The drawable created in init is reused and restyled for this theme and input field.
        backgroundDrawable.applyTheme(getContext(), appTheme, inputField);

        //set font
        Typeface typeface = ThemesManager.getInstance().loadTypeface(getContext(), textStyle.getFont(appTheme));
        // If the font does not load, the previous typeface stays.
        if (typeface != null) {
            setTypeface(typeface);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        setTextColor(normalColor);
        setHintTextColor(hintColor);

        // The style size is read as sp, so it follows the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);

        // For non-null text the cursor goes either to index 0 or after the last character, chosen
        // by a test on the input type flags; null text leaves the selection alone.
        if (text != null) {
            int inputType = getInputType();
            if ((inputType | 0x30) == 48) {
                setSelection(0);
            } else {
                setSelection(getText().length());
            }
        }
    }

    public String getThemeName() {
        return themeName;
    }

}
