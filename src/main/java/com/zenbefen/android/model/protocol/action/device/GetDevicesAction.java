/*
 * Asks the server for a project's device list. The project id is kept in the ProjectServerAction
 * state and is also sent as the decimal body, so 42 sends "42".
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * GET_DEVICES (45); the body is the project id, the reply a JSON array of the project's devices.
 */
public final class GetDevicesAction extends ProjectServerAction {

    public GetDevicesAction(int projectId) {
        // ProjectServerAction takes the project id first and the command second, the reverse of
        // DeviceServerAction's order.
        super(projectId, Action.GET_DEVICES);
        setBody(String.valueOf(projectId));
    }

    /**
     * The body and project id come back through the superclass; this class adds no fields.
     */
    private GetDevicesAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<GetDevicesAction> CREATOR = new Parcelable.Creator<GetDevicesAction>() {
        public GetDevicesAction createFromParcel(Parcel parcel) {
            return new GetDevicesAction(parcel);
        }

        public GetDevicesAction[] newArray(int size) {
            return new GetDevicesAction[size];
        }
    };
}
