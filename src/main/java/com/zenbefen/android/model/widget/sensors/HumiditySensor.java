/*
 * A humidity widget that only sets its type on the shared colored one-pin sensor base.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;

public class HumiditySensor extends AbstractColorOnePinSensor {

    public HumiditySensor() {
        super(WidgetType.HUMIDITY);
    }
}
