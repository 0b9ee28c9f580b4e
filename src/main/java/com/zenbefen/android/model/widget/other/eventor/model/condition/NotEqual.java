/*
 * Inequality condition tagged NEQ. It adds no fields, so its state beyond the type and its parcel
 * layout come from DoubleValueCondition; CREATOR lets Android rebuild it from a Parcel.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

public class NotEqual extends DoubleValueCondition {

    public NotEqual() {
        super(ConditionType.NEQ);
    }

    private NotEqual(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<NotEqual> CREATOR = new Parcelable.Creator<NotEqual>() {
        @Override
        public NotEqual createFromParcel(Parcel in) {
            return new NotEqual(in);
        }

        @Override
        public NotEqual[] newArray(int size) {
            return new NotEqual[size];
        }
    };
}
