/*
 * Numeric text field that shows a value in integer or decimal form, limits typing with a
 * digit-count pattern, and reports the parsed value to an OnValueChangedListener when an edit is
 * committed. A commit runs on Enter, on cursor-visibility updates without forceUpdate, and, when a
 * hardware keyboard is reported, 700 ms after the last text change. Programmatic writes detach the
 * text watcher so they schedule no commit. Every write through setValueText records lastValue, so
 * an unchanged value is not reported twice. Optional clamping to minValue..maxValue, pin-driven
 * mode switching and theme styling all act on the same text and format.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.widget.KeyboardAwareEditText;
import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.themed.drawable.EditTextBackgroundDrawable;

import app.ids.Attrs;

import app.util.SafeParser;
import app.util.ValueFormats;

import arrays.ArrayUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberEditText extends KeyboardAwareEditText implements ThemeListener {

    /**
     * Read from the signed XML attribute; when true, the input type also allows a minus sign in
     * both modes.
     */
    private boolean signed = true;

    private OnValueChangedListener valueChangedListener;

    private DecimalFormat defaultFormat = ValueFormats.createIntegerFormat();
    /**
     * Formatter for the current mode: defaultFormat in integer mode, or a fresh two-decimal format
     * in decimal mode.
     */
    private DecimalFormat format;
    /**
     * Picks the fallback for unparsable text in getValue (1 uses maxValue, others minValue) and
     * the rounding direction in roundValue.
     */
    private int type = 0;

    private EditTextBackgroundDrawable background;

    /**
     * True when the configuration reports a keyboard other than none or undefined; only then is
     * the delayed commit scheduled.
     */
    private boolean hasKeyboard;

    /**
     * Created in init, so delayed commits run on the thread that built the view.
     */
    protected Handler handler;
    private Runnable finishTask;

    private DecimalInputFilter digitsFilter;

    private boolean decimalMode = false;

    private float minValue = 0; //default
    private float maxValue = 255; //default
    /**
     * When true, commits and bound changes clamp the text into minValue..maxValue, and an empty
     * commit writes minValue instead of 0.
     */
    private boolean forcedMinMax = false;

    private String themeName;

    /**
     * Set by lockDecimalMode so applyPin and applyWidget leave the mode alone; setPin clears it.
     */
    private boolean pinManaged = false;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Each edit cancels the pending commit and afterTextChanged posts it again, so with a
            // keyboard the commit fires 700 ms after the last keystroke.
            if (hasKeyboard && finishTask != null) {
                handler.removeCallbacks(finishTask);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            scheduleEditFinished(s);
        }
    };

    /**
     * Value last written or reported; commitValue stays silent when the parsed text equals it.
     * Float.MIN_VALUE is the smallest positive float, so a first commit of 0 still counts as a
     * change.
     */
    private float lastValue = Float.MIN_VALUE;

    public NumberEditText(Context context) {
        super(context);
        init();
    }

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // type and signed are read before init, so the initial integer mode already uses the XML
        // signedness.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                Attrs.numberEditTextStyleable,
                0, 0);
        try {
            type = a.getInteger(Attrs.typeAttr, 0);
            signed = a.getBoolean(Attrs.signedAttr, true);
        } finally {
            a.recycle();
        }
        init();
    }

    public String getThemeName() {
        return themeName;
    }

    private boolean hasFraction() {
        float value = getValue();
        // Math.round gives the nearest int; for example 2.5 rounds to 3, which differs from 2.5,
        // so the value has a fraction.
        return Float.compare(Math.round(value), value) != 0;
    }

    /**
     * Acts only in integer mode on a fractional value: it rewrites the text, notifies the listener
     * and moves the cursor to the end.
     */
    private void roundValue() {
        if (!decimalMode && hasFraction()) {
            float value = getValue();
            String valueStr;

            // Type 1 shifts the value up by half before formatting and other types shift it down;
            // for example 2.3 is handed to the formatter as 2.8 or as 1.8.
            if (type == 1) {
                valueStr = format.format(value + 0.5f);
            } else {
                valueStr = format.format(value - 0.5f);
            }

            // The watcher is detached so this rewrite does not schedule a delayed commit.
            removeTextChangedListener(textWatcher);
            setValueText(valueStr);
            addTextChangedListener(textWatcher);

            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(NumberEditText.this, getValue());
            }

            if (isFocused() && !TextUtils.isEmpty(valueStr)) {
                setSelection(valueStr.length());
            }
        }
    }

    private void enterDecimalMode() {
        this.decimalMode = true;
        format = ValueFormats.createTwoDecimalFormat();
        // Fraction digits come from the filter, so a setDigitsAfterZero call made in integer mode
        // takes effect the next time decimal mode is entered.
        int decimals = digitsFilter.getFractionDigits();
        format.setMaximumFractionDigits(decimals);

        if (signed) {
            setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    private void enterIntegerMode() {
        this.decimalMode = false;
        format = defaultFormat;

        if (signed) {
            setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    public interface OnValueChangedListener {

        void onValueChanged(NumberEditText widget, float value);

    }

    /**
     * Every call without forceUpdate commits the current text.
     */
    @Override
    protected void updateCursorVisibility(boolean forceUpdate) {
        super.updateCursorVisibility(forceUpdate);
        if (!forceUpdate) {
            commitValue();
        }
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        //Do not allow theme name repeat
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        this.themeName = appTheme.getName();

        // Padding is read before the background is themed and written back afterwards, so the
        // padding in place before theming is kept.
        int startPaddings = getPaddingStart();
        int endPaddings = getPaddingEnd();
        int topPadding = getPaddingTop();
        int bottomPadding = getPaddingBottom();

        InputField inputRangeField = appTheme.widgetSettings.inputRangeField;

        background.applyTheme(getContext(), appTheme, inputRangeField);

        setPaddingRelative(startPaddings, topPadding, endPaddings, bottomPadding);

        setIncludeFontPadding(false);

        TextStyle textStyle = appTheme.getTextStyle(inputRangeField.getTextStyle());
        int textColor = appTheme.parseColor(textStyle);
        // The hint uses the text color combined with the field's hint alpha.
        int hintColor = appTheme.parseColor(textStyle.getColor(), inputRangeField.getHintAlpha());
        int textSize = textStyle.getSize();

        String textFont = textStyle.getFont(appTheme);
        Typeface textTypeface = ThemesManager.getInstance().loadTypeface(getContext(), textFont);
        if (textTypeface != null) {
            setTypeface(textTypeface);
            // Typeface and paint flags change only when a typeface loads; otherwise the current
            // typeface stays.
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        setTextColor(textColor);
        setHintTextColor(hintColor);

        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public Runnable getEditFinished() {
        // Built once and reused so that removeCallbacks can cancel the same instance that was
        // posted.
        if (finishTask == null) {
            finishTask = new Runnable() {
                @Override
                public void run() {
                    commitValue();
                }
            };
        }
        return finishTask;
    }

    public float getValue() {
        // Empty or unparsable text falls back to maxValue for type 1 and to minValue otherwise.
        return SafeParser.parseFloatOrDefault(getValueText(), (type == 1) ? maxValue : minValue);
    }

    public String getValueAsString() {
        return getValueText();
    }

    protected String getValueText() {
        return getText().toString();
    }

    public void scheduleEditFinished(Editable s) {
        if (hasKeyboard) {
            handler.postDelayed(getEditFinished(), 700);
        }
    }

    protected DecimalInputFilter createFilter(int digitsBeforeZero, int digitsAfterZero) {
        return new DecimalInputFilter(digitsBeforeZero, digitsAfterZero);
    }

    /**
     * Rejects an edit when the resulting text would not match the digit pattern, whose limits are
     * the integer and fraction digit counts.
     */
    public static class DecimalInputFilter implements InputFilter {

        protected Pattern pattern;

        private int digitsBeforeZero;
        private int digitsAfterZero;

        protected DecimalInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            this.digitsBeforeZero = digitsBeforeZero;
            this.digitsAfterZero = digitsAfterZero;
            compilePattern();
        }

        protected int getFractionDigits() {
            return digitsAfterZero;
        }

        void compilePattern() {
            // Accepts an optional minus, up to digitsBeforeZero digits and an optional dot with up
            // to digitsAfterZero digits, or an empty text, or a lone dot. With 4 and 2, "-1234.56"
            // and "." match, while "12345" and "1.234" do not.
            pattern = Pattern.compile("-?[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)|(\\.)?");
        }

        protected void setFractionDigits(int digits) {
            this.digitsAfterZero = digits;
            compilePattern();
        }

        protected void setIntegerDigits(int digits) {
            this.digitsBeforeZero = digits;
            compilePattern();
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.subSequence(start, end).toString();

            // Insertions into an empty field are accepted without checking the pattern.
            if (dest.length() == 0) {
                return null;
            }
            // Builds the text as it would be after the edit: the kept prefix, the inserted text,
            // then the kept suffix.
            String destText = dest.subSequence(0, dstart).toString() + sourceText
                    + dest.subSequence(dend, dest.length()).toString();
            Matcher matcher = pattern.matcher(destText);
            if (matcher.matches()) {
                return null;
            }

            // An empty source is a deletion, and returning the removed span puts it back. For
            // example, deleting the dot from "1234.5" would give "12345", which has more than four
            // digits, so the dot is restored. A rejected insertion is replaced by nothing.
            if (TextUtils.isEmpty(source)) {
                return dest.subSequence(dstart, dend);
            } else {
                return "";
            }
        }

    }

    /**
     * With commit true, a fractional value is rounded and reported through roundValue.
     */
    public void setIntegerMode(boolean commit) {
        enterIntegerMode();
        if (commit) {
            roundValue();
        }
    }

    public void setDecimalMode(boolean commit) {
        enterDecimalMode();
        if (commit) {
            roundValue();
        }
    }

    /**
     * Shared setup for both constructors. It detects a hardware keyboard, installs the themed
     * background, the four-plus-two digit filter, integer mode, the text watcher and the Enter
     * handler, then applies the current theme.
     */
    protected void init() {
        int keyboard = getResources().getConfiguration().keyboard;

        hasKeyboard = !(keyboard == Configuration.KEYBOARD_NOKEYS || keyboard == Configuration.KEYBOARD_UNDEFINED);

        handler = new Handler();

        setGravity(Gravity.CENTER);

        background = new EditTextBackgroundDrawable();
        setBackground(background);

        digitsFilter = createFilter(4, 2);
        // Appended so that any filters already set stay in place.
        setFilters(ArrayUtils.append(getFilters(), digitsFilter));

        setIntegerMode(false);

        addTextChangedListener(textWatcher);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key action is not checked, so key-down and key-up each commit; the second
                // commit returns early because lastValue already equals the value.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                        || keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    commitValue();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    return true;
                }
                return false;
            }
        });

        // themeName is still null here, so the current theme is applied unless its name is also
        // null.
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Chooses the mode from the pin type without rounding the text, and lifts the lock set by
     * lockDecimalMode.
     */
    public void setPin(SplitPin pin) {
        if (SplitPin.isNotEmpty(pin)) {
            if (pin.getPinType() == PinType.VIRTUAL) {
                enterDecimalMode();
            } else {
                enterIntegerMode();
            }
        } else {
            enterIntegerMode();
        }

        this.pinManaged = false;
    }

    public void lockDecimalMode() {
        enterDecimalMode();
        this.pinManaged = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending commit so that it does not run after the view is detached.
        if (finishTask != null) {
            handler.removeCallbacks(finishTask);
        }
    }

    public boolean isDecimalMode() {
        return decimalMode;
    }

    /**
     * Empty text is replaced by minValue when clamping, or by 0 otherwise, and is always reported.
     * Non-empty text is reported only when it differs from lastValue, after clamping. For example,
     * with bounds 0..255 and clamping on, "300" is rewritten to 255 and 255 is reported.
     */
    public void commitValue() {
        if (TextUtils.isEmpty(getValueText())) {
            float newValue = forcedMinMax ? minValue : 0;
            removeTextChangedListener(textWatcher);
            String valueStr = format.format(newValue);
            setValueText(valueStr);
            setSelection(valueStr.length());
            addTextChangedListener(textWatcher);

            lastValue = newValue;
            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(NumberEditText.this, newValue);
            }
        } else {
            float value = getValue();

            // Programmatic writes set lastValue, so committing text that was set by setValue
            // reports nothing.
            if (Float.compare(lastValue, value) == 0) {
                return;
            }

            if (forcedMinMax) {
                if (Float.compare(value, minValue) < 0) {
                    value = minValue;
                    removeTextChangedListener(textWatcher);
                    String valueAsString = format.format(value);
                    setValueText(valueAsString);
                    setSelection(valueAsString.length());
                    addTextChangedListener(textWatcher);
                } else if (Float.compare(value, maxValue) > 0) {
                    value = maxValue;
                    removeTextChangedListener(textWatcher);
                    String valueAsString = format.format(value);
                    setValueText(valueAsString);
                    setSelection(valueAsString.length());
                    addTextChangedListener(textWatcher);
                }
            }

            lastValue = value;
            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(NumberEditText.this, value);
            }
        }
    }

    /**
     * The mode and bound setters do not call this, so call it after them to keep the hint current.
     */
    public void updateHint() {
        setHint(format.format(minValue));
    }

    public void setDigitsAfterZero(int digits) {
        // A value of -1 means five fraction digits; in integer mode only the filter changes.
        if (digits == -1) {
            digitsFilter.setFractionDigits(5);
            if (this.decimalMode) {
                this.format.setMaximumFractionDigits(5);
            }
        } else {
            digitsFilter.setFractionDigits(digits);
            if (this.decimalMode) {
                this.format.setMaximumFractionDigits(digits);
            }
        }
    }

    public void setDigitsBeforeZero(int digits) {
        digitsFilter.setIntegerDigits(digits);
    }

    public void setForcedMinMax(boolean forcedMinMax) {
        this.forcedMinMax = forcedMinMax;
        float value = getValue();
        // Enabling clamping rewrites out-of-range text at once, without notifying the listener.
        if (forcedMinMax) {
            if (Float.compare(value, minValue) < 0) {
                value = minValue;
                removeTextChangedListener(textWatcher);
                String valueAsString = format.format(value);
                setValueText(valueAsString);
                setSelection(valueAsString.length());
                addTextChangedListener(textWatcher);
            } else if (Float.compare(value, maxValue) > 0) {
                value = maxValue;
                removeTextChangedListener(textWatcher);
                String valueAsString = format.format(value);
                setValueText(valueAsString);
                setSelection(valueAsString.length());
                addTextChangedListener(textWatcher);
            }
        }
    }

    /**
     * Clamps only against the new upper bound, only while clamping is on, and does not tell the
     * listener.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        if (forcedMinMax) {
            float value = getValue();
            if (Float.compare(value, maxValue) > 0) {
                value = maxValue;
                removeTextChangedListener(textWatcher);
                String valueAsString = format.format(value);
                setValueText(valueAsString);
                setSelection(valueAsString.length());
                addTextChangedListener(textWatcher);
            }
        }
    }

    /**
     * Mirrors setMaxValue for the lower bound.
     */
    public void setMinValue(float minValue) {
        this.minValue = minValue;
        if (forcedMinMax) {
            float value = getValue();
            if (Float.compare(value, minValue) < 0) {
                value = minValue;
                removeTextChangedListener(textWatcher);
                String valueAsString = format.format(value);
                setValueText(valueAsString);
                setSelection(valueAsString.length());
                addTextChangedListener(textWatcher);
            }
        }
    }

    public void setValue(String value) {
        removeTextChangedListener(textWatcher);
        setValueText(value);
        addTextChangedListener(textWatcher);
        if (!TextUtils.isEmpty(value)) {
            setSelection(value.length());
        }
        // Recording lastValue here keeps the next commit of this same text silent.
        this.lastValue = getValue();
    }

    /**
     * Whole values go through defaultFormat whatever the mode, and others through the current
     * format; so in decimal mode 3.0 and 3.25 use different formatters.
     */
    public void setValue(float value) {
        String valueStr;
        if (Float.compare(Math.round(value), value) == 0) {
            valueStr = defaultFormat.format(value);
        } else {
            valueStr = format.format(value);
        }
        setValue(valueStr);
        this.lastValue = getValue();
    }

    public void setValueText(CharSequence text) {
        setText(text);
        // Every text write through here resets lastValue, including the clamp writes in
        // commitValue.
        this.lastValue = getValue();
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return valueChangedListener;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.valueChangedListener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Switches mode only when the pin type calls for a different one, rounding the text when
     * leaving decimal mode. A virtual pin means decimal; any other pin, or an empty one, means
     * integer. Ignored while pinManaged is set.
     */
    public void applyPin(Pin pin) {
        if (pinManaged) {
            return;
        }

        if (Pin.isNotEmptyPin(pin)) {
            if (pin.getType() == PinType.VIRTUAL) {
                if (!decimalMode) {
                    setDecimalMode(true);
                }
            } else {
                if (decimalMode) {
                    setIntegerMode(true);
                }
            }
        } else {
            if (decimalMode) {
                setIntegerMode(true);
            }
        }
    }

    /**
     * Same rule as applyPin, driven by the widget's pin.
     */
    public void applyWidget(OnePinWidget widget) {
        if (pinManaged) {
            return;
        }

        if (widget.isPinNotEmpty()) {
            if (widget.getPinType() == PinType.VIRTUAL) {
                if (!decimalMode) {
                    setDecimalMode(true);
                }
            } else {
                if (decimalMode) {
                    setIntegerMode(true);
                }
            }
        } else {
            if (decimalMode) {
                setIntegerMode(true);
            }
        }
    }

}
