/*
 * A light widget that only sets its type on the shared colored one-pin sensor base.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;

public class LightSensor extends AbstractColorOnePinSensor {

    public LightSensor() {
        super(WidgetType.LIGHT);
    }
}
