/*
 * Pairs each size choice with two scale factors that views multiply into their text size.
 */
package com.zenbefen.android.model.enums;

/**
 * Text size a widget shows its value with, as a share of the largest size that fits.
 * AUTO lets the view fit the text (its factors are those of LARGE).
 */
public enum FontSize {

    SMALL(0.5f, 0.35f),
    MEDIUM(0.75f, 0.5f),
    LARGE(1.0f, 0.65f),
    AUTO(1.0f, 0.65f);

    /**
     * Example: MEDIUM with a largest fitting size of 40 gives 40 * 0.75 = 30.
     */
    private final float factor;
    /**
     * Example: SMALL in a view 100 tall gives 100 * 0.35 = 35.
     */
    private final float largeHeightFactor;

    FontSize(float factor, float largeHeightFactor) {
        this.factor = factor;
        this.largeHeightFactor = largeHeightFactor;
    }

    /** Share of the maximum text size. */
    public float getFactor() {
        return factor;
    }

    /** Share of the view height, for views whose text size follows their height. */
    public float getLargeHeightFactor() {
        return largeHeightFactor;
    }
}
