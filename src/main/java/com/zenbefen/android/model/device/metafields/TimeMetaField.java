/*
 * Stores one timestamp in epoch milliseconds as device metadata and formats it for display with
 * Joda-Time. The value is parcelled as a single long after the superclass state, and copy takes it
 * over from another time field.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import org.joda.time.DateTime;

/**
 * A point in time, kept as epoch milliseconds (0 means not set).
 */
public class TimeMetaField extends MetaField {

    private long time;

    public TimeMetaField() {
        super(MetaFieldType.Time);
    }

    private TimeMetaField(Parcel in) {
        super(in);
        this.time = in.readLong();
    }

    @Override
    public void copy(MetaField field) {
        if (field instanceof TimeMetaField) {
            // Fields of other types leave this one unchanged.
            this.time = ((TimeMetaField) field).time;
        }
    }

    @Override
    public String getAsText(boolean isMultiline) {
        // A zero timestamp renders as empty text; any other value is formatted in the default time
        // zone as year-month-day with a 24-hour clock. isMultiline is ignored.
        return time == 0 ? "" : new DateTime(time).toString("yyyy-MM-dd HH:mm");
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.time);
    }

    public static final Parcelable.Creator<TimeMetaField> CREATOR = new Parcelable.Creator<TimeMetaField>() {
        public TimeMetaField createFromParcel(Parcel source) {
            return new TimeMetaField(source);
        }

        public TimeMetaField[] newArray(int size) {
            return new TimeMetaField[size];
        }
    };
}
