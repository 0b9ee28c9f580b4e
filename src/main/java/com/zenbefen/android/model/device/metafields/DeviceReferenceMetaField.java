/*
 * Refers to one device by its id, chosen from an optional list of devices, and also keeps an array
 * of product ids. Of this class's fields, only the ids travel through parcels and count in equals.
 * The device list must be supplied with setDevices before getAsText can find a name; without it,
 * validate only checks that some id was chosen.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import java.util.Arrays;

public class DeviceReferenceMetaField extends MetaField {

    /**
     * Not parceled, copied or compared, so an instance rebuilt from a parcel has null here until
     * setDevices is called.
     */
    private Device[] devices;
    private long[] selectedProductIds = new long[0];
    /**
     * -1 means nothing chosen; validate treats it that way when no device list is set.
     */
    private int selectedDeviceId = -1;

    public DeviceReferenceMetaField() {
        super(MetaFieldType.DeviceReference);
    }

    /**
     * Reads must match writeToParcel: the parent's data, then selectedProductIds, then selectedDeviceId.
     */
    private DeviceReferenceMetaField(Parcel in) {
        super(in);

        this.selectedProductIds = in.createLongArray();
        this.selectedDeviceId = in.readInt();
    }

    /**
     * Takes only the chosen device id from another DeviceReferenceMetaField; the product ids and
     * the device list stay as they were.
     */
    @Override
    public void copy(MetaField src) {
        if (src instanceof DeviceReferenceMetaField) {
            DeviceReferenceMetaField metaField = (DeviceReferenceMetaField) src;
            this.selectedDeviceId = metaField.selectedDeviceId;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DeviceReferenceMetaField that = (DeviceReferenceMetaField) o;

        if (selectedDeviceId != that.selectedDeviceId) return false;
        return Arrays.equals(selectedProductIds, that.selectedProductIds);
    }

    /**
     * Returns the name of the first device whose id equals the chosen id, for either value of
     * isHistory. Returns "" when no list is set or no device matches.
     */
    @Override
    public String getAsText(boolean isHistory) {
        if (devices != null) {
            for (Device device : devices) {
                if (device.getId() == selectedDeviceId) {
                    return device.getName();
                }
            }
        }
        return "";
    }

    /**
     * With a list, the chosen id must belong to one of its devices, so -1 fails unless some device
     * has that id, and an empty list always fails. Without a list, any id other than -1 passes.
     */
    @Override
    public boolean validate() {
        if (devices == null) {
            return selectedDeviceId != -1;
        }

        for (Device device : devices) {
            if (device.getId() == selectedDeviceId) {
                return true;
            }
        }

        return false;
    }

    public Device[] getDevices() {
        return devices;
    }

    public void setDevices(Device[] devices) {
        this.devices = devices;
    }

    public int getSelectedDeviceId() {
        return selectedDeviceId;
    }

    public void setSelectedDeviceId(int selectedDeviceId) {
        this.selectedDeviceId = selectedDeviceId;
    }

    public long[] getSelectedProductIds() {
        return selectedProductIds;
    }

    public void setSelectedProductIds(long[] selectedProductIds) {
        this.selectedProductIds = selectedProductIds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLongArray(this.selectedProductIds);
        dest.writeInt(this.selectedDeviceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DeviceReferenceMetaField> CREATOR = new Parcelable.Creator<DeviceReferenceMetaField>() {
        public DeviceReferenceMetaField createFromParcel(Parcel source) {
            return new DeviceReferenceMetaField(source);
        }

        public DeviceReferenceMetaField[] newArray(int size) {
            return new DeviceReferenceMetaField[size];
        }
    };
}
