/*
 * Between condition holds two nullable numeric bounds, left and right, on top of the base
 * condition fields, and parcels them after the base data.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

public class Between extends BaseCondition {

    public Double left;
    public Double right;

    public Between() {
        super(ConditionType.BETWEEN);
    }

    private Between(Parcel in) {
        super(in);
        // Bounds are read after the base fields, in the order they were written, and may come back
        // null.
        left = (Double) in.readValue(Double.class.getClassLoader());
        right = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty while either bound is missing, so a condition with only left filled in
        // is still empty.
        return left == null || right == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // bounds may still be unset, so they are written as nullable values
        dest.writeValue(left);
        dest.writeValue(right);
    }

    public static final Parcelable.Creator<Between> CREATOR = new Parcelable.Creator<Between>() {
        @Override
        public Between createFromParcel(Parcel in) {
            return new Between(in);
        }

        @Override
        public Between[] newArray(int size) {
            return new Between[size];
        }
    };

}
