/*
 * Holds a single email text inside AbstractTextMetaField and accepts it only when it is non-empty
 * and EmailValidator approves it; parceling is left entirely to the parent.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.device.MetaFieldType;

import validation.EmailValidator;

public class EmailMetaField extends AbstractTextMetaField {

    public EmailMetaField() {
        super(MetaFieldType.Email);
    }

    private EmailMetaField(Parcel in) {
        super(in);
    }

    /**
     * The empty check runs first, so EmailValidator is never given a null or empty value.
     */
    @Override
    public boolean validate() {
        String value = getValue();
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        EmailValidator emailValidator = EmailValidator.getInstance();
        return emailValidator.isValid(value);
    }

    /**
     * Rebuilds through the private constructor, which reads only the parent's data.
     */
    public static final Parcelable.Creator<EmailMetaField> CREATOR = new Parcelable.Creator<EmailMetaField>() {
        public EmailMetaField createFromParcel(Parcel source) {
            return new EmailMetaField(source);
        }

        public EmailMetaField[] newArray(int size) {
            return new EmailMetaField[size];
        }
    };
}
