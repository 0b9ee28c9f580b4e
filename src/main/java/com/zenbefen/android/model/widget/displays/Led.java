/*
 * Declares the LED widget, a one-pin colored widget that adds nothing to ColorOnePinWidget apart
 * from its type.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;

public final class Led extends ColorOnePinWidget {

    public Led() {
        super(WidgetType.LED);
    }
}
