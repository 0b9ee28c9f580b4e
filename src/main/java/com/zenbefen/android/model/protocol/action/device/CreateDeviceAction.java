/*
 * Asks the server to create a device within a project: Gson turns the Device into JSON,
 * HardwareMessage.create wraps it with the project id, and the request is tagged
 * Action.CREATE_DEVICE through ProjectServerAction, which also receives the project id.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

import app.util.GsonFactory;

/**
 * Device related actions
 */
public class CreateDeviceAction extends ProjectServerAction {

    public CreateDeviceAction(int projectId, Device device) {
        super(projectId, Action.CREATE_DEVICE);
        setBody(HardwareMessage.create(projectId, GsonFactory.getGson().toJson(device)));
    }

    private CreateDeviceAction(Parcel in) {
        // Adds no fields, so the parcel holds only what the ProjectServerAction parcel constructor
        // reads.
        super(in);
    }

    public static final Parcelable.Creator<CreateDeviceAction> CREATOR = new Parcelable.Creator<CreateDeviceAction>() {
        @Override
        public CreateDeviceAction createFromParcel(Parcel in) {
            return new CreateDeviceAction(in);
        }

        @Override
        public CreateDeviceAction[] newArray(int size) {
            return new CreateDeviceAction[size];
        }
    };

}
