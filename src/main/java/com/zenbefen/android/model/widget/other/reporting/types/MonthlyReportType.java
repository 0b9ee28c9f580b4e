/*
 * Extends the daily schedule with a day-of-month number and appends it to the parcel after the
 * inherited fields. The Parcel constructor reads the base fields first and then dayOfMonth,
 * matching writeToParcel. Changing one order without the other corrupts every restored report.
 */
package com.zenbefen.android.model.widget.other.reporting.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Runs once a month on dayOfMonth at atTime.
 */
public class MonthlyReportType extends DailyReportType {

    public static final Parcelable.Creator<MonthlyReportType> CREATOR =
            new Parcelable.Creator<MonthlyReportType>() {
                @Override
                public MonthlyReportType createFromParcel(Parcel parcel) {
                    return new MonthlyReportType(parcel);
                }

                @Override
                public MonthlyReportType[] newArray(int size) {
                    return new MonthlyReportType[size];
                }
            };

    /**
     * Starts at 1 so a new report has a usable day; nothing here checks the range.
     */
    public int dayOfMonth = 1;

    public MonthlyReportType() {
        super(Type.MONTHLY);
    }

    /**
     * Package-private, so outside this package instances come back only through CREATOR.
     */
    MonthlyReportType(Parcel parcel) {
        super(parcel);
        this.dayOfMonth = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.dayOfMonth);
    }
}
