/*
 * A numeric meta field of type MetaFieldType.Measurement that also carries a MeasurementUnit. The
 * number handling comes from AbstractNumberMetaField, and the units are added to equality and to
 * the Parcel data after the superclass's own.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

public class MeasurementUnitMetaField extends AbstractNumberMetaField {

    public static final Parcelable.Creator<MeasurementUnitMetaField> CREATOR = new Parcelable.Creator<MeasurementUnitMetaField>() {
        @Override
        public MeasurementUnitMetaField createFromParcel(Parcel source) {
            return new MeasurementUnitMetaField(source);
        }

        @Override
        public MeasurementUnitMetaField[] newArray(int size) {
            return new MeasurementUnitMetaField[size];
        }
    };

    /**
     * Has no setter here; within this class it is assigned only when read back from a Parcel.
     */
    private MeasurementUnit units;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MeasurementUnitMetaField that = (MeasurementUnitMetaField) o;

        // Compares by reference, so two fields count as equal only when they hold the same
        // MeasurementUnit instance or both hold null.
        if (units != that.units) return false;

        return super.equals(o);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Java serialization is used, so MeasurementUnit has to be Serializable; this must stay
        // after the superclass data, because the Parcel constructor reads it last.
        dest.writeSerializable(this.units);
    }

    public MeasurementUnitMetaField() {
        super(MetaFieldType.Measurement);
    }

    private MeasurementUnitMetaField(Parcel in) {
        super(in);
        this.units = (MeasurementUnit) in.readSerializable();
    }

    public MeasurementUnit getUnits() {
        return units;
    }

}
