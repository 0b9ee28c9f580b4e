/*
 * ProjectServerAction that also carries a device id, which is written to the parcel after all
 * project fields and read back in the same order.
 */
package com.zenbefen.android.model.protocol.action;

import android.annotation.SuppressLint;
import android.os.Parcel;

@SuppressLint("ParcelCreator")
public class DeviceServerAction extends ProjectServerAction {

    private int deviceId;

    /**
     * Argument order differs from the parent: actionId comes first here, but projectId comes first
     * in super.
     */
    public DeviceServerAction(short actionId, int projectId, int deviceId) {
        super(projectId, actionId);
        this.deviceId = deviceId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(deviceId);
    }

    public DeviceServerAction(Parcel in) {
        super(in);
        deviceId = in.readInt();
    }

    public int getDeviceId() {
        return deviceId;
    }

    protected void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
