/*
 * Bridge widget model that only passes its widget type to ColorNoPinWidget and adds no state.
 */
package com.zenbefen.android.model.widget.other;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorNoPinWidget;

public final class Bridge extends ColorNoPinWidget {

    public Bridge() {
        super(WidgetType.BRIDGE);
    }

}
