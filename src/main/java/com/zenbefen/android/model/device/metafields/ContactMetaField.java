/*
 * Holds a contact record of nine text parts, each paired with a flag that says whether the part is
 * in use, plus a separate defaults flag. getAsText joins the enabled, non-empty parts into one
 * string. validate requires every enabled part to be non-empty, and the email must also pass
 * EmailValidator. The parcel constructor and writeToParcel carry the values and flags after the
 * parent's own data, in one fixed order that both must keep.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import validation.EmailValidator;

public class ContactMetaField extends MetaField {

    /**
     * Each text part is followed by its own enabled flag. A disabled part is left out of getAsText
     * and skipped by validate, whatever its value.
     */
    private String firstName;
    private boolean isFirstNameEnabled;

    private String lastName;
    private boolean isLastNameEnabled;

    private String email;
    private boolean isEmailEnabled;

    private String phone;
    private boolean isPhoneEnabled;

    private String streetAddress;
    private boolean isStreetAddressEnabled;

    private String country;
    private boolean isCountryEnabled;

    private String city;
    private boolean isCityEnabled;

    private String state;
    private boolean isStateEnabled;

    private String zip;
    private boolean isZipEnabled;

    /**
     * Not read by getAsText or validate; it only travels through the parcel and counts in equals.
     */
    private boolean isDefaultsEnabled;

    /**
     * Used only in the last-name branch. When isHistory is false, email and every part after it
     * are joined with a bare ',' instead.
     */
    private static final String LINE_DELIMITER = ", ";
    /**
     * Puts a blank line between parts when getAsText is called with isHistory true, so each part
     * shows on its own line.
     */
    private static final String MULTILINE_DELIMITER = "\n\n";

    /**
     * Sets the type to Contact. All texts start null and all flags false, so getAsText gives ""
     * and validate gives true until some part is enabled.
     */
    public ContactMetaField() {
        super(MetaFieldType.Contact);
    }

    /**
     * Each boolean comes back from one byte, with nonzero meaning true. The reads must follow the
     * exact write order (first name, last name, email, phone, street, country, city, state, zip,
     * then the defaults flag), or every later field gets the wrong data.
     */
    private ContactMetaField(Parcel in) {
        super(in);

        this.firstName = in.readString();
        this.isFirstNameEnabled = in.readByte() != 0;

        this.lastName = in.readString();
        this.isLastNameEnabled = in.readByte() != 0;

        this.email = in.readString();
        this.isEmailEnabled = in.readByte() != 0;

        this.phone = in.readString();
        this.isPhoneEnabled = in.readByte() != 0;

        this.streetAddress = in.readString();
        this.isStreetAddressEnabled = in.readByte() != 0;

        this.country = in.readString();
        this.isCountryEnabled = in.readByte() != 0;

        this.city = in.readString();
        this.isCityEnabled = in.readByte() != 0;

        this.state = in.readString();
        this.isStateEnabled = in.readByte() != 0;

        this.zip = in.readString();
        this.isZipEnabled = in.readByte() != 0;

        this.isDefaultsEnabled = in.readByte() != 0;
    }

    /**
     * Copies the nine text values from another ContactMetaField. The enabled flags and the
     * defaults flag of this instance stay as they were, and a source of any other class leaves
     * this object unchanged.
     */
    @Override
    public void copy(MetaField src) {
        if (src instanceof ContactMetaField) {
            ContactMetaField metaField = (ContactMetaField) src;
            this.firstName = metaField.firstName;
            this.lastName = metaField.lastName;
            this.email = metaField.email;
            this.phone = metaField.phone;
            this.streetAddress = metaField.streetAddress;
            this.country = metaField.country;
            this.city = metaField.city;
            this.state = metaField.state;
            this.zip = metaField.zip;
        }
    }

    /**
     * Equal only when the parent's equals agrees, all ten flags match and every text matches. Two
     * nulls count as equal, and null never equals a non-null text.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ContactMetaField that = (ContactMetaField) o;

        if (isFirstNameEnabled != that.isFirstNameEnabled) return false;
        if (isLastNameEnabled != that.isLastNameEnabled) return false;
        if (isEmailEnabled != that.isEmailEnabled) return false;
        if (isPhoneEnabled != that.isPhoneEnabled) return false;
        if (isStreetAddressEnabled != that.isStreetAddressEnabled) return false;
        if (isCountryEnabled != that.isCountryEnabled) return false;
        if (isCityEnabled != that.isCityEnabled) return false;
        if (isStateEnabled != that.isStateEnabled) return false;
        if (isZipEnabled != that.isZipEnabled) return false;
        if (isDefaultsEnabled != that.isDefaultsEnabled) return false;
        if (firstName != null ? !firstName.equals(that.firstName) : that.firstName != null)
            return false;
        if (lastName != null ? !lastName.equals(that.lastName) : that.lastName != null)
            return false;
        if (email != null ? !email.equals(that.email) : that.email != null) return false;
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) return false;
        if (streetAddress != null ? !streetAddress.equals(that.streetAddress) : that.streetAddress != null)
            return false;
        if (country != null ? !country.equals(that.country) : that.country != null) return false;
        if (city != null ? !city.equals(that.city) : that.city != null) return false;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        return zip != null ? zip.equals(that.zip) : that.zip == null;

    }

    /**
     * Builds the text in the order name, email, phone, street, city, state, zip, country, keeping
     * only parts that are enabled and non-empty. A separator goes in only when text is already
     * there, so blank or disabled leading parts leave no stray comma. Example: first "Ann", last
     * "Lee" and phone "555" are enabled and email is disabled. With isHistory false this gives
     * "Ann Lee,555"; with isHistory true it gives "Ann Lee", a blank line, then "555".
     */
    @Override
    public String getAsText(boolean isHistory) {
        StringBuilder sb = new StringBuilder();

        // Kept in a variable because the last-name branch checks it to pick its separator.
        boolean isFullName = isFirstNameEnabled && !TextUtils.isEmpty(firstName);
        if (isFullName) {
            sb.append(firstName);
        }

        if (isLastNameEnabled && !TextUtils.isEmpty(lastName)) {
            if (sb.length() > 0) {
                // first and last name are joined by a single space
                if (isFullName) {
                    sb.append(' ');
                } else {
                    sb.append(isHistory ? MULTILINE_DELIMITER : LINE_DELIMITER);
                }
            }
            sb.append(lastName);
        }

        if (isEmailEnabled && !TextUtils.isEmpty(email)) {
            if (sb.length() > 0) {
                sb.append(isHistory ? MULTILINE_DELIMITER : ',');
            }
            sb.append(email);
        }

        if (isPhoneEnabled && !TextUtils.isEmpty(phone)) {
            if (sb.length() > 0) {
                sb.append(isHistory ? MULTILINE_DELIMITER : ',');
            }
            sb.append(phone);
        }

        if (isStreetAddressEnabled && !TextUtils.isEmpty(streetAddress)) {
            if (sb.length() > 0) {
                sb.append(isHistory ? MULTILINE_DELIMITER : ',');
            }
            sb.append(streetAddress);
        }

        if (isCityEnabled && !TextUtils.isEmpty(city)) {
            if (sb.length() > 0) {
                sb.append(isHistory ? MULTILINE_DELIMITER : ',');
            }
            sb.append(city);
        }

        if (isStateEnabled && !TextUtils.isEmpty(state)) {
            if (sb.length() > 0) {
                sb.append(isHistory ? MULTILINE_DELIMITER : ',');
            }
            sb.append(state);
        }

        if (isZipEnabled && !TextUtils.isEmpty(zip)) {
            if (sb.length() > 0) {
                sb.append(isHistory ? MULTILINE_DELIMITER : ',');
            }
            sb.append(zip);
        }

        // Country comes last in the text, although it is written to the parcel right after the
        // street address.
        if (isCountryEnabled && !TextUtils.isEmpty(country)) {
            if (sb.length() > 0) {
                sb.append(isHistory ? MULTILINE_DELIMITER : ',');
            }
            sb.append(country);
        }

        return sb.toString();
    }

    /**
     * Fails on the first enabled part that is null or empty; disabled parts are never checked, so
     * with every flag off the result is true. Only the email gets a format check, while phone, zip
     * and the rest pass with any non-empty text.
     */
    @Override
    public boolean validate() {
        if (isFirstNameEnabled && TextUtils.isEmpty(firstName)) {
            return false;
        }

        if (isLastNameEnabled && TextUtils.isEmpty(lastName)) {
            return false;
        }

        if (isEmailEnabled) {
            if (TextUtils.isEmpty(email)) {
                return false;
            }

            // Reached only after the empty check, so the validator never sees a null or empty
            // email.
            EmailValidator emailValidator = EmailValidator.getInstance();
            if (!emailValidator.isValid(email)) {
                return false;
            }
        }

        if (isPhoneEnabled && TextUtils.isEmpty(phone)) {
            return false;
        }

        if (isStreetAddressEnabled && TextUtils.isEmpty(streetAddress)) {
            return false;
        }

        if (isCityEnabled && TextUtils.isEmpty(city)) {
            return false;
        }

        if (isStateEnabled && TextUtils.isEmpty(state)) {
            return false;
        }

        if (isZipEnabled && TextUtils.isEmpty(zip)) {
            return false;
        }

        // Same rule as the parts above: true when country is disabled or has text.
        return !isCountryEnabled || !TextUtils.isEmpty(country);
    }

    /**
     * 0 because the parcel holds only strings and bytes, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the parent's data first, then each text followed by its flag as one byte (1 for true,
     * 0 for false), and the defaults flag last. The parcel constructor reads in this same order,
     * so a field added here must be read there at the same place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.firstName);
        dest.writeByte(this.isFirstNameEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.lastName);
        dest.writeByte(this.isLastNameEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.email);
        dest.writeByte(this.isEmailEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.phone);
        dest.writeByte(this.isPhoneEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.streetAddress);
        dest.writeByte(this.isStreetAddressEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.country);
        dest.writeByte(this.isCountryEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.city);
        dest.writeByte(this.isCityEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.state);
        dest.writeByte(this.isStateEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.zip);
        dest.writeByte(this.isZipEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDefaultsEnabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Lets Android rebuild instances from a parcel through the private parcel constructor and make
     * typed arrays of them.
     */
    public static final Parcelable.Creator<ContactMetaField> CREATOR = new Parcelable.Creator<ContactMetaField>() {
        public ContactMetaField createFromParcel(Parcel source) {
            return new ContactMetaField(source);
        }

        public ContactMetaField[] newArray(int size) {
            return new ContactMetaField[size];
        }
    };

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getState() {
        return state;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getZip() {
        return zip;
    }

    public boolean isCityEnabled() {
        return isCityEnabled;
    }

    public boolean isCountryEnabled() {
        return isCountryEnabled;
    }

    public boolean isDefaultsEnabled() {
        return isDefaultsEnabled;
    }

    public boolean isEmailEnabled() {
        return isEmailEnabled;
    }

    public boolean isFirstNameEnabled() {
        return isFirstNameEnabled;
    }

    public boolean isLastNameEnabled() {
        return isLastNameEnabled;
    }

    public boolean isPhoneEnabled() {
        return isPhoneEnabled;
    }

    public boolean isStateEnabled() {
        return isStateEnabled;
    }

    public boolean isStreetAddressEnabled() {
        return isStreetAddressEnabled;
    }

    public boolean isZipEnabled() {
        return isZipEnabled;
    }

    /**
     * Setting a value does not enable its part; getAsText and validate also need the matching
     * set...Enabled call.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setCityEnabled(boolean isCityEnabled) {
        this.isCityEnabled = isCityEnabled;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryEnabled(boolean isCountryEnabled) {
        this.isCountryEnabled = isCountryEnabled;
    }

    public void setDefaultsEnabled(boolean defaultsEnabled) {
        this.isDefaultsEnabled = defaultsEnabled;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailEnabled(boolean isEmailEnabled) {
        this.isEmailEnabled = isEmailEnabled;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFirstNameEnabled(boolean isFirstNameEnabled) {
        this.isFirstNameEnabled = isFirstNameEnabled;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastNameEnabled(boolean isLastNameEnabled) {
        this.isLastNameEnabled = isLastNameEnabled;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneEnabled(boolean isPhoneEnabled) {
        this.isPhoneEnabled = isPhoneEnabled;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateEnabled(boolean isStateEnabled) {
        this.isStateEnabled = isStateEnabled;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public void setStreetAddressEnabled(boolean isStreetAddressEnabled) {
        this.isStreetAddressEnabled = isStreetAddressEnabled;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setZipEnabled(boolean isZipEnabled) {
        this.isZipEnabled = isZipEnabled;
    }
}
