/*
 * Stores a time zone id string as device metadata, shows it as text and parcels it after the
 * superclass state. The string is kept exactly as it was set or read from the parcel; nothing
 * checks that it names a real zone.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

/**
 * The device's time zone as a zone id, e.g. "Europe/Kiev".
 */
public class TimeZoneMetaField extends MetaField {

    private String tz;

    public TimeZoneMetaField() {
        super(MetaFieldType.Tz);
    }

    private TimeZoneMetaField(Parcel in) {
        super(in);
        this.tz = in.readString();
    }

    @Override
    public void copy(MetaField field) {
        if (field instanceof TimeZoneMetaField) {
            // Only another time zone field is copied from, and a null id in the source is copied
            // as null.
            this.tz = ((TimeZoneMetaField) field).tz;
        }
    }

    @Override
    public String getAsText(boolean isMultiline) {
        // A null id renders as empty text, so callers never receive null; isMultiline is ignored.
        return tz == null ? "" : tz;
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.tz);
    }

    public static final Parcelable.Creator<TimeZoneMetaField> CREATOR = new Parcelable.Creator<TimeZoneMetaField>() {
        public TimeZoneMetaField createFromParcel(Parcel source) {
            return new TimeZoneMetaField(source);
        }

        public TimeZoneMetaField[] newArray(int size) {
            return new TimeZoneMetaField[size];
        }
    };
}
