/*
 * A named range given by two integers, from and to, sent between Android components as a
 * Parcelable. equals and hashCode both use all three fields, so shifts behave as values in arrays
 * compared with Arrays.equals and in hash-based collections.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

public class Shift implements Parcelable {

    public static final Creator<Shift> CREATOR = new Creator<Shift>() {
        @Override
        public Shift createFromParcel(Parcel in) {
            return new Shift(in);
        }

        @Override
        public Shift[] newArray(int size) {
            return new Shift[size];
        }
    };

    private String name;
    private int from;
    private int to;

    /**
     * Equal when both bounds match and the names match, with a null name equal only to another
     * null name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Shift shift = (Shift) o;

        if (from != shift.from) return false;
        if (to != shift.to) return false;
        return name != null ? name.equals(shift.name) : shift.name == null;
    }

    /**
     * Standard 31-multiplier hash over name, from and to; a null name adds 0. Example: name null,
     * from 1, to 2 gives (0*31+1)*31+2 = 33.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + from;
        result = 31 * result + to;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, from, to in this order; the Parcel constructor reads them back in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.from);
        dest.writeInt(this.to);
    }

    /**
     * Leaves the name null and both bounds 0.
     */
    public Shift() {
    }

    public Shift(String name, int from, int to) {
        this.name = name;
        this.from = from;
        this.to = to;
    }

    private Shift(Parcel in) {
        this.name = in.readString();
        this.from = in.readInt();
        this.to = in.readInt();
    }

    public int getFrom() {
        return from;
    }

    public String getName() {
        return name;
    }

    public int getTo() {
        return to;
    }
}
