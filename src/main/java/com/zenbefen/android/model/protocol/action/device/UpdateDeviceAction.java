/*
 * Sends an updated Device for a project under Action.UPDATE_DEVICE; unlike the create action it
 * goes through DeviceServerAction, which receives the device's own id alongside the project id,
 * while the body is the Gson JSON of the device wrapped with the project id.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

import app.util.GsonFactory;

public class UpdateDeviceAction extends DeviceServerAction {

    public UpdateDeviceAction(int projectId, Device device) {
        // device must be non-null, because getId() is called on it while the superclass arguments
        // are evaluated.
        super(Action.UPDATE_DEVICE, projectId, device.getId());
        setBody(HardwareMessage.create(projectId, GsonFactory.getGson().toJson(device)));
    }

    private UpdateDeviceAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UpdateDeviceAction> CREATOR = new Parcelable.Creator<UpdateDeviceAction>() {
        @Override
        public UpdateDeviceAction createFromParcel(Parcel in) {
            return new UpdateDeviceAction(in);
        }

        @Override
        public UpdateDeviceAction[] newArray(int size) {
            return new UpdateDeviceAction[size];
        }
    };

}
