/*
 * Holds the look of table rows in public mutable fields, with a copy constructor that recolours as
 * it copies. Only backgroundColor and currentRowColor are compared with goldColor; alphas, sizes
 * and text-style names are copied unchanged, and nothing from WidgetStyle is copied.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

/**
 * Table rows: public fields read directly by the row holder and binder.
 */
public class TableStyle extends WidgetStyle {

    public int backgroundColor;
    public float backgroundAlpha = 1.0f;
    public float unselectedAlpha = 1.0f;
    public int cornersSize;
    public int dividerHeight;
    public int currentRowColor;
    public String nameTextStyle;
    public String valueTextStyle;
    public String messageTextStyle;

    public TableStyle() {
    }

    /**
     * Copies tableStyle; each colour equal to goldColor becomes color.
     */
    public TableStyle(TableStyle tableStyle, int goldColor, int color) {
        // For example, with goldColor 5 and color 9, a source backgroundColor of 5 becomes 9 while
        // 7 stays 7; the test is exact equality.
        this.backgroundColor = tableStyle.backgroundColor == goldColor ? color : tableStyle.backgroundColor;
        this.backgroundAlpha = tableStyle.backgroundAlpha;
        this.unselectedAlpha = tableStyle.unselectedAlpha;
        this.cornersSize = tableStyle.cornersSize;
        this.dividerHeight = tableStyle.dividerHeight;
        this.currentRowColor = tableStyle.currentRowColor == goldColor ? color : tableStyle.currentRowColor;
        this.nameTextStyle = tableStyle.nameTextStyle;
        this.valueTextStyle = tableStyle.valueTextStyle;
        this.messageTextStyle = tableStyle.messageTextStyle;
    }
}
