/*
 * Holds one public text-style name, read and written directly. The copy constructor carries over
 * only that name; nothing held by WidgetStyle is copied from the source.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class PlayerStyle extends WidgetStyle {

    public String nameTextStyle;

    public PlayerStyle() {
    }

    /**
     * Copies playerStyle. Its only field is a text-style name, so no colour equals goldColor.
     */
    public PlayerStyle(PlayerStyle playerStyle, int goldColor, int color) {
        this.nameTextStyle = playerStyle.nameTextStyle;
    }
}
