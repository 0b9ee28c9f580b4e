/*
 * Less-than condition tagged LT. It adds no fields, so its state beyond the type and its parcel
 * layout come from DoubleValueCondition; CREATOR lets Android rebuild it from a Parcel.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

public class LessThan extends DoubleValueCondition {

    public LessThan() {
        super(ConditionType.LT);
    }

    private LessThan(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LessThan> CREATOR = new Parcelable.Creator<LessThan>() {
        @Override
        public LessThan createFromParcel(Parcel in) {
            return new LessThan(in);
        }

        @Override
        public LessThan[] newArray(int size) {
            return new LessThan[size];
        }
    };
}
