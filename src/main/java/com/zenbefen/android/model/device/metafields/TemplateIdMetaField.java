/*
 * Keeps a list of template id strings for a device and renders them as text, either one per line
 * or comma-separated. The array is parcelled after the superclass state with writeStringArray and
 * read back with createStringArray, so both sides must keep that order.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

/**
 * Ids of the device templates (tile templates) the device belongs to.
 */
public class TemplateIdMetaField extends MetaField {

    private String[] templateIds;

    public TemplateIdMetaField() {
        super(MetaFieldType.TemplateId);
        // Starts empty, not null, so a new field renders as an empty string.
        this.templateIds = new String[0];
    }

    private TemplateIdMetaField(Parcel in) {
        super(in);
        this.templateIds = in.createStringArray();
    }

    @Override
    public void copy(MetaField field) {
        if (field instanceof TemplateIdMetaField) {
            // The array reference is shared, not copied, so both fields then point at the same
            // array.
            this.templateIds = ((TemplateIdMetaField) field).templateIds;
        }
    }

    @Override
    public String getAsText(boolean isMultiline) {
        // Example: {"a","b"} gives "a, b" on one line or "a\nb" when multiline; a null array,
        // which createStringArray returns for a parcelled null, gives "".
        return templateIds == null ? "" : android.text.TextUtils.join(isMultiline ? "\n" : ", ", templateIds);
    }

    public String[] getTemplateIds() {
        return templateIds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.templateIds);
    }

    public static final Parcelable.Creator<TemplateIdMetaField> CREATOR = new Parcelable.Creator<TemplateIdMetaField>() {
        public TemplateIdMetaField createFromParcel(Parcel source) {
            return new TemplateIdMetaField(source);
        }

        public TemplateIdMetaField[] newArray(int size) {
            return new TemplateIdMetaField[size];
        }
    };
}
