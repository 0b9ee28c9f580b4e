/*
 * NotBetween condition holds two nullable numeric bounds, left and right, besides the base
 * condition fields, and parcels them after the base data in left-then-right order.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

public class NotBetween extends BaseCondition {

    public Double left;
    public Double right;

    public NotBetween() {
        super(ConditionType.NOT_BETWEEN);
    }

    private NotBetween(Parcel in) {
        super(in);
        // Reads mirror writeToParcel: base fields first, then left, then right, and each bound may
        // come back null.
        left = (Double) in.readValue(Double.class.getClassLoader());
        right = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty while either bound is missing; only left set, for example, is still
        // empty.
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

    public static final Parcelable.Creator<NotBetween> CREATOR = new Parcelable.Creator<NotBetween>() {
        @Override
        public NotBetween createFromParcel(Parcel in) {
            return new NotBetween(in);
        }

        @Override
        public NotBetween[] newArray(int size) {
            return new NotBetween[size];
        }
    };

}
