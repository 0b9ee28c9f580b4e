/*
 * Number entry field that can show a unit suffix after the value, drawn at half size and shifted
 * up, and that keeps the caret and all edits out of that suffix. The suffix is held both in the
 * field and in its input filter, and setValueWithSuffix keeps the two in step; getValueText strips
 * the suffix again when the number is read. Gravity switches between centred and start-aligned
 * depending on whether the text fits the padded width. Text size is a supplied maximum times the
 * font size factor, and theme styling is applied once per theme name.
 */
package com.zenbefen.android.widget.dashboard.views.numberinput;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import java.util.regex.Matcher;

import app.text.SuperscriptShiftSpan;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.widget.dashboard.DashboardGridLayout2;
import com.zenbefen.android.widget.pin.NumberEditText;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.drawable.EditTextBackgroundDrawable;

public class NumberInputEditText extends NumberEditText implements DashboardGridLayout2.TextSizeAware {

    /**
     * Name of the last applied theme; applyTheme2 compares against it to skip repeat work.
     */
    private String themeName2;
    private String themeFont;
    private FontSize fontSize = FontSize.MEDIUM;
    /**
     * Stays 0 until setTextSizeMax is called, so updateTextSize yields size 0 before then.
     */
    private float textSizeMax = 0.0f;
    private NumberInputFilter inputFilter;
    private String valueSuffix;
    /**
     * A single reusable runnable, so several posts in one layout pass all apply the most recently
     * stored size.
     */
    private TextSizeUpdater textSizeUpdater = new TextSizeUpdater();

    public NumberInputEditText(Context context) {
        super(context);
    }

