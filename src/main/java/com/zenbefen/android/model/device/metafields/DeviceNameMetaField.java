/*
 * A text meta field of type DeviceName; everything except its type and parcel creator comes from
 * AbstractTextMetaField.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

/**
 * The device's name as a text meta field; Device.getName/setName go through it.
 */
public class DeviceNameMetaField extends AbstractTextMetaField {

    public DeviceNameMetaField() {
        super(MetaFieldType.DeviceName);
    }

    /**
     * Private and reached only through CREATOR, which rebuilds the field from a Parcel.
     */
    private DeviceNameMetaField(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DeviceNameMetaField> CREATOR = new Parcelable.Creator<DeviceNameMetaField>() {
        public DeviceNameMetaField createFromParcel(Parcel source) {
            return new DeviceNameMetaField(source);
        }

        public DeviceNameMetaField[] newArray(int size) {
            return new DeviceNameMetaField[size];
        }
    };
}
