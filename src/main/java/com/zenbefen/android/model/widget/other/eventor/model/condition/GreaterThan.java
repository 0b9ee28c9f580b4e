/*
 * Greater-than condition tagged GT. It adds no fields, so any state beyond the type, and its
 * parceling, come from DoubleValueCondition; CREATOR lets Android rebuild it from a Parcel.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

public class GreaterThan extends DoubleValueCondition {

    public GreaterThan() {
        super(ConditionType.GT);
    }

    private GreaterThan(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GreaterThan> CREATOR = new Parcelable.Creator<GreaterThan>() {
        @Override
        public GreaterThan createFromParcel(Parcel in) {
            return new GreaterThan(in);
        }

        @Override
        public GreaterThan[] newArray(int size) {
            return new GreaterThan[size];
        }
    };
}
