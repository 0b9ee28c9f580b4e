/*
 * A meta field of type MetaFieldType.Shift that holds an array of Shift values. The array is
 * cloned on copy, compared element by element with Shift.equals, and sent through a Parcel as a
 * typed array after the superclass data, which the private constructor reads back with
 * Shift.CREATOR.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import java.util.Arrays;

import arrays.ArrayUtils;

public class ShiftMetaField extends MetaField {

    public static final Parcelable.Creator<ShiftMetaField> CREATOR = new Parcelable.Creator<ShiftMetaField>() {
        @Override
        public ShiftMetaField createFromParcel(Parcel in) {
            return new ShiftMetaField(in);
        }

        @Override
        public ShiftMetaField[] newArray(int size) {
            return new ShiftMetaField[size];
        }
    };

    /**
     * Starts as an empty array; setShifts stores the given array itself without copying it.
     */
    private Shift[] shifts;

    public ShiftMetaField() {
        super(MetaFieldType.Shift);
        this.shifts = new Shift[0];
    }

    private ShiftMetaField(Parcel in) {
        super(in);
        // createTypedArray rebuilds each element through Shift.CREATOR and pairs with the
        // writeTypedArray call in writeToParcel.
        this.shifts = in.createTypedArray(Shift.CREATOR);
    }

    @Override
    public void copy(MetaField field) {
        if (field instanceof ShiftMetaField) {
            // Acts only when the source is also a ShiftMetaField; other field types leave the
            // shifts unchanged.
            this.shifts = ArrayUtils.cloneArray(((ShiftMetaField) field).shifts);
		}
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ShiftMetaField that = (ShiftMetaField) o;

        // Elements are compared with Shift.equals, so arrays with the same names and bounds in the
        // same order are equal.
        if (!Arrays.equals(shifts, that.shifts)) return false;

        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(this.shifts, flags);
    }

    public Shift[] getShifts() {
        return shifts;
    }

    public void setShifts(Shift[] shifts) {
        this.shifts = shifts;
    }
}
