/*
 * Keeps the owner as one text value held by AbstractTextMetaField and accepts it only when it is a
 * non-empty email address.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.device.MetaFieldType;

import validation.EmailValidator;

public class DeviceOwnerMetaField extends AbstractTextMetaField {

    public DeviceOwnerMetaField() {
        super(MetaFieldType.DeviceOwner);
    }

    private DeviceOwnerMetaField(Parcel in) {
        super(in);
    }

    /**
     * Fails on null or empty text before asking EmailValidator, which then decides the result
     * alone.
     */
    @Override
    public boolean validate() {
        String value = getValue();
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        EmailValidator emailValidator = EmailValidator.getInstance();
        return emailValidator.isValid(value);
    }

    /**
     * Adds nothing to the parcel, so the parent's data is all that the parcel constructor reads
     * back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DeviceOwnerMetaField> CREATOR = new Parcelable.Creator<DeviceOwnerMetaField>() {
        public DeviceOwnerMetaField createFromParcel(Parcel source) {
            return new DeviceOwnerMetaField(source);
        }

        public DeviceOwnerMetaField[] newArray(int size) {
            return new DeviceOwnerMetaField[size];
        }
    };
}
