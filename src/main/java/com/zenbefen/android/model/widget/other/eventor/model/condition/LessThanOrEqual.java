/*
 * Less-than-or-equal condition tagged LTE. It declares no fields, so whatever it parcels beyond
 * the type tag is written and read by DoubleValueCondition; CREATOR rebuilds instances from a
 * Parcel.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

public class LessThanOrEqual extends DoubleValueCondition {

    public LessThanOrEqual() {
        super(ConditionType.LTE);
    }

    private LessThanOrEqual(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LessThanOrEqual> CREATOR = new Parcelable.Creator<LessThanOrEqual>() {
        @Override
        public LessThanOrEqual createFromParcel(Parcel in) {
            return new LessThanOrEqual(in);
        }

        @Override
        public LessThanOrEqual[] newArray(int size) {
            return new LessThanOrEqual[size];
        }
    };
}
