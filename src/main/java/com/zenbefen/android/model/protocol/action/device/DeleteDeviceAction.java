/*
 * Deletes one device from a project; the body pairs the project id and the device id through
 * HardwareMessage.create, and the device id is also stored so callers can read it back after the
 * action has been parceled and recreated.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public final class DeleteDeviceAction extends ProjectServerAction {

    private int deviceId;

    public DeleteDeviceAction(int projectId, int deviceId) {
        super(projectId, Action.DELETE_DEVICE);
        setBody(HardwareMessage.create(projectId, deviceId));
        this.deviceId = deviceId;
    }

    private DeleteDeviceAction(Parcel in) {
        super(in);
        // Must stay after super(in): writeToParcel appends deviceId after the base fields, so the
        // reads follow the same order.
        this.deviceId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(deviceId);
    }

    public static final Parcelable.Creator<DeleteDeviceAction> CREATOR = new Parcelable.Creator<DeleteDeviceAction>() {
        @Override
        public DeleteDeviceAction createFromParcel(Parcel in) {
            return new DeleteDeviceAction(in);
        }

        @Override
        public DeleteDeviceAction[] newArray(int size) {
            return new DeleteDeviceAction[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero tells the Parcelable contract that none of the written values are file descriptors.
        return 0;
    }

    public int getDeviceId() {
        return deviceId;
    }

}
