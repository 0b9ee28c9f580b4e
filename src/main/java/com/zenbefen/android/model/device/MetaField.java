/*
 * Base class for typed metadata fields: it holds the attributes every field shares (id, name,
 * icon, default flag, role ids, provision flag) and writes them to a Parcel. Subclasses override
 * copy, getAsText and validate, and add their own state after the base fields. Each subclass calls
 * super first in both writeToParcel and its Parcel constructor, so the base fields always lead the
 * stream.
 */
package com.zenbefen.android.model.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public abstract class MetaField implements Parcelable {

    public static final String DEVICE_NAME = "DEVICE NAME";
    public static final String DEVICE_OWNER = "DEVICE OWNER";

    private final MetaFieldType type;
    private int id;
    private String name;
    private String icon;
    private boolean isDefault;
    private int[] roleIds;
    private boolean includeInProvision;

    /**
     * A new field has no roles, is not a default field and is included in provisioning.
     */
    public MetaField(MetaFieldType type) {
        this.roleIds = new int[0];
        this.isDefault = false;
        this.includeInProvision = true;
        this.type = type;
    }

    /**
     * Does nothing here; subclasses copy their value state from a compatible field.
     */
    public void copy(MetaField field) {
    }

    //ser
    protected MetaField(Parcel in) {
        // Reads in exactly the order writeToParcel writes; -1 means a null type, and any other int
        // indexes MetaFieldType.values(), so writer and reader need the same constant order.
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : MetaFieldType.values()[tmpType];
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.isDefault = in.readByte() != 0;
        this.includeInProvision = in.readByte() != 0;
        this.roleIds = in.createIntArray();
    }

    /**
     * The base field has no value, so its text is empty.
     */
    public String getAsText(boolean isMultiline) {
        return "";
    }

    /**
     * The base field always passes validation.
     */
    public boolean validate() {
        return true;
    }

    /**
     * Two fields are equal when they have the same concrete class, id and type; name, icon, roles
     * and flags are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MetaField metaField = (MetaField) o;
        return id == metaField.id
                && type == metaField.type;
    }

    /**
     * Hashes on id alone, which stays consistent with equals because equal fields always share an
     * id.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int[] getRoleIds() {
        return roleIds;
    }

    public MetaFieldType getType() {
        return type;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isIncludeInProvision() {
        return includeInProvision;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }


    //ser section


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null type; otherwise the enum ordinal is written.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        dest.writeByte(this.includeInProvision ? (byte) 1 : (byte) 0);
        dest.writeIntArray(this.roleIds);
    }

}
