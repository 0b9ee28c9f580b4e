/*
 * Holds a cost entry made of a currency text, a price, a per-value amount and an optional
 * measurement unit, carried through parcels after the parent's data.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

public class CostMetaField extends MetaField {

    private String currency;
    private double perValue;
    private double price;
    private MeasurementUnit units;

    public CostMetaField() {
        super(MetaFieldType.Cost);
    }

    /**
     * Reads currency, price, perValue and the unit in the same order writeToParcel writes them. A
     * unit of -1 means null; any other number is an index into MeasurementUnit.values().
     */
    private CostMetaField(Parcel in) {
        super(in);

        this.currency = in.readString();
        this.price = in.readDouble();
        this.perValue = in.readDouble();
        int tmpUnits = in.readInt();
        this.units = tmpUnits == -1 ? null : MeasurementUnit.values()[tmpUnits];
    }

    /**
     * Only the price is taken from another CostMetaField; currency, perValue and units keep their
     * current values.
     */
    @Override
    public void copy(MetaField src) {
        if (src instanceof CostMetaField) {
            CostMetaField metaField = (CostMetaField) src;
            this.price = metaField.price;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CostMetaField that = (CostMetaField) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(that.price, price) != 0) return false;
        if (Double.compare(that.perValue, perValue) != 0) return false;
        if (currency != null ? !currency.equals(that.currency) : that.currency != null)
            return false;
        return units == that.units;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.currency);
        dest.writeDouble(this.price);
        dest.writeDouble(this.perValue);
        // Stores the unit by ordinal, so the enum's declaration order fixes what a parceled number
        // means. Reordering constants or inserting new ones makes the parcel constructor pick a
        // different unit.
        dest.writeInt(this.units == null ? -1 : this.units.ordinal());
    }

    /**
     * Used by Android to rebuild instances through the private parcel constructor.
     */
    public static final Parcelable.Creator<CostMetaField> CREATOR = new Parcelable.Creator<CostMetaField>() {
        public CostMetaField createFromParcel(Parcel source) {
            return new CostMetaField(source);
        }

        public CostMetaField[] newArray(int size) {
            return new CostMetaField[size];
        }
    };

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getPerValue() {
        return perValue;
    }

    public void setPerValue(double perValue) {
        this.perValue = perValue;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public MeasurementUnit getUnits() {
        return units;
    }

    public void setUnits(MeasurementUnit units) {
        this.units = units;
    }
}
