/*
 * Abstract base for conditions compared against one nullable number. Its constructors are
 * package-private, so subclasses must live in this package.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import android.os.Parcel;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

public abstract class DoubleValueCondition extends BaseCondition {

    public Double value;

    DoubleValueCondition(ConditionType type) {
        super(type);
    }

    DoubleValueCondition(Parcel in) {
        super(in);
        // Read after the base fields, matching the order writeToParcel uses.
        value = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public boolean isEmpty() {
        // Empty until a value is set.
        return value == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(value);
    }
}
