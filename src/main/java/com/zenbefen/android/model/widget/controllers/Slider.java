/*
 * Models a slider over one pin's ranged value, with a color, a send-on-release flag, a write
 * frequency, a fraction-digits setting and a flag for showing the value. setProperty handles
 * FRACTION itself and passes everything else up, where MIN and MAX reach the range. isChanged
 * checks the slider's own flags before the parent's range and label checks.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

import app.util.SafeParser;

public class Slider extends ColorRangedOnePinWidget implements WriteFrequencyWidget {

    private boolean sendOnReleaseOn = true;
    private int frequency;
    private int maximumFractionDigits = 0;
    private boolean showValueOn = true;

    public Slider() {
        this(WidgetType.SLIDER);
    }

    /**
     * Lets subclasses reuse the slider fields under another widget type.
     */
    protected Slider(WidgetType type) {
        super(type);
        // Sets the initial color and a frequency of 100 for both constructors; Step sets the same
        // frequency through a field initializer.
        setColor(0xFFFFFFFF);
        setFrequency(100);
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);
        if (w instanceof Slider) {
            Slider that = (Slider) w;
            this.sendOnReleaseOn = that.sendOnReleaseOn;
            this.frequency = that.frequency;
            this.maximumFractionDigits = that.maximumFractionDigits;
            this.showValueOn = that.showValueOn;
        }
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    @Override
    public boolean isChanged(Project project) {
        // The frequency is not compared, so changing only the frequency does not mark the slider
        // changed.
        if (!isSendOnReleaseOn() || isRangeMappingOn() || !showValueOn) return true;
        if (maximumFractionDigits != FRACTION_DISABLED) {
            return true;
        }
        return super.isChanged(project);
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    public boolean isShowValueOn() {
        return showValueOn;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.FRACTION) {
            // Unparseable text becomes 0, FRACTION_DISABLED, and is accepted. "7" lies outside
            // -1..5, so it returns false and keeps the current digits.
            int fraction = SafeParser.parseIntOrDefault(value, 0);
            if (fraction >= FRACTION_AUTO && fraction <= FRACTION_MAX) {
                maximumFractionDigits = fraction;
                return true;
            }
            return false;
        }
        return super.setProperty(property, value);
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    public void setShowValueOn(boolean showValueOn) {
        this.showValueOn = showValueOn;
    }
}
