/*
 * Report source tagged DEVICE that holds an array of device ids, which the widget's device hooks
 * read and replace through the get and set overrides, and writes that array to a Parcel after the
 * base fields.
 */
package com.zenbefen.android.model.widget.other.reporting.sources;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.other.reporting.ReportSource;

import arrays.ArrayUtils;

public class DeviceReportSource extends ReportSource {

    public static final Parcelable.Creator<DeviceReportSource> CREATOR = new Parcelable.Creator<DeviceReportSource>() {
        @Override
        public DeviceReportSource createFromParcel(Parcel source) {
            return new DeviceReportSource(source);
        }

        @Override
        public DeviceReportSource[] newArray(int size) {
            return new DeviceReportSource[size];
        }
    };

    private int[] deviceIds;

    public DeviceReportSource() {
        super(Type.DEVICE);
    }

    public DeviceReportSource(DeviceReportSource other) {
        super(other);
        this.deviceIds = ArrayUtils.copy(other.deviceIds);
    }

    @Override
    public int[] getDeviceIds() {
        return deviceIds;
    }

    @Override
    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    // parcelable implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The array follows the base fields and the Parcel constructor reads them in the same
        // order; Parcel writes a null array and reads it back as null.
        dest.writeIntArray(this.deviceIds);
    }

    private DeviceReportSource(Parcel in) {
        super(in);
        this.deviceIds = in.createIntArray();
    }
}
