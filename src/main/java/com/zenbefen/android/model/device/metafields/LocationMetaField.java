/*
 * Holds a device's location as a set of optional address parts (street, city, state, zip, country,
 * building, floor, unit, room, zone) plus a site name, a place id and a latitude/longitude pair.
 * Each optional part has its own enable flag, which decides whether getAsText shows it and whether
 * validate requires it. The isLocationEnabled flag turns validation on as a whole. The object
 * crosses Android process and component boundaries as a Parcelable, and writeToParcel and the
 * private Parcel constructor must handle the fields in exactly the same order. Gson names for the
 * coordinates come from their SerializedName annotations.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import com.google.gson.annotations.SerializedName;

public class LocationMetaField extends MetaField {

    /**
     * Android rebuilds instances through this creator, which hands the Parcel to the private
     * constructor; that constructor reads the superclass data first and then this class's fields
     * in writeToParcel's order.
     */
    public static final Parcelable.Creator<LocationMetaField> CREATOR = new Parcelable.Creator<LocationMetaField>() {
        @Override
        public LocationMetaField createFromParcel(Parcel source) {
            return new LocationMetaField(source);
        }

        @Override
        public LocationMetaField[] newArray(int size) {
            return new LocationMetaField[size];
        }
    };

    /**
     * Goes between shown parts when getAsText is asked for a single line.
     */
    private static final String LINE_DELIMITER = ", ";
    /**
     * Goes between shown parts in multiline mode, so each part is separated by a blank line.
     */
    private static final String MULTILINE_DELIMITER = "\n\n";

    /**
     * Only validate reads this flag: while it is false, validate returns true whatever the other
     * fields hold; getAsText ignores it.
     */
    private boolean isLocationEnabled;
    /**
     * Each isXEnabled flag pairs with the value after it: getAsText shows that value and validate
     * demands it only while the flag is true.
     */
    private boolean isStreetAddressEnabled;
    private String streetAddress;
    private boolean isCityEnabled;
    private String city;
    private boolean isStateEnabled;
    private String state;
    private boolean isZipEnabled;
    private String zip;
    private boolean isCountryEnabled;
    private String country;
    private boolean isBuildingNameEnabled;
    private String buildingName;
    private boolean isFloorEnabled;
    /**
     * An int, so it is never empty; getAsText shows it only when it is zero or more, so a negative
     * floor stays hidden even with isFloorEnabled set.
     */
    private int floor;
    private boolean isUnitEnabled;
    private String unit;
    private boolean isRoomEnabled;
    private String room;
    private boolean isZoneEnabled;
    private String zone;
    /**
     * Has no enable flag and is never shown or validated; it is only copied, compared and
     * parcelled.
     */
    private String placeId;
    /**
     * Has no enable flag: getAsText puts it first whenever it is non-empty, and validate requires
     * it whenever isLocationEnabled is true.
     */
    private String siteName;
    /**
     * Neither getAsText nor validate reads this flag or the coordinates; they are only stored,
     * compared and parcelled.
     */
    private boolean isCoordinatesEnabled;
    /**
     * Gson reads and writes this field under the JSON key "lat" instead of the field name.
     */
    @SerializedName(value = "lat")
    private double latitude;
    /**
     * Gson maps this field to the JSON key "lon".
     */
    @SerializedName(value = "lon")
    private double longitude;

    /**
     * Does something only when the source is also a LocationMetaField; any other field type leaves
     * this object untouched. It copies the value fields, floor and coordinates, but this object's
     * enable flags, including isLocationEnabled and isCoordinatesEnabled, keep their current
     * values.
     */
    @Override
    public void copy(MetaField field) {
        if (field instanceof LocationMetaField) {
            LocationMetaField sourceField = (LocationMetaField) field;
            this.streetAddress = sourceField.streetAddress;
            this.city = sourceField.city;
            this.state = sourceField.state;
            this.zip = sourceField.zip;
            this.country = sourceField.country;
            this.buildingName = sourceField.buildingName;
            this.floor = sourceField.floor;
            this.unit = sourceField.unit;
            this.room = sourceField.room;
            this.zone = sourceField.zone;
            this.placeId = sourceField.placeId;
            this.siteName = sourceField.siteName;
            this.latitude = sourceField.latitude;
            this.longitude = sourceField.longitude;
        }
    }

    /**
     * Two fields are equal only if the superclass part matches and every flag and value here
     * matches, with null strings equal only to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        LocationMetaField that = (LocationMetaField) o;

        if (isLocationEnabled != that.isLocationEnabled) return false;
        if (isStreetAddressEnabled != that.isStreetAddressEnabled) return false;
        if (isCityEnabled != that.isCityEnabled) return false;
        if (isStateEnabled != that.isStateEnabled) return false;
        if (isZipEnabled != that.isZipEnabled) return false;
        if (isCountryEnabled != that.isCountryEnabled) return false;
        if (isBuildingNameEnabled != that.isBuildingNameEnabled) return false;
        if (isFloorEnabled != that.isFloorEnabled) return false;
        if (floor != that.floor) return false;
        if (isUnitEnabled != that.isUnitEnabled) return false;
        if (isRoomEnabled != that.isRoomEnabled) return false;
        if (isZoneEnabled != that.isZoneEnabled) return false;
        if (isCoordinatesEnabled != that.isCoordinatesEnabled) return false;
        // Double.compare is used instead of ==, so two NaN coordinates count as equal and 0.0
        // differs from -0.0.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        if (streetAddress != null ? !streetAddress.equals(that.streetAddress) : that.streetAddress != null)
            return false;
        if (city != null ? !city.equals(that.city) : that.city != null) return false;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        if (zip != null ? !zip.equals(that.zip) : that.zip != null) return false;
        if (country != null ? !country.equals(that.country) : that.country != null) return false;
        if (buildingName != null ? !buildingName.equals(that.buildingName) : that.buildingName != null)
            return false;
        if (unit != null ? !unit.equals(that.unit) : that.unit != null) return false;
        if (room != null ? !room.equals(that.room) : that.room != null) return false;
        if (zone != null ? !zone.equals(that.zone) : that.zone != null) return false;
        if (placeId != null ? !placeId.equals(that.placeId) : that.placeId != null) return false;
        return siteName != null ? siteName.equals(that.siteName) : that.siteName == null;
    }

    /**
     * Builds the text from the site name and then, in a fixed order, each enabled non-empty part,
     * adding the delimiter only when something is already written, so there is never a leading or
     * trailing separator. Example: siteName "HQ", city "Oslo" enabled, floor 3 enabled; single
     * line gives "HQ, Oslo, Floor: 3", multiline gives "HQ\n\nOslo\n\nFloor: 3". With nothing to
     * show the result is an empty string, not null.
     */
    @Override
    public String getAsText(boolean isMultiline) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(siteName)) {
            sb.append(siteName);
        }
        if (isStreetAddressEnabled && !TextUtils.isEmpty(streetAddress)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append(streetAddress);
        }
        if (isCityEnabled && !TextUtils.isEmpty(city)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append(city);
        }
        if (isStateEnabled && !TextUtils.isEmpty(state)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append(state);
        }
        if (isZipEnabled && !TextUtils.isEmpty(zip)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append(zip);
        }
        if (isCountryEnabled && !TextUtils.isEmpty(country)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append(country);
        }
        if (isBuildingNameEnabled && !TextUtils.isEmpty(buildingName)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append(buildingName);
        }
        // With the defaults of a new object (flag set, floor 0) this check passes and the text
        // shows "Floor: 0".
        if (isFloorEnabled && floor >= 0) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            // Floor, unit, room and zone get a label so bare numbers or codes can be told apart;
            // the address parts above are written without labels.
            sb.append("Floor: ").append(floor);
        }
        if (isUnitEnabled && !TextUtils.isEmpty(unit)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append("Unit: ").append(unit);
        }
        if (isRoomEnabled && !TextUtils.isEmpty(room)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append("Room: ").append(room);
        }
        if (isZoneEnabled && !TextUtils.isEmpty(zone)) {
            if (sb.length() > 0) {
                sb.append(isMultiline ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            sb.append("Zone: ").append(zone);
        }
        return sb.toString();
    }

    /**
     * Fails on the first enabled part whose text is null or empty, then on an empty site name.
     * Example: location enabled, city enabled with city "", returns false; the same object with
     * location disabled returns true.
     */
    @Override
    public boolean validate() {
        if (isLocationEnabled) {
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

            if (isBuildingNameEnabled) {
                if (TextUtils.isEmpty(buildingName)) {
                    return false;
                }
            }

            // floor is an int and can't hold an empty value, so it is not checked

            if (isUnitEnabled) {
                if (TextUtils.isEmpty(unit)) {
                    return false;
                }
            }

            if (isRoomEnabled) {
                if (TextUtils.isEmpty(room)) {
                    return false;
                }
            }

            if (isZoneEnabled) {
                if (TextUtils.isEmpty(zone)) {
                    return false;
                }
            }

            // site name must always be defined
            if (TextUtils.isEmpty(siteName)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The superclass writes its data first. Each flag is stored as one byte (1 for true, 0 for
     * false). The order here is the wire format that the Parcel constructor reads back, so adding,
     * moving or removing a field must change both places in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.isLocationEnabled ? (byte) 1 : (byte) 0);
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
        // For the building name the flag comes before the value, while the earlier parts write the
        // value first; the reader mirrors this, so neither side can be made uniform alone.
        dest.writeByte(this.isBuildingNameEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.buildingName);
        dest.writeByte(this.isFloorEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.floor);
        dest.writeByte(this.isUnitEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.unit);
        dest.writeByte(this.isRoomEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.room);
        dest.writeByte(this.isZoneEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.zone);
        dest.writeString(this.placeId);
        dest.writeString(this.siteName);
        dest.writeByte(this.isCoordinatesEnabled ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Marks the field as MetaFieldType.Location; every flag starts false, strings null, floor and
     * coordinates 0, so validate returns true until isLocationEnabled is set.
     */
    public LocationMetaField() {
        super(MetaFieldType.Location);
    }

    /**
     * Reads byte flags back as true for any non-zero byte, in exactly the order writeToParcel
     * wrote them; a mismatch would shift every later read and give wrong values.
     */
    private LocationMetaField(Parcel in) {
        super(in);
        this.isLocationEnabled = in.readByte() != 0;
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
        this.isBuildingNameEnabled = in.readByte() != 0;
        this.buildingName = in.readString();
        this.isFloorEnabled = in.readByte() != 0;
        this.floor = in.readInt();
        this.isUnitEnabled = in.readByte() != 0;
        this.unit = in.readString();
        this.isRoomEnabled = in.readByte() != 0;
        this.room = in.readString();
        this.isZoneEnabled = in.readByte() != 0;
        this.zone = in.readString();
        this.placeId = in.readString();
        this.siteName = in.readString();
        this.isCoordinatesEnabled = in.readByte() != 0;
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public int getFloor() {
        return floor;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getRoom() {
        return room;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getState() {
        return state;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getUnit() {
        return unit;
    }

    public String getZip() {
        return zip;
    }

    public String getZone() {
        return zone;
    }

    public boolean isBuildingNameEnabled() {
        return isBuildingNameEnabled;
    }

    public boolean isCityEnabled() {
        return isCityEnabled;
    }

    public boolean isCoordinatesEnabled() {
        return isCoordinatesEnabled;
    }

    public boolean isCountryEnabled() {
        return isCountryEnabled;
    }

    public boolean isFloorEnabled() {
        return isFloorEnabled;
    }

    public boolean isLocationEnabled() {
        return isLocationEnabled;
    }

    public boolean isRoomEnabled() {
        return isRoomEnabled;
    }

    public boolean isStateEnabled() {
        return isStateEnabled;
    }

    public boolean isStreetAddressEnabled() {
        return isStreetAddressEnabled;
    }

    public boolean isUnitEnabled() {
        return isUnitEnabled;
    }

    public boolean isZipEnabled() {
        return isZipEnabled;
    }

    public boolean isZoneEnabled() {
        return isZoneEnabled;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setBuildingNameEnabled(boolean buildingNameEnabled) {
        isBuildingNameEnabled = buildingNameEnabled;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityEnabled(boolean cityEnabled) {
        isCityEnabled = cityEnabled;
    }

    public void setCoordinatesEnabled(boolean coordinatesEnabled) {
        isCoordinatesEnabled = coordinatesEnabled;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryEnabled(boolean countryEnabled) {
        isCountryEnabled = countryEnabled;
    }

    /**
     * A negative value hides the floor from getAsText even while isFloorEnabled is true.
     */
    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setFloorEnabled(boolean floorEnabled) {
        isFloorEnabled = floorEnabled;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Turning this on makes validate check every enabled part and the site name.
     */
    public void setLocationEnabled(boolean locationEnabled) {
        isLocationEnabled = locationEnabled;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setRoomEnabled(boolean roomEnabled) {
        isRoomEnabled = roomEnabled;
    }

    /**
     * validate rejects an empty site name whenever isLocationEnabled is true, whatever the other
     * flags are.
     */
    public void setSiteName(String siteName) {
        this.siteName = siteName;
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

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitEnabled(boolean unitEnabled) {
        isUnitEnabled = unitEnabled;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setZipEnabled(boolean zipEnabled) {
        isZipEnabled = zipEnabled;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setZoneEnabled(boolean zoneEnabled) {
        isZoneEnabled = zoneEnabled;
    }
}
