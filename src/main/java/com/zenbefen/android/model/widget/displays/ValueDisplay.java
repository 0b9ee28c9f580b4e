/*
 * Holds the settings of a one-pin, color-ranged value display registered as
 * WidgetType.DIGIT4_DISPLAY, adding a polling interval and a font size. copy and isChanged handle
 * both settings, and the transient lastRequestTS completes the FrequencyWidget contract.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

public final class ValueDisplay extends ColorRangedOnePinWidget implements FrequencyWidget {

    private int frequency;

    private transient long lastRequestTS;

    private FontSize fontSize;

    /**
     * The 1000 and MEDIUM set here are the baseline isChanged compares against.
     */
    public ValueDisplay() {
        super(WidgetType.DIGIT4_DISPLAY);
        this.frequency = 1000;
        this.fontSize = FontSize.MEDIUM;
    }

    /**
     * Copies frequency and font size from another ValueDisplay; lastRequestTS stays with this
     * instance.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof ValueDisplay) {
            ValueDisplay display = (ValueDisplay) widget;
            this.frequency = display.frequency;
            this.fontSize = display.fontSize;
        }
    }

    /**
     * Any frequency other than 1000 or font size other than MEDIUM counts as a change before the
     * superclass is asked.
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

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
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
