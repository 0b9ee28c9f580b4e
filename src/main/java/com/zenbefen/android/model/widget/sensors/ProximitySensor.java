/*
 * A proximity widget on the colored one-pin sensor base, defining the string constants "0" for FAR
 * and "1" for NEAR.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;

public class ProximitySensor extends AbstractColorOnePinSensor {

    public static final String FAR = "0";
    public static final String NEAR = "1";

    public ProximitySensor() {
        super(WidgetType.PROXIMITY);
    }
}
