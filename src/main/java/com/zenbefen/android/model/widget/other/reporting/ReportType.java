/*
 * Describes how often a report runs: the nested enum maps each schedule kind to a label, a
 * concrete report type class and a fresh instance of that class. The abstract base keeps the kind
 * and writes it to a Parcel as a single int that subclasses read before their own fields.
 */
package com.zenbefen.android.model.widget.other.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.reporting.types.DailyReportType;
import com.zenbefen.android.model.widget.other.reporting.types.MonthlyReportType;
import com.zenbefen.android.model.widget.other.reporting.types.OneTimeReportType;
import com.zenbefen.android.model.widget.other.reporting.types.WeeklyReportType;

public abstract class ReportType implements Parcelable {

    public enum Type {
        ONE_TIME, DAILY, WEEKLY, MONTHLY;

        /**
         * Matches the constant's name exactly, so "DAILY" finds DAILY, but "daily", null or any
         * unknown text falls back to ONE_TIME.
         */
        public static Type find(String typeString) {
            Type[] values = values();
            for (Type type : values) {
                if (type.toString().equals(typeString)) {
                    return type;
                }
            }

            return ONE_TIME;
        }

        public ReportType create() {
            // ONE_TIME is the only constant not listed, so it takes the default branch; create,
            // getReportClass and getLabel must keep the same mapping for each constant.
            switch (this) {
                case DAILY: {
                    return new DailyReportType();
                }
                case WEEKLY: {
                    return new WeeklyReportType();
                }
                case MONTHLY: {
                    return new MonthlyReportType();
                }
                default: {
                    return new OneTimeReportType();
                }
            }
        }

        public Class<? extends ReportType> getReportClass() {
            switch (this) {
                case DAILY:
                    return DailyReportType.class;
                case WEEKLY:
                    return WeeklyReportType.class;
                case MONTHLY:
                    return MonthlyReportType.class;
                default: {
                    return OneTimeReportType.class;
                }
            }
        }

        public String getLabel() {
            switch (this) {
                case DAILY: {
                    return "Daily";
                }
                case WEEKLY: {
                    return "Weekly";
                }
                case MONTHLY: {
                    return "Monthly";
                }
                default: {
                    return "One-Time";
                }
            }
        }

    }

    private Type type;

    public ReportType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes -1 for a missing type, else the ordinal, e.g. WEEKLY becomes 2; reordering the
        // enum constants would change what stored parcels read back as.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected ReportType(Parcel in) {
        // Must be read first, mirroring the base write in writeToParcel, before any subclass reads
        // its own fields.
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
    }

}
