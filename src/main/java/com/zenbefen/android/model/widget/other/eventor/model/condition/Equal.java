/*
 * Equality condition tagged EQ. The class adds no fields, so its parceling is whatever
 * DoubleValueCondition writes and reads, plus the CREATOR Android needs to rebuild it from a
 * Parcel.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

public class Equal extends DoubleValueCondition {

    public Equal() {
        super(ConditionType.EQ);
    }

    private Equal(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Equal> CREATOR = new Parcelable.Creator<Equal>() {
        @Override
        public Equal createFromParcel(Parcel in) {
            return new Equal(in);
        }

        @Override
        public Equal[] newArray(int size) {
            return new Equal[size];
        }
    };
}
