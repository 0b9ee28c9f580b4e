/*
 * Header style data that Gson fills through the no-argument constructor, plus a copy constructor
 * that swaps in a new background color.
 */
package com.zenbefen.android.themes.styles;

public class Header {

    private int backgroundColor;
    private int iconColor;
    private String textStyle;
    private String shadow;

    public Header() {

    }

    /**
     * Copies every field except the background, which takes the given color; header must be
     * non-null.
     */
    public Header(Header header, int color) {
        this.backgroundColor = color;
        this.iconColor = header.iconColor;
        this.textStyle = header.textStyle;
        this.shadow = header.shadow;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getIconColor() {
        return this.iconColor;
    }

    public String getShadow() {
        return this.shadow;
    }

    public String getTextStyle() {
        return this.textStyle;
    }

}
