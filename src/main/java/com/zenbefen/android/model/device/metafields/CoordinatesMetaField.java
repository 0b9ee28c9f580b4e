/*
 * A meta field holding latitude and longitude, serialized under the JSON keys lat and lon and
 * parceled after the base fields.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import java.util.Locale;

/**
 * A geographic position.
 */
public class CoordinatesMetaField extends MetaField {

    @SerializedName("lat")
    private double latitude;
    @SerializedName("lon")
    private double longitude;

    public CoordinatesMetaField() {
        super(MetaFieldType.Coordinates);
    }

    private CoordinatesMetaField(Parcel in) {
        super(in);
        // Reads latitude then longitude, the order writeToParcel writes them; swapping either side
        // would exchange the two values.
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    @Override
    public void copy(MetaField field) {
        // Copies only from another coordinates field; anything else is ignored.
        if (field instanceof CoordinatesMetaField) {
            CoordinatesMetaField coordinates = (CoordinatesMetaField) field;
            this.latitude = coordinates.latitude;
            this.longitude = coordinates.longitude;
        }
    }

    @Override
    public String getAsText(boolean isMultiline) {
        // Locale.US keeps a dot as the decimal mark on every device; for example, 50.45 and
        // 30.5236 give "50.450000, 30.523600".
        return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<CoordinatesMetaField> CREATOR = new Parcelable.Creator<CoordinatesMetaField>() {
        public CoordinatesMetaField createFromParcel(Parcel source) {
            return new CoordinatesMetaField(source);
        }

        public CoordinatesMetaField[] newArray(int size) {
            return new CoordinatesMetaField[size];
        }
    };
}
