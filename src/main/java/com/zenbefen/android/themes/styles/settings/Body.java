/*
 * Holds body-area theme values: background and illustration background colors, separator color and
 * alpha, label and prompt text style names, warm and cold gradient arrays, and a customized
 * palette. The two-argument constructor derives a variant from an existing Body. It carries
 * scalars and style names over, passes both gradients through ArrayUtils.copy, and takes the
 * palette from its argument rather than from the source. Getters return fields as stored, arrays
 * included.
 */
package com.zenbefen.android.themes.styles.settings;

import arrays.ArrayUtils;

public class Body {

    private int backgroundColor;
    private int illustrationsBackgroundColor;
    private int separatorColor;
    private float separatorAlpha;
    private String labelTextStyle;
    private String promptTextStyle;
    private int[] warmGradient;
    private int[] coldGradient;

    private int[] customizedPalette;

    public Body() {

    }

    /**
     * The palette array is kept as passed, so later writes to it by the caller show through
     * getCustomizedPalette. The source body must be non-null.
     */
    public Body(Body body, int[] palette) {
        this.backgroundColor = body.backgroundColor;
        this.illustrationsBackgroundColor = body.illustrationsBackgroundColor;
        this.separatorColor = body.separatorColor;
        this.separatorAlpha = body.separatorAlpha;
        this.labelTextStyle = body.labelTextStyle;
        this.promptTextStyle = body.promptTextStyle;
        this.customizedPalette = palette;
        this.warmGradient = ArrayUtils.copy(body.warmGradient);
        this.coldGradient = ArrayUtils.copy(body.coldGradient);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int[] getColdGradient() {
        return coldGradient;
    }

    public int[] getCustomizedPalette() {
        return customizedPalette;
    }

    public int getIllustrationsBackgroundColor() {
        return illustrationsBackgroundColor;
    }

    public String getLabelTextStyle() {
        return labelTextStyle;
    }

    public String getPromptTextStyle() {
        return promptTextStyle;
    }

    public float getSeparatorAlpha() {
        return separatorAlpha;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public int[] getWarmGradient() {
        return warmGradient;
    }

}
