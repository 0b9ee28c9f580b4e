/*
 * Drives a stepper widget whose two buttons lower or raise a numeric value and can show that value
 * in the label. onBindViews gives each button its own StepClickListener, with sign -1 or +1 and
 * the shared display format. setActionHandler passes the dispatcher to both listeners, and
 * onWidgetUpdate binds them to the current project and Step, so both calls need onBindViews to
 * have run first because they fetch the listeners back from the buttons. A click reads the stored
 * value, steps it, wraps or clamps it to the min–max range, shows and stores it, and may send a
 * write action. onUnbindViews detaches the listeners and drops the view references.
 */
package app.widget.controls;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Step;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.Body;
import com.zenbefen.android.widget.dashboard.views.step.StepButton;

import app.ids.Drawables;
import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;
import app.util.PinRangeMapper;
import app.util.SafeParser;
import app.util.ValueFormats;
import app.widget.base.ActionHandler;
import app.widget.base.TextWidgetView;

import java.text.DecimalFormat;

public class StepWidgetController extends TextWidgetView {

    //<editor-fold desc="Controls">
    private final DecimalFormat valueFormat;

    /**
     * Both buttons carry a StepClickListener from onBindViews; later methods cast
     * getOnClickListener() back to that type.
     */
    private StepButton decrementButton;
    private StepButton incrementButton;
    private View separatorView;
    //</editor-fold>

    //<editor-fold desc="Static subclasses">
    private static final class StepClickListener implements View.OnClickListener {

        /**
         * Up to five decimals for the value written back to the model, finer than the two-decimal
         * display format held in format.
         */
        private final DecimalFormat valueFormat = ValueFormats.createPatternFormat("#.#####");
        private DecimalFormat format;

        private TextView valueView;

        /**
         * -1 for the decrement button and +1 for increment; it multiplies the step size and, in
         * send-step mode, gives the sign of the amount sent.
         */
        private final int stepSign;
        private Step step;
        private Project project;
        private ActionHandler dispatcher;

        StepClickListener(TextView value, DecimalFormat format, int stepSign) {
            this.valueView = value;
            this.stepSign = stepSign;
            this.format = format;
        }

        /**
         * Runs on unbind; after it, a click returns at once because step is null.
         */
        void clearReferences() {
            step = null;
            valueView = null;
            format = null;
        }

        void setDispatcher(ActionHandler handler) {
            this.dispatcher = handler;
        }

        void bindStep(Project project, Step step) {
            this.project = project;
            this.step = step;
        }

        @Override
        public void onClick(View v) {
            // No Step is bound before the first onWidgetUpdate or after clearReferences, so the
            // click is ignored.
            if (step == null) {
                return;
            }

            float max = step.getMax();
            float min = step.getMin();
            float pinValue;
            String strValue = step.getValue();
            // An unset value starts from min, so with min 0 and step 1 the first increment yields
            // 1.
            if (TextUtils.isEmpty(strValue)) {
                pinValue = min;
            } else {
                // Unparsable text also falls back to min; with range mapping on, the stored value
                // is converted into the widget's range before stepping, using the hardware model
                // found for this project and widget.
                pinValue = SafeParser.parseFloatOrDefault(strValue, min);
                if (step.isRangeMappingOn()) {
                    pinValue = PinRangeMapper.rangeMapFloatForWidget(
                            HardwareModelsManager.getInstance().getModelByWidget(project, step), step, pinValue);
                }
            }
            // Steps in widget units, e.g. value 4, step 2, decrement gives 4 + 2 * -1 = 2.
            pinValue += (step.getStep() * stepSign);

            float from = min;
            float to = max;
            // Min may exceed max; ordering the bounds lets one set of wrap and clamp checks serve
            // both, e.g. min 10, max 0 gives from 0, to 10.
            if (Float.compare(from, to) > 0) {
                float temp = from;
                from = to;
                to = temp;
            }

            // Loop mode wraps to the opposite end: for range 0..10 with step 1, 10 stepped up
            // gives 11, which becomes 0, and 0 stepped down gives -1, which becomes 10.
            if (step.isLoopOn()) {
                float rounded = pinValue;
                if (Float.compare(rounded, to) > 0) {
                    rounded = from;
                }
                if (Float.compare(rounded, from) < 0) {
                    rounded = to;
                }
                pinValue = rounded;
            } else {
                // Without loop the value is clamped, so in range 0..10 an 11 becomes 10 and a -1
                // becomes 0.
                if (Float.compare(pinValue, to) > 0) {
                    pinValue = to;
                }
                if (Float.compare(pinValue, from) < 0) {
                    pinValue = from;
                }
            }

            if (valueView != null) {
                valueView.setText(format.format(pinValue));
            }

            float widgetValue = pinValue;
            // Undoes the mapping applied after parsing, so the model keeps the value in its own
            // range rather than the widget's.
            if (step.isRangeMappingOn()) {
                widgetValue = PinRangeMapper.reverseMapFloatForWidget(
                        HardwareModelsManager.getInstance().getModelByWidget(project, step), step, pinValue);
            }

            step.setValue(valueFormat.format(widgetValue));
            // Without a dispatcher or a pin nothing is sent, though the model value has already
            // been updated.
            if (dispatcher != null && step.isPinNotEmpty()) {
                // Send-step mode sends the signed step amount as float text, e.g. "-0.5" for a
                // decrement of 0.5, rather than the new value.
                if (step.isSendStep()) {
                    dispatcher.onServerAction(WriteValueAction.obtain(step, stepSign * step.getStep() + "", project.getId()));
                } else {
                    dispatcher.onServerAction(WriteValueAction.obtain(step, project.getId()));
                }
            }
        }
    }
    //</editor-fold>

