/*
 * An address field made of five parts (street, city, state, zip and country), each with its own
 * enabled flag. The flags decide which parts count. validate requires every enabled part to be
 * non-empty, and getAsText joins the enabled, non-empty parts in a fixed order. copy carries over
 * only the five values, never the flags. The class is rebuilt from a Parcel through CREATOR, which
 * reads each part's string and then its flag, followed by the defaults flag, after the base
 * fields.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

public class AddressMetaField extends MetaField {

    private boolean isStreetAddressEnabled;
    private boolean isCityEnabled;
    private boolean isStateEnabled;
    private boolean isZipEnabled;
    private boolean isCountryEnabled;

    /**
     * Within this class the defaults flag is only stored, compared in equals and parcelled.
     */
    private boolean isDefaultsEnabled;
    private String streetAddress;
    private String city;
    private String state;
    private String zip;
    private String country;

    //ser
    private AddressMetaField(Parcel in) {
        // Mirrors writeToParcel: each part is a string followed by its enabled byte, street
        // through country, and the defaults flag comes last.
        super(in);
        this.streetAddress = in.readString();
        this.isStreetAddressEnabled = in.readByte() != 0;
        this.city = in.readString();
        this.isCityEnabled = in.readByte() != 0;
        this.state = in.readString();
        this.isStateEnabled = in.readByte() != 0;
        this.zip = in.readString();
        this.isZipEnabled = in.readByte() != 0;
        this.country = in.readString();
        this.isCountryEnabled = in.readByte() != 0;
        this.isDefaultsEnabled = in.readByte() != 0;
    }

    /**
     * All parts start disabled with null values, so until parts are enabled the text is empty and
     * validate returns true.
     */
    public AddressMetaField() {
        super(MetaFieldType.Address);
    }

    @Override
    public void copy(MetaField metaField) {
        // Only the values are copied; this field's flags stay as they are, so a copied part that
        // is disabled here is neither shown nor validated. A source that is not an address changes
        // nothing.
        if (metaField instanceof AddressMetaField) {
            AddressMetaField amf = (AddressMetaField) metaField;
            this.streetAddress = amf.streetAddress;
            this.city = amf.city;
            this.state = amf.state;
            this.zip = amf.zip;
            this.country = amf.country;
        }
    }

    /**
     * Placed between parts in single-line text.
     */
    private static final String LINE_DELIMITER = ", ";
    /**
     * Leaves a blank line between parts when the text is multiline.
     */
    private static final String MULTILINE_DELIMITER = "\n\n";

    @Override
    public String getAsText(boolean isMultiline) {
        // Parts are appended in the order street, city, state, zip, country. For example, if all
        // are enabled with street "S", city "C", state null, zip "" and country "K", the result is
        // "S, C, K", or "S\n\nC\n\nK" when multiline.
        StringBuilder value = new StringBuilder();

        if (isStreetAddressEnabled && !TextUtils.isEmpty(streetAddress)) {
            value.append(streetAddress);
        }

        if (isCityEnabled && !TextUtils.isEmpty(city)) {
            // A delimiter is added only after something is already in the builder, so no separator
            // leads the text when earlier parts are disabled or empty.
            if (value.length() > 0) {
                value.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            value.append(city);
        }

        if (isStateEnabled && !TextUtils.isEmpty(state)) {
            if (value.length() > 0) {
                value.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            value.append(state);
        }

        if (isZipEnabled && !TextUtils.isEmpty(zip)) {
            if (value.length() > 0) {
                value.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            value.append(zip);
        }

        if (isCountryEnabled && !TextUtils.isEmpty(country)) {
            if (value.length() > 0) {
                value.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            value.append(country);
        }

        return value.toString();
    }

    /**
     * Disabled parts are never checked. TextUtils.isEmpty treats null and "" as empty, but a
     * string of spaces counts as filled. With no parts enabled this always returns true.
     */
    @Override
    public boolean validate() {
        if (isStreetAddressEnabled) {
            if (TextUtils.isEmpty(streetAddress)) {
                return false;
            }
        }

        if (isCityEnabled) {
            if (TextUtils.isEmpty(city)) {
                return false;
            }
        }

        if (isStateEnabled) {
            if (TextUtils.isEmpty(state)) {
                return false;
            }
        }

        if (isZipEnabled) {
            if (TextUtils.isEmpty(zip)) {
                return false;
            }
        }

        if (isCountryEnabled) {
            if (TextUtils.isEmpty(country)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base equality (class, id and type) must hold first; then every flag and every value is
        // compared, with null parts equal only to null.
        if (!super.equals(o)) return false;

        AddressMetaField that = (AddressMetaField) o;

        if (isStreetAddressEnabled != that.isStreetAddressEnabled) return false;
        if (isCityEnabled != that.isCityEnabled) return false;
        if (isStateEnabled != that.isStateEnabled) return false;
        if (isZipEnabled != that.isZipEnabled) return false;
        if (isCountryEnabled != that.isCountryEnabled) return false;
        if (isDefaultsEnabled != that.isDefaultsEnabled) return false;
        if (streetAddress != null ? !streetAddress.equals(that.streetAddress) : that.streetAddress != null)
            return false;
        if (city != null ? !city.equals(that.city) : that.city != null) return false;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        if (zip != null ? !zip.equals(that.zip) : that.zip != null) return false;
        return country != null ? country.equals(that.country) : that.country == null;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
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

    public boolean isStateEnabled() {
        return isStateEnabled;
    }

    public boolean isStreetAddressEnabled() {
        return isStreetAddressEnabled;
    }

    public boolean isZipEnabled() {
        return isZipEnabled;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityEnabled(boolean cityEnabled) {
        isCityEnabled = cityEnabled;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryEnabled(boolean countryEnabled) {
        isCountryEnabled = countryEnabled;
    }

    public void setDefaultsEnabled(boolean defaultsEnabled) {
        isDefaultsEnabled = defaultsEnabled;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateEnabled(boolean stateEnabled) {
        isStateEnabled = stateEnabled;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public void setStreetAddressEnabled(boolean streetAddressEnabled) {
        isStreetAddressEnabled = streetAddressEnabled;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setZipEnabled(boolean zipEnabled) {
        isZipEnabled = zipEnabled;
    }

    //ser section

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since parcels carry no field
        // names.
        super.writeToParcel(dest, flags);
        dest.writeString(this.streetAddress);
        dest.writeByte(this.isStreetAddressEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.city);
        dest.writeByte(this.isCityEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.state);
        dest.writeByte(this.isStateEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.zip);
        dest.writeByte(this.isZipEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.country);
        dest.writeByte(this.isCountryEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDefaultsEnabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances; it goes through the private
     * Parcel constructor, and newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<AddressMetaField> CREATOR = new Parcelable.Creator<AddressMetaField>() {
        @Override
        public AddressMetaField createFromParcel(Parcel source) {
            return new AddressMetaField(source);
        }

        @Override
        public AddressMetaField[] newArray(int size) {
            return new AddressMetaField[size];
        }
    };
}
