/*
 * Holds the settings of a gauge widget bound to one pin with a color range, adding a polling
 * interval, a value format string and a font size to what ColorRangedOnePinWidget already keeps.
 * The frequency and lastRequestTS pair implements FrequencyWidget. The copy, isChanged and
 * setProperty methods each deal with the gauge's own fields first and then hand over to the
 * superclass.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

public final class Gauge extends ColorRangedOnePinWidget implements FrequencyWidget {

    public static final int MIN_WIDTH = 4;
    public static final int MIN_HEIGHT = 3;

    private int frequency;

    /**
     * Marked transient, so it is skipped by Java serialization, and copy leaves it untouched; it
     * only records the last request time set through setLastRequestTS.
     */
    private transient long lastRequestTS;

    private String valueFormatting;

    private FontSize fontSize;

    /**
     * The defaults here, 1000 for frequency and MEDIUM for fontSize, are the same values isChanged
     * compares against, so the two must be kept in step.
     */
    public Gauge() {
        super(WidgetType.GAUGE);
        this.frequency = 1000;
        this.fontSize = FontSize.MEDIUM;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Gauge) {
            Gauge gauge = (Gauge) widget;
            this.frequency = gauge.frequency;
            this.valueFormatting = gauge.valueFormatting;
            this.fontSize = gauge.fontSize;
        }
    }

    /**
     * Reports a change as soon as frequency or fontSize differs from its constructor default;
     * otherwise the answer comes from the superclass.
     */
    @Override
    public boolean isChanged(Project project) {
        if (frequency != 1000) {
            return true;
        }
        if (fontSize != FontSize.MEDIUM) {
            return true;
        }

        return super.isChanged(project);
    }

    /**
     * Only VALUE_FORMATTING is handled here, and the raw string is stored as given; every other
     * property falls through to the superclass.
     */
    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case VALUE_FORMATTING: {
                this.valueFormatting = value;
                return true;
            }
        }
        return super.setProperty(property, value);
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public String getValueFormatting() {
        return valueFormatting;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setFrequency(int value) {
        this.frequency = value;
    }

    @Override
    public long getLastRequestTS() {
        return lastRequestTS;
    }

    @Override
    public void setLastRequestTS(long time) {
        this.lastRequestTS = time;
    }
}
