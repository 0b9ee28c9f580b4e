/*
 * Adds a day-of-week number to the daily schedule and writes it to the parcel after the inherited
 * fields. The Parcel constructor must read the base fields before dayOfWeek, as writeToParcel
 * writes them. A mismatch shifts every later value.
 */
package com.zenbefen.android.model.widget.other.reporting.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Runs once a week on dayOfWeek (1 = Monday) at atTime.
 */
public class WeeklyReportType extends DailyReportType {

    public static final Parcelable.Creator<WeeklyReportType> CREATOR =
            new Parcelable.Creator<WeeklyReportType>() {
                @Override
                public WeeklyReportType createFromParcel(Parcel parcel) {
                    return new WeeklyReportType(parcel);
                }

                @Override
                public WeeklyReportType[] newArray(int size) {
                    return new WeeklyReportType[size];
                }
            };

    /**
     * Defaults to 1; no range check is made on assignment.
     */
    public int dayOfWeek = 1;

    public WeeklyReportType() {
        super(Type.WEEKLY);
    }

    /**
     * Package-private; other packages restore instances through CREATOR.
     */
    WeeklyReportType(Parcel parcel) {
        super(parcel);
        this.dayOfWeek = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.dayOfWeek);
    }
}
