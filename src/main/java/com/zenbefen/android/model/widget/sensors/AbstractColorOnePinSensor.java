/*
 * Adds a write frequency to colored one-pin sensor widgets, set to 100 when they are built. copy
 * lets the superclass copy its own fields first, then takes the frequency from any
 * WriteFrequencyWidget, not only from another sensor of this kind.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

abstract class AbstractColorOnePinSensor extends ColorOnePinWidget
        implements WriteFrequencyWidget {

    private int frequency;

    AbstractColorOnePinSensor(WidgetType widgetType) {
        super(widgetType);
        setFrequency(100);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof WriteFrequencyWidget) {
            frequency = ((WriteFrequencyWidget) widget).getFrequency();
        }
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
