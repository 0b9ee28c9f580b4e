/*
 * Holds one boolean device metadata value plus two display labels, and carries them across
 * processes as a Parcelable. The superclass state is written and read first, then the value byte,
 * then the two labels, so writeToParcel and the parcel constructor must keep the same order.
 * getAsText turns the value into its label and falls back to the raw boolean text.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

/**
 * An on/off value, shown with its own labels for the two states.
 */
public class SwitchMetaField extends MetaField {

    private boolean value;
    /**
     * Label shown when value is false; may be null.
     */
    private String from;
    /**
     * Label shown when value is true; may be null.
     */
    private String to;

    public SwitchMetaField() {
        super(MetaFieldType.Switch);
    }

    private SwitchMetaField(Parcel in) {
        super(in);
        // The flag travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        this.value = in.readByte() != 0;
        this.from = in.readString();
        this.to = in.readString();
    }

    @Override
    public void copy(MetaField field) {
        // Only the value is taken over, so this field keeps its own labels; a field of another
        // type leaves this one unchanged.
        if (field instanceof SwitchMetaField) {
            this.value = ((SwitchMetaField) field).value;
        }
    }

    @Override
    public String getAsText(boolean isMultiline) {
        // Example: value true with to set to "On" gives "On"; when the chosen label is null the
        // result is "true" or "false". isMultiline has no effect here.
        String text = value ? to : from;
        return text == null ? String.valueOf(value) : text;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.value ? (byte) 1 : (byte) 0);
        dest.writeString(this.from);
        dest.writeString(this.to);
    }

    public static final Parcelable.Creator<SwitchMetaField> CREATOR = new Parcelable.Creator<SwitchMetaField>() {
        public SwitchMetaField createFromParcel(Parcel source) {
            return new SwitchMetaField(source);
        }

        public SwitchMetaField[] newArray(int size) {
            return new SwitchMetaField[size];
        }
    };
}
