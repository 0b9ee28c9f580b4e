/*
 * Works like ForwardAction but is fixed to the FORWARD_HARDWARE code and cannot be subclassed. The
 * project and device ids go to DeviceServerAction, the body is set unchanged, and parcels restore
 * everything through the superclass.
 */
package com.zenbefen.android.model.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;


/**
 * FORWARD_HARDWARE (65): relays a hardware message a board sent over Bluetooth to the server.
 * Body: {@code projectId-deviceId\0<hardware body>}. Replies are swallowed.
 */
public final class ForwardHardwareAction extends DeviceServerAction {

    public ForwardHardwareAction(int projectId, int deviceId, String body) {
        super(Action.FORWARD_HARDWARE, projectId, deviceId);
        // the local transports hand over bodies that already start with "projectId-deviceId"
        setBody(body);
    }

    /**
     * No state is added beyond the superclass, so the parcel constructor only delegates.
     */
    private ForwardHardwareAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<ForwardHardwareAction> CREATOR = new Parcelable.Creator<ForwardHardwareAction>() {
        public ForwardHardwareAction createFromParcel(Parcel parcel) {
            return new ForwardHardwareAction(parcel);
        }

        public ForwardHardwareAction[] newArray(int size) {
            return new ForwardHardwareAction[size];
        }
    };
}
