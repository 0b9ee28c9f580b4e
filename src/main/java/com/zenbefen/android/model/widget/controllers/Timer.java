/*
 * Models a timer widget on one colored pin that holds a start time and a stop time, each paired
 * with a value string, plus a low/high range and a font size. Times use -1 to mean not set, and
 * prepareForExport resets both to -1. isChanged reports true once either time is set, the font
 * leaves MEDIUM or the range leaves 0 to 1; otherwise it asks the base class. setProperty handles
 * MIN and MAX itself and passes everything else to the base class.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import app.util.SafeParser;

import com.google.gson.annotations.SerializedName;

public final class Timer extends ColorOnePinWidget {

    /**
     * Shared by the field initializers and isChanged. As ints they widen to float in the
     * Float.compare calls.
     */
    private static final int DEFAULT_LOW = 0;
    private static final int DEFAULT_HIGH = 1;
    /**
     * -1 marks an unset time, and both isChanged and prepareForExport rely on that sentinel.
     */
    private int startTime = -1;
    private String startValue;
    private int stopTime = -1;
    private String stopValue;
    @SerializedName("min")
    private float low = DEFAULT_LOW;
    @SerializedName("max")
    private float high = DEFAULT_HIGH;

    private FontSize fontSize = FontSize.MEDIUM;

    public Timer() {
        super(WidgetType.TIMER);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof Timer) {
            Timer timer = (Timer) widget;
            this.startTime = timer.startTime;
            this.startValue = timer.startValue;
            this.stopTime = timer.stopTime;
            this.stopValue = timer.stopValue;
            this.low = timer.low;
            this.high = timer.high;

            this.fontSize = timer.fontSize;
        }
    }

    @Override
    public boolean isChanged(Project project) {
        // The checks run in order: any set time means changed, then a non-MEDIUM font, then a
        // non-default range. Only a timer passing all three is judged by super.isChanged. Example:
        // startTime 5 returns true at once.
        if (startTime == -1 && stopTime == -1) {
            if (fontSize != FontSize.MEDIUM) {
                return true;
            }

            if (Float.compare(this.high, DEFAULT_HIGH) == 0
                    && Float.compare(this.low, DEFAULT_LOW) == 0) {
                return super.isChanged(project);
            }
        }

        return true;
    }

    @Override
    public void prepareForExport() {
        // Base preparation runs first, then both times drop to -1. Values, range and font are
        // kept.
        super.prepareForExport();

        this.startTime = -1;
        this.stopTime = -1;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String newValue) {
        switch (property) {
            case MIN:
                // The current value is passed as the default, so low or high is given in place of
                // the new value when it isn't taken. The call still returns true.
                this.low = SafeParser.parseFloatOrDefault(newValue, this.low);
                return true;
            case MAX:
                this.high = SafeParser.parseFloatOrDefault(newValue, this.high);
                return true;
            default:
                return super.setProperty(property, newValue);
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getStartValue() {
        return startValue;
    }

    public int getStopTime() {
        return stopTime;
    }

    public String getStopValue() {
        return stopValue;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStartValue(String startValue) {
        this.startValue = startValue;
    }

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }

    public void setStopValue(String stopValue) {
        this.stopValue = stopValue;
    }
}
