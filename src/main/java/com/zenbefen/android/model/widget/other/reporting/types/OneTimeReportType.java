/*
 * Describes a report over one fixed time span, chosen from five preset lengths in milliseconds,
 * and turns a span into display text. rangeMillis defaults to one day. It is the only field this
 * class adds to the Parcel after the superclass data.
 */
package com.zenbefen.android.model.widget.other.reporting.types;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.reporting.ReportType;

import resources.StringIds;

import java.util.concurrent.TimeUnit;

import arrays.ArraySearch;

public class OneTimeReportType extends ReportType {

    public static final long RANGE_DAY = TimeUnit.DAYS.toMillis(1);
    public static final long RANGE_WEEK = 7 * RANGE_DAY;
    public static final long RANGE_MONTH = 30 * RANGE_DAY;
    public static final long RANGE_3MONTH = 90 * RANGE_DAY;
    public static final long RANGE_6MONTH = 180 * RANGE_DAY;
    /**
     * These values are kept in ascending order for the binary search in getRangeText. They are
     * matched index for index with RANGE_TEXTS, so both arrays must keep the same length and
     * order.
     */
    public static final long[] RANGE_VALUES =
            new long[]{
                RANGE_DAY, RANGE_WEEK, RANGE_MONTH, RANGE_3MONTH, RANGE_6MONTH,
            };
    public static final int[] RANGE_TEXTS =
            new int[]{
                StringIds.one_day,
                StringIds.one_week,
                StringIds.one_month,
                StringIds.three_months,
                StringIds.six_months,
            };

    /**
     * Only an exact match finds its own label. A two-day range, for example, gives a negative
     * index, falls back to index 0 and is described as one day. The chosen label is then placed
     * into the report_interval_msg string.
     */
    public static String getRangeText(Context context, long rangeValue) {
        int index = ArraySearch.binarySearch(RANGE_VALUES, rangeValue);
        if (index < 0) {
            index = 0;
        }

        return context.getString(StringIds.report_interval_msg, context.getString(RANGE_TEXTS[index]));
    }

    public long rangeMillis;

    public OneTimeReportType() {
        super(Type.ONE_TIME);

        this.rangeMillis = RANGE_DAY;
    }

    private OneTimeReportType(Parcel parcel) {
        super(parcel);
        this.rangeMillis = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeLong(this.rangeMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OneTimeReportType> CREATOR =
            new Parcelable.Creator<OneTimeReportType>() {
                @Override
                public OneTimeReportType createFromParcel(Parcel parcel) {
                    return new OneTimeReportType(parcel);
                }

                @Override
                public OneTimeReportType[] newArray(int size) {
                    return new OneTimeReportType[size];
                }
            };
}
