/*
 * Holds the settings of a daily report on top of the shared ReportType fields and moves them
 * through an Android Parcel or through Gson. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, after the superclass part, so the two must change together.
 */
package com.zenbefen.android.model.widget.other.reporting.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.reporting.ReportDuration;
import com.zenbefen.android.model.widget.other.reporting.ReportType;

import com.google.gson.annotations.SerializedName;

public class DailyReportType extends ReportType {

    public static final Parcelable.Creator<DailyReportType> CREATOR =
            new Parcelable.Creator<DailyReportType>() {
                @Override
                public DailyReportType createFromParcel(Parcel parcel) {
                    return new DailyReportType(parcel);
                }

                @Override
                public DailyReportType[] newArray(int size) {
                    return new DailyReportType[size];
                }
            };

    public long atTime;

    @SerializedName("durationType")
    public ReportDuration duration = ReportDuration.CUSTOM;
    public long startTs;
    public long endTs;

    public DailyReportType() {
        this(Type.DAILY);
    }

    DailyReportType(Type type) {
        super(type);

        this.atTime = 0;
        this.startTs = 0;
        this.endTs = 0;
    }

    DailyReportType(Parcel parcel) {
        super(parcel);

        this.atTime = parcel.readLong();
        // The duration travels as its enum ordinal, with -1 standing for null. Reordering the
        // ReportDuration constants changes what saved parcels decode to.
        int durationSaved = parcel.readInt();
        this.duration = durationSaved == -1 ? null : ReportDuration.values()[durationSaved];
        this.startTs = parcel.readLong();
        this.endTs = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        parcel.writeLong(this.atTime);
        parcel.writeInt(this.duration == null ? -1 : this.duration.ordinal());
        parcel.writeLong(this.startTs);
        parcel.writeLong(this.endTs);
    }
}
