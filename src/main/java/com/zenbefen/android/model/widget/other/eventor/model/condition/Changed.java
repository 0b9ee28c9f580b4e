/*
 * CHANGED condition with no compared values. Its Parcel constructor restores only the type written
 * by BaseCondition, and CREATOR lets Android rebuild it.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

/**
 * Fires on any change of the trigger pin's value, so it needs no value of its own.
 */
public class Changed extends BaseCondition {

    public Changed() {
        super(ConditionType.CHANGED);
    }

    private Changed(Parcel in) {
        super(in);
    }

    @Override
    public boolean isEmpty() {
        // Never empty, because there is nothing to fill in. For example, a rule with just a
        // trigger pin and this condition is complete.
        return false;
    }

    public static final Parcelable.Creator<Changed> CREATOR = new Parcelable.Creator<Changed>() {
        @Override
        public Changed createFromParcel(Parcel in) {
            return new Changed(in);
        }

        @Override
        public Changed[] newArray(int size) {
            return new Changed[size];
        }
    };
}
