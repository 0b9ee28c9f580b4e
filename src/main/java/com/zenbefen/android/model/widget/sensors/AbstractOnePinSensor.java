/*
 * Gives plain one-pin sensor widgets a write frequency, set to 100 when they are built. copy first
 * lets OnePinWidget copy its fields, then takes the frequency from any WriteFrequencyWidget
 * source, whatever its concrete class.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

abstract class AbstractOnePinSensor extends OnePinWidget
        implements WriteFrequencyWidget {

    private int frequency;

    AbstractOnePinSensor(WidgetType widgetType) {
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
