/*
 * Base of rule conditions, holding a type tag that each subclass fixes. It parcels that tag:
 * writeToParcel writes it and the Parcel constructor reads it back first, so subclasses must write
 * and read their own fields after it.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

/**
 * Condition of an eventor rule; the JSON "type" field selects the subclass.
 */
public abstract class BaseCondition implements Parcelable {

    public ConditionType type;

    BaseCondition(ConditionType type) {
        this.type = type;
    }

    BaseCondition(Parcel in) {
        // -1 stands for a null type and any other value is an ordinal, so reordering ConditionType
        // changes what existing parcels decode to.
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ConditionType.values()[tmpType];
    }

    /** True while the condition still lacks the values it compares with. */
    public abstract boolean isEmpty();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }
}
