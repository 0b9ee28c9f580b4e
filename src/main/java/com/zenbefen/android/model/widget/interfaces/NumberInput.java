/*
 * Models a numeric input widget on one pin with a range from its ranged base class, adding a
 * suffix, a step size, a loop flag and a font size. copy carries all four over, and setProperty
 * updates only the suffix and the step. isChanged counts the widget as changed when any of the
 * four differs from its default: medium font, loop off, empty suffix, step 1.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import app.util.SafeParser;

public class NumberInput extends ColorRangedOnePinWidget {

    private String suffix;
    /**
     * Default step; isChanged treats any other value as a change.
     */
    private float step = 1;
    private boolean isLoopOn = false;

    private FontSize fontSize = FontSize.MEDIUM;

    public NumberInput() {
        super(WidgetType.NUMBER_INPUT);
    }

    @Override
    public void copy(Widget input) {
        super.copy(input);
        if (input instanceof NumberInput) {
            NumberInput widget = (NumberInput) input;
            this.suffix = widget.suffix;
            this.step = widget.step;
            this.isLoopOn = widget.isLoopOn;
            this.fontSize = widget.fontSize;
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public float getStep() {
        return step;
    }

    public String getSuffix() {
        return suffix;
    }

    public boolean isLoopOn() {
        return isLoopOn;
    }

    @Override
    public boolean isChanged(Project project) {
        if (fontSize != FontSize.MEDIUM || isLoopOn) {
            return true;
        }

        if (!TextUtils.isEmpty(suffix)) {
            return true;
        }

        // An exact float comparison, so a step of 0.5 counts as a change and 1.0 does not.
        if (Float.compare(step, 1F) != 0) {
            return true;
        }

        return super.isChanged(project);
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setLoopOn(boolean loopOn) {
        isLoopOn = loopOn;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case SUFFIX:
                // Stored as given, null included; an empty suffix is treated as unchanged.
                suffix = value;
                return true;
            case STEP:
                // Unparsable text keeps the current step. For example, "abc" leaves 1 and "0.5"
                // sets 0.5, and the call reports success either way.
                step = SafeParser.parseFloatOrDefault(value, step);
                return true;
            default:
                return super.setProperty(property, value);
        }
    }

}
