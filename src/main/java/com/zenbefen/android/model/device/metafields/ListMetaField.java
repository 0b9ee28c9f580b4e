/*
 * A list meta field of type List; its behaviour comes from AbstractListMetaField, and this class
 * adds only the type and the parcel creator.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

/**
 * One option chosen from a fixed list.
 */
public class ListMetaField extends AbstractListMetaField {

    public ListMetaField() {
        super(MetaFieldType.List);
    }

    /**
     * Reached only through CREATOR.
     */
    private ListMetaField(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ListMetaField> CREATOR = new Parcelable.Creator<ListMetaField>() {
        public ListMetaField createFromParcel(Parcel source) {
            return new ListMetaField(source);
        }

        public ListMetaField[] newArray(int size) {
            return new ListMetaField[size];
        }
    };
}