    public StepWidgetController() {
        this(WidgetType.STEP);
    }

    StepWidgetController(WidgetType widgetType) {
        // STEP gets the standard layout; any other type passed in gets the variant layout.
        super(widgetType == WidgetType.STEP ? LayoutIds.stepWidget : LayoutIds.stepWidgetVariant, widgetType.getTitleResId());
        valueFormat = ValueFormats.createPatternFormat("#.##");
    }

    @Override
    public void onWidgetUpdate(View view, Project project, Widget step) {
        updateLabel(view, step);

        Step stepWidget = (Step) step;
        int color = stepWidget.getColor();

        // Arrow mode uses fixed arrow drawables; otherwise getArrowResource supplies the icons.
        // Both buttons are tinted with the widget color.
        if (stepWidget.isArrowsOn()) {
            decrementButton.setImageResource(Drawables.stepArrowDecrement);
        } else {
            decrementButton.setImageResource(getArrowResource(true));
        }
        decrementButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Rebinding on every update keeps clicks working on the current Step and project.
        StepClickListener clickListener = (StepClickListener) decrementButton.getOnClickListener();
        clickListener.bindStep(project, stepWidget);

        if (stepWidget.isArrowsOn()) {
            incrementButton.setImageResource(Drawables.stepArrowIncrement);
        } else {
            incrementButton.setImageResource(getArrowResource(false));
        }
        incrementButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        clickListener = (StepClickListener) incrementButton.getOnClickListener();
        clickListener.bindStep(project, stepWidget);

        if (stepWidget.isShowValueOn()) {
            float pinValue;
            String strValue = stepWidget.getValue();
            float min = stepWidget.getMin();
            String valueString;
            // A null value shows min; otherwise the text is parsed with min as fallback and
            // range-mapped as in a click, so both paths show the same number.
            if (strValue != null) {
                pinValue = SafeParser.parseFloatOrDefault(strValue, min);
                if (stepWidget.isRangeMappingOn()) {
                    pinValue = PinRangeMapper.rangeMapFloatForWidget(
                            HardwareModelsManager.getInstance().getModelByWidget(project, stepWidget), stepWidget, pinValue);
                }
                valueString = valueFormat.format(pinValue);
            } else {
                valueString = valueFormat.format(min);
            }
            setLabelText(valueString);
            showLabel();
        } else {
            hideLabel();
        }
    }

    /**
     * left true selects the decrement icon; subclasses may override to supply other drawables.
     */
    protected int getArrowResource(boolean left) {
        return left ? Drawables.stepDecrement : Drawables.stepIncrement;
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        super.onApplyTheme(context, view, themesManager, appTheme, widget);

        Body body = appTheme.widgetSettings.body;
        // The separator takes the theme body's separator color combined with its alpha.
        int accentColor = appTheme.parseColor(body.getSeparatorColor(), body.getSeparatorAlpha());

        separatorView.setBackgroundColor(accentColor);
    }

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget widget) {
        super.onBindViews(context, view, project, widget);
        TextView label = getPinLabel();

        separatorView = view.findViewById(ResourceIdsPrimary.stepSeparator);

        decrementButton = view.findViewById(ResourceIdsPrimary.stepDecrementButton);
        // Each listener keeps the pin label so a click can update the shown value without a full
        // widget update.
        decrementButton.setOnClickListener(new StepClickListener(label, valueFormat, -1));

        incrementButton = view.findViewById(ResourceIdsPrimary.stepIncrementButton);
        incrementButton.setOnClickListener(new StepClickListener(label, valueFormat, 1));
    }

    @Override
    protected void onUnbindViews(View view) {
        super.onUnbindViews(view);

        // Clearing before detaching leaves each listener with no Step, label or format, so a click
        // that still arrives does nothing.
        if (decrementButton.getOnClickListener() != null) {
            ((StepClickListener) decrementButton.getOnClickListener()).clearReferences();
            decrementButton.setOnClickListener(null);
        }

        if (incrementButton.getOnClickListener() != null) {
            ((StepClickListener) incrementButton.getOnClickListener()).clearReferences();
            incrementButton.setOnClickListener(null);
        }

        decrementButton = null;
        incrementButton = null;
        separatorView = null;
    }

    @Override
    public void setActionHandler(View view, ActionHandler dispatcher) {
        super.setActionHandler(view, dispatcher);

        // Both listeners receive the dispatcher; the null checks skip a button whose listener has
        // already been removed.
        if (decrementButton.getOnClickListener() != null) {
            ((StepClickListener) decrementButton.getOnClickListener()).setDispatcher(dispatcher);
        }

        if (incrementButton.getOnClickListener() != null) {
            ((StepClickListener) incrementButton.getOnClickListener()).setDispatcher(dispatcher);
        }
    }

}
