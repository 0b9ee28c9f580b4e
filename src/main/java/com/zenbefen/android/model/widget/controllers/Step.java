/*
 * Models a stepper over one pin's ranged value, with a step size, flags for arrows, looping,
 * sending the step and showing the value, and a write frequency. isChanged compares each of these
 * with its field initializer before the parent's range and label checks. setProperty handles STEP
 * before passing other properties up.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

import app.util.SafeParser;

public class Step extends ColorRangedOnePinWidget implements WriteFrequencyWidget {

    /**
     * Defaults to 1; isChanged treats any other value, such as 0.5, as a change.
     */
    private float step = 1F;

    private boolean isSendStep;
    private boolean isArrowsOn;
    private boolean isLoopOn;

    private int frequency = 100;
    private boolean showValueOn = true;

    public Step() {
        this(WidgetType.STEP);
    }

    /**
     * Package-private, so only classes in this package can create a step with another type.
     */
    Step(WidgetType type) {
        super(type);
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);
        if (w instanceof Step) {
            Step that = (Step) w;
            this.step = that.step;
            this.isArrowsOn = that.isArrowsOn;
            this.isLoopOn = that.isLoopOn;
            this.isSendStep = that.isSendStep;
            this.frequency = that.frequency;
            this.showValueOn = that.showValueOn;
        }
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    public float getStep() {
        return step;
    }

    @Override
    public boolean isChanged(Project project) {
        // Unlike Slider, a frequency other than 100 marks this widget changed.
        if (isArrowsOn
                || isLoopOn
                || isSendStep
                || !showValueOn
                || frequency != 100
                || Float.compare(step, 1) != 0) {
            return true;
        }

        return super.isChanged(project);
    }

    public boolean isArrowsOn() {
        return isArrowsOn;
    }

    public boolean isLoopOn() {
        return isLoopOn;
    }

    public boolean isSendStep() {
        return isSendStep;
    }

    public boolean isShowValueOn() {
        return showValueOn;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.STEP) {
            // Unparseable text keeps the current step, and nothing checks for a zero or negative
            // step.
            step = SafeParser.parseFloatOrDefault(value, step);
            return true;
        }
        return super.setProperty(property, value);
    }

    public void setArrowsOn(boolean arrowsOn) {
        isArrowsOn = arrowsOn;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLoopOn(boolean loopOn) {
        isLoopOn = loopOn;
    }

    public void setSendStep(boolean sendStep) {
        isSendStep = sendStep;
    }

    public void setShowValueOn(boolean showValueOn) {
        this.showValueOn = showValueOn;
    }

    public void setStep(float step) {
        this.step = step;
    }
}
