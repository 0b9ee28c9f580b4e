/*
 * Binds a numeric input made of an edit field and increment and decrement buttons. Each changed
 * value is written into the widget model and, when an action handler is set and the widget has a
 * pin, sent as a WriteValueAction. A single NumberInputListener created in onBindViews serves as
 * the edit field's value and editor-action listener and as both buttons' click listener.
 * setActionHandler and onWidgetUpdate reach that listener through the edit field, so they rely on
 * onBindViews having run and on onUnbindViews not yet having cleared the fields. onWidgetUpdate
 * pushes the range, hint and value into the field and then binds the project id and model to the
 * listener.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.NumberInput;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.numberinput.NumberInputEditText;
import com.zenbefen.android.widget.dashboard.views.step.StepButton;
import com.zenbefen.android.widget.pin.NumberEditText;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

import app.util.SafeParser;

import app.widget.base.ActionHandler;
import app.widget.base.BaseWidgetView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberInputWidgetBinder extends BaseWidgetView {

    /**
     * The view fields are set in onBindViews and set to null in onUnbindViews.
     */
    private NumberInputEditText valueEdit;
    private StepButton incrementButton;
    private StepButton decrementButton;

    public NumberInputWidgetBinder() {
        super(LayoutIds.widgetNumberInput);
    }

    @Override
    protected void onBindViews(Context context, View contentView, Project project, Widget widget) {
        this.valueEdit = contentView.findViewById(ResourceIdsPrimary.numberInputValue);
        this.incrementButton = contentView.findViewById(ResourceIdsPrimary.buttonIncrement);
        this.decrementButton = contentView.findViewById(ResourceIdsPrimary.buttonDecrement);

        // One listener handles value changes, editor actions and both buttons, and it keeps its
        // own reference to the edit field.
        NumberInputListener listener = new NumberInputListener(valueEdit);
        valueEdit.setOnEditorActionListener(listener);
        valueEdit.setOnValueChangedListener(listener);
        incrementButton.setOnClickListener(listener);
        decrementButton.setOnClickListener(listener);

        NumberInput numberInput = (NumberInput) widget;
        valueEdit.setMinValue(numberInput.getMin());
        valueEdit.setMaxValue(numberInput.getMax());
        valueEdit.setForcedMinMax(true);
        valueEdit.lockDecimalMode();
    }

    @Override
    protected void onUnbindViews(View contentView) {
        // The listener's model is cleared before it is detached, so any callback that still
        // arrives hits the input == null check and returns.
        NumberEditText.OnValueChangedListener listener = valueEdit.getOnValueChangedListener();
        if (listener instanceof NumberInputListener) {
            ((NumberInputListener) listener).clearInput();
        }
        valueEdit.setOnValueChangedListener(null);
        valueEdit.setOnEditorActionListener(null);

        valueEdit = null;
        incrementButton = null;
        decrementButton = null;
    }

    @Override
    public void setActionHandler(View contentView, ActionHandler actionHandler) {
        super.setActionHandler(contentView, actionHandler);

        // The listener is found through valueEdit, so this needs onBindViews to have run first.
        NumberEditText.OnValueChangedListener listener = valueEdit.getOnValueChangedListener();
        if (listener instanceof NumberInputListener) {
            ((NumberInputListener) listener).setActionSender(actionHandler);
        }
    }

    @Override
    protected void onApplyTheme(Context context, View contentView, ThemesManager themesManager, AppTheme theme, Widget widget) {
        // The theme is applied first, then the widget's font size.
        valueEdit.applyTheme2(theme);

        NumberInput numberInput = (NumberInput) widget;
        valueEdit.setFontSize(numberInput.getFontSize());
    }

    @Override
    public void onWidgetUpdate(View contentView, Project project, Widget widget) {
        updateLabel(contentView, widget);

        NumberInput numberInput = (NumberInput) widget;
        // Min and max are pushed again on every update, not only at bind time, so a changed range
        // in the model reaches the field.
        valueEdit.setMinValue(numberInput.getMin());
        valueEdit.setMaxValue(numberInput.getMax());

        valueEdit.updateHint();
        valueEdit.applyWidget(numberInput);

        if (valueEdit.isDecimalMode()) {
            valueEdit.setDigitsAfterZero(-1);
        }

        // An empty value shows min, and a value that cannot be parsed also falls back to min
        // through parseFloatOrDefault.
        if (TextUtils.isEmpty(numberInput.getValue())) {
            valueEdit.setValueWithSuffix(numberInput.getMin(), numberInput.getSuffix());
        } else {
            float value = SafeParser.parseFloatOrDefault(numberInput.getValue(), numberInput.getMin());
            valueEdit.setValueWithSuffix(value, numberInput.getSuffix());
        }

        // The listener installed in onBindViews is bound here to the current project id and model,
        // so later edits and clicks write to this widget.
        NumberInputListener listener = (NumberInputListener) valueEdit.getOnValueChangedListener();
        listener.bindInput(project.getId(), numberInput);

        // Both step buttons are tinted with the widget color.
        int color = numberInput.getColor();
        incrementButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        decrementButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        FontSize fontSize = numberInput.getFontSize();
        if (fontSize != valueEdit.getFontSize()) {
            valueEdit.setFontSize(fontSize);
        }
    }

    /**
     * Turns edits, IME actions and step-button clicks into model updates and server writes; it
     * does nothing until bindInput supplies a model.
     */
    private static class NumberInputListener implements NumberEditText.OnValueChangedListener, View.OnClickListener, TextView.OnEditorActionListener {

        /**
         * Last value string written to the model; onValueChanged drops a change whose text equals
         * it, so the same value is not written twice.
         */
        private String lastValue;
        private NumberInput input;
        /**
         * Passed to WriteValueAction.obtain with the model on every write.
         */
        private int projectId;
        private ActionHandler actionSender;

        private NumberInputEditText editText;

        NumberInputListener(NumberInputEditText editText) {
            this.editText = editText;
        }

        /**
         * Sets input as null.
         */
        public void clearInput() {
            this.input = null;
        }

        /**
         * Sets action sender.
         *
         * @param actionSender action sender
         */
        public void setActionSender(ActionHandler actionSender) {
            this.actionSender = actionSender;
        }

        /**
         * Binds Number input to the edit text.
         *
         * @param projectId project id
         * @param input     input
         */
        public void bindInput(int projectId, NumberInput input) {
            this.projectId = projectId;
            this.input = input;
        }

        @Override
        public void onValueChanged(NumberEditText numberEditText, float value) {
            // There is no model before bindInput or after clearInput, so the change is ignored.
            if (input == null) {
                return;
            }

            //do not send equal value to the server
            String strValue = numberEditText.getValueAsString();
            if (TextUtils.equals(strValue, lastValue)) {
                return;
            }

            lastValue = strValue;
            input.setValue(strValue);

            // The model is updated either way, but a write is only sent when the widget has a pin
            // and a sender is set.
            if (input.isPinNotEmpty()) {
                if (actionSender != null) {
                    actionSender.onServerAction(WriteValueAction.obtain(input, projectId));
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (input == null || editText == null) {
                return;
            }

            // The whole-number path is used only when step, min and max are all integral, e.g.
            // step 1 with range 0..10; a step of 0.5 takes the BigDecimal path.
            float min = input.getMin();
            float max = input.getMax();
            float step = input.getStep();
            boolean isWholeValues = Float.compare(step, (int) step) == 0
                    && Float.compare(min, (int) min) == 0
                    && Float.compare(max, (int) max) == 0;

            if (isWholeValues) {
                // Float arithmetic with wrap or clamp. Example: range 0..10, step 3, value 9:
                // increment gives 12, which wraps to 0 with loop on and clamps to 10 otherwise.
                // Decrementing from 1 gives -2, which becomes 10 or 0.
                float currentValue = editText.getValue();
                float newValue;
                if (v.getId() == ResourceIdsPrimary.buttonIncrement) {
                    newValue = currentValue + input.getStep();
                    if (input.isLoopOn()) {
                        if (Float.compare(newValue, input.getMax()) > 0) {
                            newValue = input.getMin();
                        }
                    } else {
                        newValue = Math.min(input.getMax(), newValue);
                    }
                } else {
                    newValue = currentValue - input.getStep();
                    if (input.isLoopOn()) {
                        if (Float.compare(newValue, input.getMin()) < 0) {
                            newValue = input.getMax();
                        }
                    } else {
                        newValue = Math.max(input.getMin(), newValue);
                    }
                }
                editText.setValue(newValue);
                // lastValue takes the field's string form, so if onValueChanged reports this same
                // text it returns without a second write.
                lastValue = editText.getValueAsString();

                input.setValue(lastValue);
            } else {
                // The fractional path works in BigDecimal at 5 decimal places, so repeated steps
                // do not pick up float drift. An empty field starts from min.
                String currentValueStr = editText.getValueText();
                BigDecimal currentValue;
                if (TextUtils.isEmpty(currentValueStr)) {
                    currentValue = new BigDecimal(min).setScale(5, RoundingMode.HALF_EVEN);
                } else {
                    currentValue = new BigDecimal(currentValueStr).setScale(5, RoundingMode.HALF_EVEN);
                }

                BigDecimal newValue;
                BigDecimal step5 = new BigDecimal(step).setScale(5, RoundingMode.HALF_EVEN);
                // Example: range 0..1, step 0.25, text "0.9": the sum is 1.15000, which is above
                // max, so it wraps to 0 with loop on and clamps to 1.00000 otherwise. The wrap
                // test compares the float value with max.
                if (v.getId() == ResourceIdsPrimary.buttonIncrement) {
                    newValue = currentValue.add(step5);
                    if (input.isLoopOn()) {
                        if (Float.compare(newValue.floatValue(), max) > 0) {
                            newValue = new BigDecimal(min).setScale(5, RoundingMode.HALF_EVEN);
                        }
                    } else {
                        newValue = newValue.min(new BigDecimal(max).setScale(5, RoundingMode.HALF_EVEN));
                    }
                } else {
                    newValue = currentValue.add(step5.negate());
                    if (input.isLoopOn()) {
                        if (Float.compare(newValue.floatValue(), min) < 0) {
                            newValue = new BigDecimal(max).setScale(5, RoundingMode.HALF_EVEN);
                        }
                    } else {
                        newValue = newValue.max(new BigDecimal(min).setScale(5, RoundingMode.HALF_EVEN));
                    }
                }

                // stripTrailingZeros turns 10.00000 into 1E+1, and toPlainString renders that as
                // "10", so the field and the model get plain decimal text.
                newValue = newValue.setScale(5, RoundingMode.HALF_EVEN).stripTrailingZeros();
                lastValue = newValue.toPlainString();

                editText.setValue(lastValue);
                input.setValue(lastValue);
            }

            // Both paths send only when a sender exists and the widget has a pin. Unlike
            // onValueChanged, a click does not compare with the previous value, so clicking at a
            // clamped bound sends the same value again.
            if (actionSender != null && input.isPinNotEmpty()) {
                actionSender.onServerAction(WriteValueAction.obtain(input, projectId));
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Unbound state and sources that are not NumberEditText return false, leaving the
            // action to default handling.
            if (input == null || !(v instanceof NumberEditText)) {
                return false;
            }

            // IME_ACTION_UNSPECIFIED has the same value, 0, as IME_NULL, which is what an Enter
            // key press reports, so Enter also commits.
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                NumberEditText editText = (NumberEditText) v;
                float value = editText.getValue();
                // Going through onValueChanged applies the same duplicate check and pin/sender
                // conditions as ordinary edits.
                onValueChanged(editText, value);

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //hide keyboard
                }

                // Returning true consumes the action after the value is committed and the keyboard
                // is hidden.
                return true;
            }

            return false;
        }
    }
}
