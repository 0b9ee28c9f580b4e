/*
 * A Step created with the VERTICAL_STEP type and nothing else added.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.enums.WidgetType;

public class VerticalStep extends Step {

    public VerticalStep() {
        super(WidgetType.VERTICAL_STEP);
    }
}
