/*
 * A Slider that passes only the VERTICAL_SLIDER widget type up.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.enums.WidgetType;

public class VerticalSlider extends Slider {

    public VerticalSlider() {
        super(WidgetType.VERTICAL_SLIDER);
    }
}
