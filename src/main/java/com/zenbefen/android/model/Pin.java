/*
 * Identifies a hardware pin by index and type, along with a display name and a PWM flag, and can
 * be sent through Parcels or Java serialization. The empty pin from createEmptyPin has index -1
 * and no type. isEmpty treats null, a missing type or a negative index as empty, while
 * isNotEmptyPin checks only for a non-null pin and type. Equality uses index and type alone.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PinType;

import java.io.Serializable;

public final class Pin implements Serializable, Parcelable {

    private static final String PIN_EMPTY = "PIN";

    public static Pin createEmptyPin() {
        return new Pin(PIN_EMPTY, -1, null, false);
    }

    public static boolean isEmpty(Pin pin) {
        return pin == null || pin.getType() == null || pin.getIndex() < 0;
    }

    public static boolean isNotEmptyPin(Pin pin) {
        return pin != null && pin.getType() != null;
    }

    private String name;
    private int index;
    private PinType type;
    private boolean isPWM;

    public Pin(int index, PinType pinType) {
        // The name joins the type's code with the index; for example, index 5 gives the code
        // followed by "5".
        this.name = String.valueOf(pinType.code) + String.valueOf(index);
        this.index = index;
        this.type = pinType;
        this.isPWM = false;
    }

    public Pin(String name, int index, PinType type, boolean isPWM) {
        this.name = name;
        this.index = index;
        this.type = type;
        this.isPWM = isPWM;
    }

    public Pin(Pin pin) {
        this.name = pin.name;
        this.index = pin.index;
        this.type = pin.type;
        this.isPWM = pin.isPWM;
    }

    private Pin() {

    }

    protected Pin(Parcel in) {
        this.name = in.readString();
        this.index = in.readInt();
        int tmpType = in.readInt();
        // The type travels as its ordinal, with -1 for null, so reordering PinType changes which
        // type old parcels decode to.
        this.type = tmpType == -1 ? null : PinType.values()[tmpType];
        // The PWM flag is one byte: zero means false, and anything else means true.
        this.isPWM = in.readByte() != 0;
    }

    public static final Creator<Pin> CREATOR = new Creator<Pin>() {
        @Override
        public Pin createFromParcel(Parcel source) {
            return new Pin(source);
        }

        @Override
        public Pin[] newArray(int size) {
            return new Pin[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public PinType getType() {
        return type;
    }

    public boolean isPWM() {
        return isPWM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Pin pin = (Pin) o;

        // Name and PWM flag are left out, so pins with the same index and type are equal even if
        // they are named differently.
        if (index != pin.index) return false;
        if (type != pin.type) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = index;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Pin{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", isPwmMode=" + isPWM +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.index);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeByte(this.isPWM ? (byte) 1 : (byte) 0);
    }

}
