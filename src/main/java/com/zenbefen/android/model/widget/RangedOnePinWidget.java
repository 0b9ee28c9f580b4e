/*
 * Holds a float min/max range for a one-pin widget, with defaults that depend on the hardware
 * model through the widget type. initTargetModel resets the range to a model's defaults.
 * onTargetModelChanged moves the range to the new model only when it still sits at the old model's
 * defaults. isChanged compares the range with the defaults of the model found for the widget in a
 * project, and setProperty adds MIN and MAX to the parent's string-based property setting.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;

import app.util.SafeParser;

public abstract class RangedOnePinWidget extends OnePinWidget {

    /**
     * Starts at Widget's 0 and 255 until initTargetModel, copy or a setter replaces it.
     */
    private float min = DEFAULT_MIN;
    private float max = DEFAULT_MAX;

    /**
     * When true, isChanged reports a change whatever the range holds.
     */
    private boolean rangeMappingOn;

    RangedOnePinWidget(WidgetType type) {
        super(type);
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);
        // Range fields are copied only from another ranged widget; other sources leave them as
        // they are.
        if (w instanceof RangedOnePinWidget) {
            RangedOnePinWidget that = (RangedOnePinWidget) w;
            this.min = that.min;
            this.max = that.max;
            this.rangeMappingOn = that.rangeMappingOn;
        }
    }

    @Override
    public void initTargetModel(HardwareModel targetModel) {
        // Overwrites any custom range, unlike onTargetModelChanged, which keeps one.
        WidgetType widgetType = getType();
        min = widgetType.getDefaultMinValue(targetModel);
        max = widgetType.getDefaultMaxValue(targetModel);
    }

    @Override
    public boolean isChanged(Project project) {
        if (rangeMappingOn) {
            return true;
        }

        HardwareModelsManager hardwareManager = HardwareModelsManager.getInstance();
        // When no model is found the range is not compared, and only the parent's checks decide.
        HardwareModel modelByWidget = hardwareManager.getModelByWidget(project, this);
        if (modelByWidget != null) {
            WidgetType type = getType();
            int defaultMin = type.getDefaultMinValue(modelByWidget);
            int defaultMax = type.getDefaultMaxValue(modelByWidget);

            // Float.compare treats -0.0 and 0.0 as different, so a min of -0.0 counts as changed
            // against a default of 0.
            if (Float.compare(min, defaultMin) != 0
                    || Float.compare(max, defaultMax) != 0) {
                return true;
            }
        }

        return super.isChanged(project);
    }

    @Override
    public boolean onTargetModelChanged(HardwareModel prevTargetModel, HardwareModel newTargetModel) {
        boolean changed = super.onTargetModelChanged(prevTargetModel, newTargetModel);

        WidgetType type = getType();
        int defaultMin = type.getDefaultMinValue(newTargetModel);
        int defaultMax = type.getDefaultMaxValue(newTargetModel);
        // when the range differs from the new model's defaults but still holds the previous model's
        // defaults, adopt the new model's defaults; a custom range is kept
        if (Float.compare(this.min, defaultMin) != 0
                || Float.compare(this.max, defaultMax) != 0) {

            // Example: previous defaults 0..1023 and new defaults 0..255; a range of 0..1023
            // becomes 0..255 and reports a change, while 10..500 stays as it is.
            int prevDefaultMin = type.getDefaultMinValue(prevTargetModel);
            int prevDefaultMax = type.getDefaultMaxValue(prevTargetModel);
            if (Float.compare(this.min, prevDefaultMin) == 0
                    && Float.compare(this.max, prevDefaultMax) == 0) {
                this.min = defaultMin;
                this.max = defaultMax;
                changed = true;
            }
        }

        return changed;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // A property the parent accepts is not examined here, so MIN and MAX reach this code only
        // when no parent handles them.
        if (super.setProperty(property, value)) return true;

        if (property == WidgetProperty.MIN) {
            // An unparseable value keeps the current bound, and nothing checks that min stays
            // below max.
            min = SafeParser.parseFloatOrDefault(value, min);
            return true;
        }
        if (property == WidgetProperty.MAX) {
            max = SafeParser.parseFloatOrDefault(value, max);
            return true;
        }
        return false;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public boolean isRangeMappingOn() {
        return rangeMappingOn;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setRangeMappingOn(boolean rangeMappingOn) {
        this.rangeMappingOn = rangeMappingOn;
    }
}
