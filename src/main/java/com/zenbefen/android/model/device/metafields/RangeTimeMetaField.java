/*
 * A meta field of type Range holding two times of day as seconds since midnight, shown as HH:MM -
 * HH:MM and parceled after the base fields.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import java.util.Locale;

/**
 * A daily time range, from and to in seconds of the day.
 */
public class RangeTimeMetaField extends MetaField {

    private int from;
    private int to;

    public RangeTimeMetaField() {
        super(MetaFieldType.Range);
    }

    private RangeTimeMetaField(Parcel in) {
        super(in);
        // Reads from then to, matching the order writeToParcel writes them.
        this.from = in.readInt();
        this.to = in.readInt();
    }

    @Override
    public void copy(MetaField field) {
        // Only another range field is copied; other classes leave the values unchanged.
        if (field instanceof RangeTimeMetaField) {
            RangeTimeMetaField range = (RangeTimeMetaField) field;
            this.from = range.from;
            this.to = range.to;
        }
    }

    @Override
    public String getAsText(boolean isMultiline) {
        // Example: from 30600 and to 64800 give "08:30 - 18:00".
        return format(from) + " - " + format(to);
    }

    private static String format(int seconds) {
        // Hours are the whole hours and minutes the remainder; leftover seconds are dropped, so
        // 30659 also shows as 08:30.
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, (seconds % 3600) / 60);
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    /**
     * No range check; any int is stored as given.
     */
    public void setFrom(int from) {
        this.from = from;
    }

    public void setTo(int to) {
        this.to = to;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.from);
        dest.writeInt(this.to);
    }

    public static final Parcelable.Creator<RangeTimeMetaField> CREATOR = new Parcelable.Creator<RangeTimeMetaField>() {
        public RangeTimeMetaField createFromParcel(Parcel source) {
            return new RangeTimeMetaField(source);
        }

        public RangeTimeMetaField[] newArray(int size) {
            return new RangeTimeMetaField[size];
        }
    };
}
