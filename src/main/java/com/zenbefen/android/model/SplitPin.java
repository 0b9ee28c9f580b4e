/*
 * Holds one pin binding of a multi-pin widget: pin index, pin type, PWM flag, label, current value
 * as text, and a min/max range with a mapping switch. Instances are filled from a OnePinWidget or
 * a Pin, copied between each other, and sent across Android Parcels. writeToParcel and the Parcel
 * constructor must keep the same field order. Identity for equals and hashCode rests only on pin
 * index and type, so label, value and range never affect set or map lookups. A negative index or a
 * null type counts as empty for isEmpty and isNotEmpty.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.OnePinWidget;

public class SplitPin implements Parcelable {

    /**
     * -1 marks no pin; isEmpty tests for a negative index, and reset and setPin write -1 to clear
     * the binding.
     */
    private int pin = -1;
    private boolean pwmMode;
    private boolean rangeMappingOn;

    private PinType pinType;

    private String label;

    private String value;

    /**
     * Default range is 0 to 255; reset leaves min and max untouched.
     */
    private float min = 0.0f;
    private float max = 255.0f;

    public SplitPin() {
    }

    /**
     * Copies every field except value, so an object made here starts with a null value; copy()
     * below also carries the value over.
     */
    public SplitPin(SplitPin src) {
        this.label = src.label;
        this.min = src.min;
        this.max = src.max;
        this.rangeMappingOn = src.rangeMappingOn;
        this.pinType = src.pinType;
        this.pin = src.pin;
        this.pwmMode = src.pwmMode;
    }

    public void copy(SplitPin src) {
        this.label = src.label;
        this.min = src.min;
        this.max = src.max;
        this.rangeMappingOn = src.rangeMappingOn;
        this.pinType = src.pinType;
        this.pin = src.pin;
        this.pwmMode = src.pwmMode;
        this.value = src.value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || (getClass() != o.getClass())) return false;

        SplitPin splitPin = (SplitPin) o;

        // Only pin index and type count, so two pins with different labels, values or ranges are
        // equal.
        if (pin != splitPin.pin) return false;
        return pinType == splitPin.pinType;
    }

    @Override
    public int hashCode() {
        int result = pin;
        // For pin 4 with a null type the hash is 4; with a type it is 124 plus the type's hash,
        // which matches equals on the same two fields.
        return pinType != null ? 31 * result + pinType.hashCode() : result;
    }

    public static boolean isEmpty(SplitPin pin) {
        return pin == null || pin.getPinIndex() < 0 || pin.getPinType() == null;
    }

    public static boolean isNotEmpty(SplitPin pin) {
        return pin != null && pin.getPinIndex() >= 0 && pin.getPinType() != null;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * mirrored in the other.
     */
    protected SplitPin(Parcel in) {
        this.pin = in.readInt();
        this.pwmMode = in.readByte() != 0;
        this.rangeMappingOn = in.readByte() != 0;
        int tmpPinType = in.readInt();
        // -1 stands for a null type; other numbers index PinType.values(), so reordering the enum
        // changes what older parcels decode to.
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
        this.label = in.readString();
        this.value = in.readString();
        this.min = in.readFloat();
        this.max = in.readFloat();
    }

    public String getLabel() {
        return label;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public int getPinIndex() {
        return pin;
    }

    public PinType getPinType() {
        return pinType;
    }

    public String getValue() {
        return value;
    }

    public boolean isPwmMode() {
        return pwmMode;
    }

    public boolean isRangeMappingOn() {
        return rangeMappingOn;
    }

    /**
     * Clears the binding and the value but keeps label, range and rangeMappingOn.
     */
    public void reset() {
        this.pinType = null;
        this.pin = -1;
        this.pwmMode = false;
        this.value = null;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    /**
     * A null widget clears the binding like reset does, except that the value is kept.
     */
    public void setPin(OnePinWidget pinContainerWidget) {
        if (pinContainerWidget == null) {
            this.pinType = null;
            this.pin = -1;
            this.pwmMode = false;
        } else {
            this.pin = pinContainerWidget.getPinIndex();
            this.pinType = pinContainerWidget.getPinType();
            this.pwmMode = pinContainerWidget.isPwmMode();
        }
    }

    /**
     * Takes index, type and PWM flag from the Pin; null delegates to reset, which also clears the
     * value.
     */
    public void setUiPin(Pin uiPin) {
        if (uiPin == null) {
            reset();
        } else {
            this.pin = uiPin.getIndex();
            this.pinType = uiPin.getType();
            this.pwmMode = uiPin.isPWM();
        }
    }

    public void setPinType(PinType pinType) {
        this.pinType = pinType;
    }

    public void setRangeMappingOn(boolean rangeMappingOn) {
        this.rangeMappingOn = rangeMappingOn;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "SplitPin{" +
                "pin=" + pin +
                ", pinType=" + pinType +
                ", label='" + label + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pin);
        dest.writeByte(this.pwmMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.rangeMappingOn ? (byte) 1 : (byte) 0);
        // Writes the enum ordinal, or -1 for null, which the Parcel constructor reads back.
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
        dest.writeString(this.label);
        dest.writeString(this.value);
        dest.writeFloat(this.min);
        dest.writeFloat(this.max);
    }

    /**
     * Lets Android rebuild SplitPin objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<SplitPin> CREATOR = new Parcelable.Creator<SplitPin>() {
        @Override
        public SplitPin createFromParcel(Parcel source) {
            return new SplitPin(source);
        }

        @Override
        public SplitPin[] newArray(int size) {
            return new SplitPin[size];
        }
    };
}