    public NumberInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateGravity(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            setGravity(Gravity.CENTER);
            postInvalidate();
        } else {
            // Width left for text. Before measurement it is 0 or less, and gravity is then left
            // unchanged.
            int paddings = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
            if (paddings > 0) {
                float textWidth = Layout.getDesiredWidth(text, getPaint());
                // For example, a measured width of 200 with 16 px padding on each side leaves 168;
                // text 180 px wide is start-aligned so its beginning stays visible and its end is
                // ellipsized, while text 150 px wide stays centred.
                if (textWidth > paddings) {
                    setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                } else {
                    setGravity(Gravity.CENTER);
                }
                postInvalidate();
            }
        }
    }

    private final class TextSizeUpdater implements Runnable {
        private float textSize;

        public void setTextSize2(float textSize) {
            this.textSize = textSize;
        }

        @Override
        public void run() {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    public void applyTheme2(AppTheme theme) {
        // Matching is by name only, so a changed theme that reuses the same name is not applied
        // again.
        if (TextUtils.equals(themeName2, theme.getName())) return;
        themeName2 = theme.getName();

        InputField inputField = theme.widget.numberInput;
        TextStyle textStyle;
        Drawable backgroundDrawable = getBackground();
        // Without a dedicated number-input style, the range input field style from the widget
        // settings is used for both the text and the background.
        if (inputField == null) {
            InputField tmpFiled = theme.widgetSettings.inputRangeField;
            textStyle = theme.getTextStyle(tmpFiled.getTextStyle());
            if (backgroundDrawable instanceof EditTextBackgroundDrawable) {
                ((EditTextBackgroundDrawable) backgroundDrawable).applyTheme(getContext(), theme, tmpFiled);
            }
        } else {
            textStyle = theme.getTextStyle(inputField.getTextStyle());
            if (backgroundDrawable instanceof EditTextBackgroundDrawable) {
                ((EditTextBackgroundDrawable) backgroundDrawable).applyTheme(getContext(), theme, inputField);
            }
        }

        ThemedTextView.applyTextStyle(this, theme, textStyle);
        // Runs after applyTextStyle so the fallback colour, dark on light themes and light on dark
        // ones, overrides the colour the style set.
        if (inputField == null) {
            setTextColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
        }
        themeFont = textStyle.getFontName();
    }

    @Override
    public String getValueText() {
        if (TextUtils.isEmpty(valueSuffix)) {
            return super.getValueText();
        }

        // Removes every occurrence of the suffix, not only the trailing one.
        return super.getValueText().replace(valueSuffix, "");
    }

    @Override
    public void scheduleEditFinished(Editable editable) {
        super.scheduleEditFinished(editable);
        updateGravity(editable);
    }

    @Override
    protected DecimalInputFilter createFilter(int decimalDigits, int integerDigits) {
        // Kept in a field so a later suffix change can reach the filter; setValueWithSuffix relies
        // on this having run first.
        inputFilter = new NumberInputFilter(decimalDigits, integerDigits);
        inputFilter.setSuffix(valueSuffix);
        return inputFilter;
    }

    @Override
    protected void init() {
        super.init();
        // Works with the start gravity chosen in updateGravity, so overlong values end in an
        // ellipsis.
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateGravity(getText());
    }

    // Keeps the selection out of the suffix
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (valueSuffix != null && valueSuffix.length() > 0) {
            // max is the last caret position before the suffix. For "12%" with suffix "%", max is
            // 2, so a caret at 3 is moved to 2 and a selection of 1..3 becomes 1..2.
            int max = length() - valueSuffix.length();
            // Text shorter than the suffix, such as an empty field, leaves no position to clamp
            // to.
            if (max < 0) {
                super.onSelectionChanged(selStart, selEnd);
            } else if (selStart > max || selEnd > max) {
                if (selStart > max) {
                    Selection.setSelection(this.getText(), max, max);
                } else {
                    Selection.setSelection(this.getText(), selStart, max);
                }
            } else {
                super.onSelectionChanged(selStart, selEnd);
            }
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
        updateTextSize();
    }

    @Override
    public void setTextSizeMax(float textSizeMax) {
        if (Float.compare(this.textSizeMax, textSizeMax) == 0) return;
        this.textSizeMax = textSizeMax;
        updateTextSize();
    }

    private void updateTextSize() {
        float textSize = textSizeMax * fontSize.getLargeHeightFactor();
        // Changing the text size during layout would request another layout in the middle of the
        // pass, so the change is posted through the inherited handler to run after the pass.
        if (isInLayout()) {
            textSizeUpdater.setTextSize2(textSize);
            handler.post(textSizeUpdater);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    public void setValue(float value) {
        // Reuses the current suffix, so only the value changes.
        setValueWithSuffix(value, valueSuffix);
    }

    @Override
    public void setValueText(CharSequence text) {
        boolean hasText = !TextUtils.isEmpty(text);
        if (hasText && valueSuffix != null) {
            int start = text.length();
            int end = start + valueSuffix.length();
            SpannableStringBuilder spannable = new SpannableStringBuilder(text + valueSuffix);
            // EXCLUSIVE_INCLUSIVE means text typed right after the suffix takes on the suffix
            // styling, while text typed just before it does not; for "12" plus "%", both spans
            // cover index 2 to 3.
            spannable.setSpan(new RelativeSizeSpan(0.5f), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(new SuperscriptShiftSpan(0.75f), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            super.setValueText(spannable);
            updateGravity(spannable);
        } else {
            super.setValueText(text);
            // Empty text skips the gravity update here.
            if (hasText) {
                updateGravity(text);
            }
        }
    }

    public void setValueWithSuffix(float value, String valueSuffix) {
        // The suffix is stored and passed to the filter before super.setValue, so both already
        // hold it when the value is written; inputFilter must exist by this point.
        if (!TextUtils.equals(valueSuffix, this.valueSuffix)) {
            this.valueSuffix = valueSuffix;
            this.inputFilter.setSuffix(valueSuffix);
        }
        super.setValue(value);
    }

    @Override
    public String getThemeFont() {
        return themeFont;
    }

    @Override
    public String getThemeName() {
        return themeName2;
    }

    protected static class NumberInputFilter extends DecimalInputFilter {

        private String suffix;

        NumberInputFilter(int decimalDigits, int integerDigits) {
            super(decimalDigits, integerDigits);
        }

        void setSuffix(String s) {
            suffix = s;
        }

        // Rejects edits inside the suffix and validates the number without it
        @Override
        public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned spanned, int destStart, int destEnd) {
            String inputText = source.subSequence(sourceStart, sourceEnd).toString();

            // An empty field accepts any input without checking it, including the first character
            // typed.
            if (spanned.length() == 0) return null;

            if (suffix != null) {
                // An edit is allowed only when both of its ends lie before the suffix. With "12%"
                // and suffix "%", max is 2, so deleting the "%" (range 2..3) is refused.
                int max = spanned.length() - suffix.length();
                if (destStart <= max && destEnd <= max) {
                    //NOP
                } else {
                    // Under the InputFilter contract, returning the replaced text undoes a
                    // deletion and returning "" drops an insertion; the null returned at the end
                    // accepts the change as typed.
                    return TextUtils.isEmpty(source) ? spanned.subSequence(destStart, destEnd) : "";
                }
            }

            // Rebuilds the text as it would read after the edit, so the pattern checks the whole
            // result rather than only the inserted piece.
            String starting = spanned.subSequence(0, destStart).toString();
            String ending = spanned.subSequence(destEnd, spanned.length()).toString();
            String text = starting + inputText + ending;

            if (suffix != null) {
                text = text.replace(suffix, "");
            }

            // pattern is inherited from DecimalInputFilter; a failed match rejects the edit in the
            // same way as an edit inside the suffix.
            Matcher matcher = pattern.matcher(text);
            if (!matcher.matches()) {
                return TextUtils.isEmpty(source) ? spanned.subSequence(destStart, destEnd) : "";
            }

            return null;
        }

    }

}
