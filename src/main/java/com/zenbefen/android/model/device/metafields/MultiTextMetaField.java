/*
 * Holds a list of text values for a MetaFieldType.MultiText field. Each value is copied from
 * another field of the same type, compared element by element, joined into one string for display,
 * and sent through a Parcel as a string array after the superclass data.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import java.util.Arrays;

import arrays.ArrayUtils;
import utils.StringUtils;

public class MultiTextMetaField extends MetaField {

    public static final Parcelable.Creator<MultiTextMetaField> CREATOR = new Parcelable.Creator<MultiTextMetaField>() {
        @Override
        public MultiTextMetaField createFromParcel(Parcel source) {
            return new MultiTextMetaField(source);
        }

        @Override
        public MultiTextMetaField[] newArray(int size) {
            return new MultiTextMetaField[size];
        }
    };

    /**
     * Public and also exposed through getValues and setValues, so callers can swap it out
     * directly; it starts as an empty array, not null.
     */
    public String[] values;

    @Override
    public void copy(MetaField field) {
        if (field instanceof MultiTextMetaField) {
            // Ignores any other field type; the source array is cloned so that replacing it later
            // on the source leaves this field's array as it was.
            this.values = ArrayUtils.cloneArray(((MultiTextMetaField) field).values);
		}
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MultiTextMetaField that = (MultiTextMetaField) o;

        // Arrays.equals compares length and each element in order, and treats two null arrays as
        // equal.
        if (!Arrays.equals(values, that.values)) return false;

        return true;
    }

    @Override
    public String getAsText(boolean isMultiline) {
        // Joins with a newline in multiline mode and with a bare comma otherwise; for example
        // ["a","b"] gives "a,b" or "a\nb".
        return StringUtils.join(values, isMultiline ? '\n' : ',');
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.values);
    }

    public MultiTextMetaField() {
        super(MetaFieldType.MultiText);
        // Starts empty rather than null, so getAsText and writeToParcel have an array to work with
        // on a fresh object.
        this.values = new String[0];
    }

    private MultiTextMetaField(Parcel in) {
        super(in);
        this.values = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

}
