/*
 * Base class for numeric fields with a float value bounded by min, max and step. New fields get
 * the range 0 to 255 with step 1 and a value of 0. Those bounds are private and have no setters,
 * so they change only when read from a Parcel. copy accepts another numeric field or a text field,
 * and the value text uses the "#.##" pattern. validate is not overridden, so the base version
 * accepts any value.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import app.util.SafeParser;
import app.util.ValueFormats;

public abstract class AbstractNumberMetaField extends MetaField {

    private float value;

    private float min;
    private float max;
    private float step;

    AbstractNumberMetaField(final MetaFieldType type) {
        super(type);
        this.min = 0;
        this.max = 255;
        this.step = 1;
    }

    /**
     * From another numeric field, only the value is copied and this field keeps its own bounds.
     * From a text field, the text is parsed, with min passed as the default.
     */
    @Override
    public void copy(MetaField metaField) {
        if (metaField instanceof AbstractNumberMetaField) {
            AbstractNumberMetaField amf = (AbstractNumberMetaField) metaField;
            this.value = amf.value;
        } else if (metaField instanceof TextMetaField) {
            TextMetaField tmf = (TextMetaField) metaField;
            this.value = SafeParser.parseFloatOrDefault(tmf.getValue(), min);
        }
    }

    @Override
    public String getAsText(boolean isMultiline) {
        return ValueFormats.createPatternFormat("#.##").format(value);
    }

    /**
     * Compares bounds but not value, so two fields with the same id, type and range are equal even
     * when their values differ. Float.compare treats NaN as equal to itself and tells 0.0 from
     * -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AbstractNumberMetaField that = (AbstractNumberMetaField) o;

        if (Float.compare(that.min, min) != 0) return false;
        if (Float.compare(that.max, max) != 0) return false;
        return Float.compare(that.step, step) == 0;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getStep() {
        return step;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    //ser section

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes value, min, max and step, in that order, after the base fields; the Parcel
     * constructor reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.value);
        dest.writeFloat(this.min);
        dest.writeFloat(this.max);
        dest.writeFloat(this.step);
    }

    AbstractNumberMetaField(Parcel in) {
        super(in);
        this.value = in.readFloat();
        this.min = in.readFloat();
        this.max = in.readFloat();
        this.step = in.readFloat();
    }

}
