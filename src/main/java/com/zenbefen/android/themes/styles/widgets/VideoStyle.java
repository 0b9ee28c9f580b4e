/*
 * Holds two colours and three text-style names for the URL, error and empty cases, all read-only.
 * The copy constructor builds a new style that differs only in its button colour; anything
 * WidgetStyle holds is not copied from the source.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.styles.WidgetStyle;

public class VideoStyle extends WidgetStyle {

    private int buttonColor;
    private int backgroundColor;
    private String urlTextStyle;
    private String errorTextStyle;
    private String emptyTextStyle;

    public VideoStyle() {
    }

    /**
     * Copies videoStyle with another button colour.
     */
    public VideoStyle(VideoStyle videoStyle, int buttonColor) {
        // A null videoStyle throws a NullPointerException on the next line.
        this.buttonColor = buttonColor;
        this.backgroundColor = videoStyle.backgroundColor;
        this.urlTextStyle = videoStyle.urlTextStyle;
        this.errorTextStyle = videoStyle.errorTextStyle;
        this.emptyTextStyle = videoStyle.emptyTextStyle;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getUrlTextStyle() {
        return urlTextStyle;
    }

    public String getErrorTextStyle() {
        return errorTextStyle;
    }

    public String getEmptyTextStyle() {
        return emptyTextStyle;
    }
}
