/*
 * Provides an emoji-capable text view plus static helpers that apply a theme TextStyle to any
 * TextView: typeface, size, caps, color, link color and line spacing. Instances start with the
 * current typeface and read an XML text-scale option. applyStyle and applyStyleName go through
 * applyTextStyleScaled, with scaling on when that option is nonzero. Other themed widgets call
 * applyTextStyle, the unscaled variant, directly.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;

import emoji.EmojiTextView;

import app.ids.AppLog;
import app.ids.Attrs;

import app.util.OSUtil;

public class ThemedTextView extends EmojiTextView {

    /**
     * 0 means sizes are used as given; any other value scales both size and line height through
     * TextStyle.getScaledSize.
     */
    private int textScaleOptions = 0;

    public ThemedTextView(Context context) {
        super(context);
        init(context, null);
    }

    public ThemedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public static void applyTextStyle(android.widget.TextView textView, AppTheme appTheme, TextStyle textStyle) {
        applyTextStyleScaled(textView, appTheme, textStyle, false);
    }

    public static void applyTextStyleScaled(android.widget.TextView textView, AppTheme appTheme, TextStyle textStyle, boolean isScaled) {
        // A null style or view makes the call a no-op, so callers can pass a style without
        // checking it.
        if (textStyle == null || textView == null) {
            return;
        }
        Context context = textView.getContext();

        String fontName = textStyle.getFont(appTheme);
        //set font
        Typeface typeface = ThemesManager.getInstance().loadTypeface(context, fontName);
        if (typeface != null) {
            textView.setTypeface(typeface);
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        int textSize = textStyle.getSize();
        if (isScaled) {
            textSize = TextStyle.getScaledSize(context, textSize);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        // Uppercase styles also rewrite the text itself, so a later style without caps does not
        // restore the original case; text set afterwards is capitalized only for display by
        // setAllCaps.
        textView.setAllCaps(textStyle.isUppercase());
        if (textStyle.isUppercase()) {
            textView.setText(textView.getText().toString().toUpperCase());
        }

        int textColor = appTheme.parseColor(textStyle.getColor(), textStyle.getAlpha());
        textView.setTextColor(textColor);

        textView.setLinkTextColor(appTheme.parseColor(appTheme.projectStyle.getLinkColor()));

        int lineHeight = textStyle.getLineHeight();
        if (isScaled) {
            lineHeight = TextStyle.getScaledSize(context, lineHeight);
        }
        // Line height is applied as a spacing multiplier: a line height of 24 with a text size of
        // 16 gives 24 / 16 = 1.5. When the line height is not larger than the size, spacing is
        // left as it was, including any value set by an earlier style.
        if (lineHeight > textSize) {
            float spacingMulti = (lineHeight * 1f / textSize);
            textView.setLineSpacing(0f, spacingMulti);
        }

        // These subclasses get the font name and recompute their size after setTextSize above, so
        // they start from the style's size.
        if (textView instanceof FontSizeDependentTextView) {
            final FontSizeDependentTextView fontSizeDependentTextView = (FontSizeDependentTextView) textView;
            fontSizeDependentTextView.setThemeFont(textStyle.getFontName());
            fontSizeDependentTextView.updateTextSize();
        } else if (textView instanceof FontSizeDependentEditText) {
            final FontSizeDependentEditText fontSizeDependentEditText = (FontSizeDependentEditText) textView;
            fontSizeDependentEditText.setThemeFont(textStyle.getFontName());
            fontSizeDependentEditText.updateTextSize();
        }
    }

    public static void applyTextStyleWithCurrentTheme(android.widget.TextView textView, TextStyle textStyle) {
        AppTheme currentTheme = ThemesManager.getInstance().getCurrentTheme();
        applyTextStyle(textView, currentTheme, textStyle);
    }

    private void init(Context context, AttributeSet attrs) {
        // The typeface is set before any style, so the view uses the theme font even if no style
        // is ever applied.
        Typeface typeface = ThemesManager.getInstance().getCurrentTypeface(context);
        setTypeface(typeface);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        // Text scale defaults to 0 when the attribute is absent.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, Attrs.textViewAttrs, 0, 0);
        try {
            textScaleOptions = ta.getInteger(Attrs.textScaleAttr, 0);
        } finally {
            ta.recycle();
        }
    }

    public void applyStyle(AppTheme appTheme, TextStyle textStyle) {
        applyTextStyleScaled(this, appTheme, textStyle, textScaleOptions != 0);
    }

    public void applyStyleName(final AppTheme appTheme, final String styleName) {
        TextStyle textStyle = appTheme.getTextStyle(styleName);
        applyStyle(appTheme, textStyle);
    }

    @Override
    public boolean performLongClick() {
        // As in ThemedTextButton, a NullPointerException from the base long click on devices
        // matched by OSUtil is logged and the click is reported as handled.
        if (OSUtil.isSamsungOldDevice()) {
            try {
                return super.performLongClick();
            } catch (NullPointerException e) {
                AppLog.logError(EditText.class.getSimpleName(), "id=" + getId(), e);
                return true;
            }
        }
        return super.performLongClick();
    }

    @Override
    public boolean performLongClick(final float x, final float y) {
        if (OSUtil.isSamsungOldDevice()) {
            try {
                return super.performLongClick(x, y);
            } catch (NullPointerException e) {
                AppLog.logError(EditText.class.getSimpleName(), "id=" + getId(), e);
                return true;
            }
        }
        return super.performLongClick(x, y);
    }

    public int getTextScaleOptions() {
        return textScaleOptions;
    }

    public void setTextScaleOptions(int textScaleOptions) {
        this.textScaleOptions = textScaleOptions;
    }

}
