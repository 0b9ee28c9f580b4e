/*
 * Base for widgets that use no pin. isSame always answers false and setValue ignores its input, so
 * pin matching and hardware updates pass these widgets by.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * A widget bound to no pin: hardware values never match it.
 */
public abstract class NoPinWidget extends Widget {

    public NoPinWidget(WidgetType type) {
        super(type);
    }

    protected NoPinWidget() {
        super();
    }

    @Override
    public boolean isSame(int targetId, PinType pinType, int pinIndex, boolean checkAlternatives) {
        return false;
    }

    /**
     * The empty body leaves the widget unchanged for values from any pin.
     */
    @Override
    public void setValue(int targetId, PinType pinType, int pinIndex, String value, boolean isFromPin) {
    }
}
