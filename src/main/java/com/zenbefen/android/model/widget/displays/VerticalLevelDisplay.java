/*
 * Reuses LevelDisplay's settings and behavior unchanged, only registering them under
 * WidgetType.VERTICAL_LEVEL_DISPLAY.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.enums.WidgetType;

public class VerticalLevelDisplay extends LevelDisplay {

    public VerticalLevelDisplay() {
        super(WidgetType.VERTICAL_LEVEL_DISPLAY);
    }

}
