/*
 * Holds the text that a string-inequality condition compares against, and moves it through a
 * Parcel. The base class writes its fields first and value follows, so the private constructor
 * reads super(in) before value. Swapping either order in one method but not the other corrupts
 * every restored condition.
 */
package com.zenbefen.android.model.widget.other.eventor.model.condition;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;

public class StringNotEqual extends BaseCondition {

    public String value;

    public StringNotEqual() {
        super(ConditionType.STR_NOT_EQUAL);
    }

    /**
     * Only CREATOR calls this constructor.
     */
    private StringNotEqual(Parcel in) {
        super(in);
        value = in.readString();
    }

    @Override
    public boolean isEmpty() {
        // Only null counts as empty; any set string fills it.
        return value == null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<StringNotEqual> CREATOR = new Parcelable.Creator<StringNotEqual>() {
        @Override
        public StringNotEqual createFromParcel(Parcel in) {
            return new StringNotEqual(in);
        }

        @Override
        public StringNotEqual[] newArray(int size) {
            return new StringNotEqual[size];
        }
    };
}
