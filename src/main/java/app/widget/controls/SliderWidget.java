/*
 * Renders a slider and maps between the view's 0-based progress and the Slider model's min..max
 * value, with optional pin range mapping and an optional value label. onWidgetUpdate turns the
 * stored value into progress and label text. SliderChangeListener does the reverse on user drags:
 * it stores the value and sends a WriteValueAction either during the drag or on release, depending
 * on the send-on-release setting. One listener exists for the widget's lifetime; it is rebound to
 * the current project and model on each update and cleared on unbind. sliderView is valid only
 * between onBindViews and onUnbindViews.
 */
package app.widget.controls;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Slider;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.slider.BaseSliderView;

import app.ids.ZenbefenLog;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.util.PinRangeMapper;
import app.util.ValueFormats;
import app.widget.base.ActionHandler;
import app.widget.base.TextWidgetView;

import java.text.DecimalFormat;

/**
 * Widget for "Slider".
 */
public class SliderWidget extends TextWidgetView {

    private BaseSliderView sliderView;
    private final SliderChangeListener changeListener;
    /**
     * Used for the label; its decimal places are reset from the model on every update.
     */
    private final DecimalFormat format = ValueFormats.createDecimalFormat();
    /**
     * Last color pushed to the view. onBindViews resets it to 0 so a new view gets the model color
     * again.
     */
    private int color = 0;

    public SliderWidget() {
        this(LayoutIds.sliderWidget);
    }

    SliderWidget(int layoutId) {
        super(layoutId, ResourceIds.resIdV4);
        // Created once and reused across rebinds of the view.
        this.changeListener = new SliderChangeListener();
    }

    @Override
    public void onWidgetUpdate(View widgetLayout, Project project, Widget widget) {
        updateLabel(widgetLayout, widget);

        final Slider slider = (Slider) widget;
        // Points the listener at the current project and model before any user event can use them.
        changeListener.bind(project, slider);

        // The color is pushed only when it changes.
        if (this.color != slider.getColor()) {
            this.color = slider.getColor();
            sliderView.setColor(color);
        }

        float min = slider.getMin();
        float max = slider.getMax();
        boolean mapRange = slider.isRangeMappingOn();

        float mappedMin = min;
        float mappedMax = max;
        // Progress always runs from 0 to |max - min|, so a reversed slider with min 100 and max 0
        // still has a range of 100.
        float maxProgress = Math.abs(mappedMax - mappedMin);
        sliderView.setMax(maxProgress);

        float progress = 0;
        String value = slider.getValue();
        float sliderValue = 0f;
        // value shown in the label: the clamped slider value, or the minimum if there is none
        float shownValue = min;
        // A null or unparseable value leaves progress at 0 and the label at min.
        if (value != null) {
            boolean valueOk = false;
            try {
                sliderValue = Float.parseFloat(value);
                valueOk = true;
            } catch (NumberFormatException error) {
                ZenbefenLog.logError(SliderWidget.class.getSimpleName(), "parse progress", error);
            }
            if (valueOk) {
                // The stored value is in pin units; mapping brings it into the slider's min..max
                // before progress is computed.
                if (mapRange) {
                    HardwareModel boardInfo = HardwareModelsManager.getInstance().getModelByWidget(project, slider);
                    sliderValue = PinRangeMapper.rangeMapFloatForWidget(boardInfo, slider, sliderValue);
                }
                // With min 10 and max 50, a value of 30 shows 30 and gives progress 20. With min
                // 50 and max 10 it also gives progress 50-30 = 20. Only the label value is
                // clamped; equal min and max take the reversed branch.
                if (Float.compare(min, max) < 0) {
                    shownValue = Math.max(mappedMin, Math.min(mappedMax, sliderValue));
                    progress = sliderValue - mappedMin;
                } else {
                    shownValue = Math.max(mappedMax, Math.min(mappedMin, sliderValue));
                    progress = mappedMin - sliderValue;
                }
            }
        }
        sliderView.setProgress(progress);

        // The view is tagged with the pin name, or with null when no pin is found.
        Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, slider);
        if (pin == null) {
            sliderView.setTag(ResourceIdsPrimary.resourceIdLowerQ2, null);
        } else {
            sliderView.setTag(ResourceIdsPrimary.resourceIdLowerQ2, pin.getName());
        }

