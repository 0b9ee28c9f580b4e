/*
 * Describes each selectable graph period and derives its axis formats and label counts from the
 * span it covers. The span is count times the granularity step, and hasNoDateInFormat compares it
 * with DAY's span to choose between time-only and dated patterns. The format methods return
 * pattern strings for the caller to format timestamps with.
 */
package com.zenbefen.android.model.enums;

import static com.zenbefen.android.model.enums.GraphGranularityType.DAILY;
import static com.zenbefen.android.model.enums.GraphGranularityType.HOURLY;
import static com.zenbefen.android.model.enums.GraphGranularityType.MINUTE;
import static com.zenbefen.android.model.enums.GraphGranularityType.SECOND;

/**
 * Periods of the super graph. tag travels in GET_GRAPH_DATA bodies and in the widget JSON,
 * count is the number of points of one page, granularity the time step of a point.
 * Parcels and sorting use the ordinal, so the order of the constants must stay as it is.
 */
public enum GraphPeriod {

    LIVE("live", "Live", 60, SECOND),
    ONE_HOUR("1h", "1h", 60, MINUTE),
    SIX_HOURS("6h", "6h", 360, MINUTE),
    DAY("1d", "1d", 1440, MINUTE),
    THREE_DAYS("3d", "3d", 4320, MINUTE),
    /**
     * Covers the same 3-day span as THREE_DAYS with 72 hourly points instead of 4320 minute
     * points; the labels are equal and only tag tells them apart.
     */
    THREE_DAYS_HOURLY("3dh", "3d", 72, HOURLY),
    WEEK("1w", "1w", 10080, MINUTE),
    WEEK_HOURLY("1wh", "1w", 168, HOURLY),
    MONTH("1m", "1M", 720, HOURLY),
    THREE_MONTHS("3m", "3M", 2160, HOURLY),
    ONE_YEAR("1y", "1Y", 365, DAILY),
    ONE_YEAR_HOURLY("1yh", "1Y", 8760, HOURLY);

    public final String tag;
    public final String label;
    public final int count;
    public final GraphGranularityType granularity;

    GraphPeriod(String tag, String label, int count, GraphGranularityType granularity) {
        this.tag = tag;
        this.label = label;
        this.count = count;
        this.granularity = granularity;
    }

    /** Periods of a day or less show times only; longer ones show dates. */
    public boolean hasNoDateInFormat() {
        // count is int and scale is long, so the product is long. DAY spans 1440 * 60,000 =
        // 86,400,000 ms; SIX_HOURS at 21,600,000 fits within it, THREE_DAYS at 259,200,000 does
        // not, and ONE_YEAR at 31,536,000,000 would overflow an int.
        return count * granularity.scale <= DAY.count * DAY.granularity.scale;
    }

    public String getTimeFormat(boolean is24HourFormat) {
        // LIVE steps by seconds, so it alone gets a seconds field.
        if (this == LIVE) {
            return is24HourFormat ? "HH:mm:ss" : "hh:mm:ss aa";
        }
        if (hasNoDateInFormat()) {
            return is24HourFormat ? "HH:mm" : "hh:mm aa";
        }
        // Of the longer periods only ONE_YEAR has DAILY steps and drops the time of day; MONTH,
        // for example, gets "dd MMM HH:mm".
        if (granularity == DAILY) {
            return "dd MMM yyyy";
        }
        return is24HourFormat ? "dd MMM HH:mm" : "dd MMM hh:mm aa";
    }

    public String getTimeFormatWithDate(boolean is24HourFormat) {
        // Always the dated pattern, whatever the period.
        return is24HourFormat ? "dd MMM HH:mm" : "dd MMM hh:mm aa";
    }

    public String getShortTimeFormat(boolean is24HourFormat) {
        if (this == LIVE) {
            // The 12-hour LIVE pattern has no am/pm marker, unlike the other 12-hour patterns.
            return is24HourFormat ? "HH:mm:ss" : "hh:mm:ss";
        }
        if (hasNoDateInFormat()) {
            return is24HourFormat ? "HH:mm" : "hh:mm aa";
        }
        // ONE_YEAR shows month and year; the other long periods show day and month.
        return granularity == DAILY ? "MMM yy" : "dd MMM";
    }

    /** Week periods label each day, so they have a fixed label count. */
    public boolean isForcedLabelsCount() {
        return this == WEEK || this == WEEK_HOURLY;
    }

    public int getLabelsCount() {
        // WEEK and WEEK_HOURLY get 7 labels; every other period gets 5.
        return isForcedLabelsCount() ? 7 : 5;
    }
}
