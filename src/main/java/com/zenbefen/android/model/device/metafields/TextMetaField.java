/*
 * A plain text meta field of type MetaFieldType.Text that takes its value and Parcel handling from
 * AbstractTextMetaField. Its copy turns other field kinds into text, so a number field's value can
 * be carried over into a text field.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import app.util.ValueFormats;

public class TextMetaField extends AbstractTextMetaField {

    public static final Parcelable.Creator<TextMetaField> CREATOR = new Parcelable.Creator<TextMetaField>() {
        @Override
        public TextMetaField createFromParcel(Parcel source) {
            return new TextMetaField(source);
        }

        @Override
        public TextMetaField[] newArray(int size) {
            return new TextMetaField[size];
        }
    };

    /**
     * Text fields give their value as it is; number fields have their value formatted with the
     * pattern "#.##" first. Any other field type leaves the current value unchanged.
     */
    @Override
    public void copy(MetaField field) {
        if (field instanceof AbstractTextMetaField) {
            setValue(((AbstractTextMetaField) field).getValue());
        } else if (field instanceof AbstractNumberMetaField) {
            setValue(ValueFormats.createPatternFormat("#.##").format(((AbstractNumberMetaField) field).getValue()));
        }
    }

    public TextMetaField() {
        super(MetaFieldType.Text);
    }

    /**
     * Everything this class stores is read by the superclass constructor, so there is nothing more
     * to read here.
     */
    private TextMetaField(Parcel in) {
        super(in);
    }

}