        // The third argument to formatPinValue is true while the project is not active.
        if (slider.isShowValueOn()) {
            int fractionDigits = slider.getMaximumFractionDigits();
            ValueFormats.setDecimalPlaces(this.format, fractionDigits);
            String text = ValueFormats.formatPinValue(pin, shownValue, !project.isActive(), format);
            setLabelText(text);
            showLabel();
        } else {
            hideLabel();
        }
    }

    @Override
    protected void onApplyTheme(Context context, View widgetLayout, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        // The base theme is applied first, then the slider view and the model color.
        super.onApplyTheme(context, widgetLayout, themesManager, appTheme, widget);
        sliderView.applyTheme(appTheme);

        this.color = ((Slider) widget).getColor();
        sliderView.setColor(color);
    }

    @Override
    protected void onBindViews(Context context, View widgetLayout, Project project, Widget widget) {
        super.onBindViews(context, widgetLayout, project, widget);

        // Forces the next update to set the color on the newly found view.
        color = 0;
        sliderView = (BaseSliderView) widgetLayout.findViewById(ResourceIdsPrimary.resourceIdUpperT1);
        sliderView.setOnSliderChangedListener(changeListener);
    }

    @Override
    protected void onUnbindViews(View widgetLayout) {
        super.onUnbindViews(widgetLayout);
        // Clearing the model first means any event that arrives before the listener is detached
        // returns early.
        changeListener.clear();
        sliderView.setOnSliderChangedListener(null);
        sliderView = null;
    }

    @Override
    public void setActionHandler(View widgetLayout, ActionHandler sender) {
        super.setActionHandler(widgetLayout, sender);

        // Dereferences sliderView, so this must be called while the views are bound.
        if (sliderView.getOnSliderChangedListener() instanceof SliderChangeListener) {
            ((SliderChangeListener) sliderView.getOnSliderChangedListener()).setSender(sender);
        }
    }

    @Override
    public void setEnabledState(View widgetLayout, Project project, final Widget widget, final boolean state) {
        // Only the base behaviour applies; the slider view itself is not enabled or disabled here.
        super.setEnabledState(widgetLayout, project, widget, state);
    }

    /////////////////////////////////////////////////////////
    // Inner classes start
    /////////////////////////////////////////////////////////

    private final class SliderChangeListener implements BaseSliderView.OnSliderChangedListener {

        /**
         * Starts at Integer.MAX_VALUE converted to float, so any first event with a different
         * value passes the duplicate check.
         */
        private float lastValue = Integer.MAX_VALUE;

        private Project project;
        private Slider slider;

        private ActionHandler sender;

        /**
         * Kept separate from the outer label format; it formats both the shown text and the value
         * stored in the model.
         */
        private DecimalFormat format = ValueFormats.createDecimalFormat();

        @Override
        public void onValueChanged(BaseSliderView slider, float value) {
            if (project == null || this.slider == null) {
                return;
            }
            // Repeated values during a drag are dropped, but onValueChangeFinished always applies
            // its value.
            if (Float.compare(value, lastValue) == 0) {
                return;
            }
            lastValue = value;

            applyValue(value);

            // While dragging, values are sent only when send-on-release is off, and are marked not
            // immediate.
            if (!this.slider.isSendOnReleaseOn()) {
                sendAction(false);
            }
        }

        @Override
        public void onValueChangeFinished(BaseSliderView slider, float value) {
            if (project == null || this.slider == null) {
                return;
            }
            // Always applies and stores the final value, even if it equals the last drag value.
            this.lastValue = value;

            applyValue(value);

            if (this.slider.isSendOnReleaseOn()) {
                sendAction(true);
            }
        }

        void clear() {
            this.project = null;
            this.slider = null;
        }

        /**
         * Needs a bound slider and project. Nothing is sent when the pin is empty or there is no
         * sender.
         */
        void sendAction(boolean immediate) {
            if (slider.isPinNotEmpty()) {
                WriteValueAction action = WriteValueAction.obtain(slider, project.getId());
                action.setImmediate(immediate);

                if (sender != null) {
                    sender.onServerAction(action);
                }
            }
        }

        void setSender(ActionHandler sender) {
            this.sender = sender;
        }

        void bind(Project project, Slider slider) {
            this.project = project;
            this.slider = slider;
        }

        void showValue(String value) {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, slider);
            // The third argument is true while the project is not active.
            String string = ValueFormats.withOptionalName(pin == null ? null : pin.getName(), value, !project.isActive());
            setLabelText(string);
        }

        void applyValue(float value) {
            float min = slider.getMin();
            float max = slider.getMax();

            // Progress is measured from min toward max. Min 10, max 50 and progress 20 give 30;
            // min 50, max 10 and progress 20 also give 50-20 = 30.
            float newValue = min + (min < max ? 1 : -1) * value;

            int fractionDigits = slider.getMaximumFractionDigits();
            ValueFormats.setDecimalPlaces(this.format, fractionDigits);
            // Formatted before reverse mapping, so the label shows slider units while the model
            // receives pin units.
            String shownValue = format.format(newValue);

            if (slider.isRangeMappingOn()) {
                HardwareModel boardInfo = HardwareModelsManager.getInstance().getModelByWidget(project, slider);
                newValue = PinRangeMapper.reverseMapFloatForWidget(boardInfo, slider, newValue);
            }

            String stringValue = format.format(newValue);
            // Stored at the model's decimal places, after any reverse mapping.
            slider.setValue(stringValue);
            showValue(shownValue);
        }

    }

    /////////////////////////////////////////////////////////
    // Inner classes end
    /////////////////////////////////////////////////////////

}
