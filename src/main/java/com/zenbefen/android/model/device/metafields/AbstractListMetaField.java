/*
 * Base class for fields whose value is one choice from a list of strings. It keeps the option list
 * and the chosen string, shows the choice as its text, and checks the choice against the list. In
 * a Parcel its data follows the base MetaField fields: first the options array, then the
 * selection.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import java.util.Arrays;

import arrays.ArrayUtils;

abstract class AbstractListMetaField extends MetaField {

    /**
     * Starts empty, so a fresh field has nothing that a selection could match.
     */
    private String[] options;

    private String selectedOption;

    AbstractListMetaField(MetaFieldType type) {
        super(type);
        this.options = new String[0];
    }

    @Override
    public void copy(MetaField metaField) {
        // Copies only the selection and keeps this field's own options. A copied choice that is
        // not among them will then fail validate. A source of any other type leaves this field
        // unchanged.
        if (metaField instanceof AbstractListMetaField) {
            AbstractListMetaField amf = (AbstractListMetaField) metaField;
            this.selectedOption = amf.selectedOption;
        }
    }

    // valid only when the selected option is one of the options
    @Override
    public boolean validate() {
        return ArrayUtils.contains(options, selectedOption);
    }

    @Override
    public String getAsText(boolean isMultiline) {
        // A null selection is shown as an empty string.
        return selectedOption == null ? "" : selectedOption;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AbstractListMetaField that = (AbstractListMetaField) o;

        // Options are compared element by element, so equal lists held in different arrays still
        // match. The inherited hashCode uses only id.
        if (!Arrays.equals(options, that.options)) return false;
        return selectedOption != null ? selectedOption.equals(that.selectedOption) : that.selectedOption == null;
    }

    public String[] getOptions() {
        return options;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    //ser section

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.options);
        dest.writeString(this.selectedOption);
    }

    /**
     * Reads in the same order as writeToParcel: base fields, then options, then selection.
     */
    AbstractListMetaField(Parcel in) {
        super(in);
        this.options = in.createStringArray();
        this.selectedOption = in.readString();
    }
}
