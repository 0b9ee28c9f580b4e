/*
 * Base for meta fields whose value is one string; it handles copying, display text, validation and
 * parceling of that string after the base fields.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.text.TextUtils;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

/**
 * A meta field holding one text value.
 */
public abstract class AbstractTextMetaField extends MetaField {

    private String value;

    /**
     * Package-private constructors, so only subclasses in this package extend it.
     */
    AbstractTextMetaField(MetaFieldType type) {
        super(type);
    }

    AbstractTextMetaField(Parcel in) {
        super(in);
        // Read after the base fields, mirroring writeToParcel, which writes the superclass fields
        // first.
        this.value = in.readString();
    }

    @Override
    public void copy(MetaField field) {
        // A field of another class is ignored, leaving the value unchanged.
        if (field instanceof AbstractTextMetaField) {
            this.value = ((AbstractTextMetaField) field).value;
        }
    }

    @Override
    public String getAsText(boolean isMultiline) {
        // Null shows as empty text.
        return value == null ? "" : value;
    }

    @Override
    public boolean validate() {
        // Null and empty both fail validation.
        return !TextUtils.isEmpty(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.value);
    }
}
