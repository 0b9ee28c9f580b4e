/*
 * A temperature sensor widget with a Celsius flag that is true by default and that copy carries
 * over between temperature sensors.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

public class TemperatureSensor extends AbstractColorOnePinSensor {

    private boolean isCelsius = true;

    public TemperatureSensor() {
        super(WidgetType.TEMPERATURE);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof TemperatureSensor) {
            this.isCelsius = ((TemperatureSensor) widget).isCelsius;
        }
    }

    public static int convertCelciusForFahrengeit(int celcius) {
        // The product is truncated toward zero before 32 is added: 25 gives 45 and then 77, while
        // 1 gives 1.8, truncated to 1, and then 33.
        return (int) (celcius * 9f / 5f) + 32;
    }

    public boolean isCelsius() {
        return isCelsius;
    }

    public void setCelsius(boolean isCelsius) {
        this.isCelsius = isCelsius;
    }
}
