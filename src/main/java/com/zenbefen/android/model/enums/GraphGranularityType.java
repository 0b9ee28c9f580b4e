/*
 * Maps each graph step to its length in milliseconds for time arithmetic.
 */
package com.zenbefen.android.model.enums;

/**
 * Time step of graph points; scale is the step length in milliseconds.
 */
public enum GraphGranularityType {

    /**
     * The L suffix keeps scale a long, so GraphPeriod's count * scale is computed in long.
     */
    SECOND(1000L),
    MINUTE(60 * 1000L),
    HOURLY(60 * 60 * 1000L),
    DAILY(24 * 60 * 60 * 1000L);

    public final long scale;

    GraphGranularityType(long scale) {
        this.scale = scale;
    }
}
