/*
 * Greater-than-or-equal condition tagged GTE. It declares no fields, so everything it parcels
 * beyond the type tag is written and read by DoubleValueCondition; CREATOR rebuilds instances from
 * a Parcel.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

public class GreaterThanOrEqual extends DoubleValueCondition {

    public GreaterThanOrEqual() {
        super(ConditionType.GTE);
    }

    private GreaterThanOrEqual(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GreaterThanOrEqual> CREATOR = new Parcelable.Creator<GreaterThanOrEqual>() {
        @Override
        public GreaterThanOrEqual createFromParcel(Parcel in) {
            return new GreaterThanOrEqual(in);
        }

        @Override
        public GreaterThanOrEqual[] newArray(int size) {
            return new GreaterThanOrEqual[size];
        }
    };
}
