/*
 * An accelerometer widget: a colored one-pin sensor with the shared write frequency and nothing
 * added.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;

public class AccelerometerSensor extends AbstractColorOnePinSensor {

    public AccelerometerSensor() {
        super(WidgetType.ACCELEROMETER);
    }
}
