/*
 * Holds the text that a string-equality condition compares against, and carries it through an
 * Android Parcel. writeToParcel writes the base fields first and value after them, so the private
 * Parcel constructor must read in that same order. CREATOR is the entry point that rebuilds an
 * instance.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

public class StringEqual extends BaseCondition {

    public String value;

    public StringEqual() {
        super(ConditionType.STR_EQUAL);
    }

    /**
     * Reached only through CREATOR. Reading value before super(in) would shift every field.
     */
    private StringEqual(Parcel in) {
        super(in);
        value = in.readString();
    }

    @Override
    public boolean isEmpty() {
        // Only a null value counts as empty.
        return value == null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<StringEqual> CREATOR = new Parcelable.Creator<StringEqual>() {
        @Override
        public StringEqual createFromParcel(Parcel in) {
            return new StringEqual(in);
        }

        @Override
        public StringEqual[] newArray(int size) {
            return new StringEqual[size];
        }
    };
}
