/*
 * A number meta field of type Number; its value handling comes from AbstractNumberMetaField, and
 * this class only fixes the type and supplies the parcel creator.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

/**
 * A number within min..max in steps of step.
 */
public class NumberMetaField extends AbstractNumberMetaField {

    public NumberMetaField() {
        super(MetaFieldType.Number);
    }

    /**
     * Private and reached only through CREATOR.
     */
    private NumberMetaField(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<NumberMetaField> CREATOR = new Parcelable.Creator<NumberMetaField>() {
        public NumberMetaField createFromParcel(Parcel source) {
            return new NumberMetaField(source);
        }

        public NumberMetaField[] newArray(int size) {
            return new NumberMetaField[size];
        }
    };
}
