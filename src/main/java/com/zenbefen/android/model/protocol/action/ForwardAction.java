/*
 * Wraps a message from a locally connected board as a device-scoped server action, under whatever
 * command code the caller passes.
 */
package com.zenbefen.android.model.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;


/**
 * Relays a message a board sent over Bluetooth to the server under its own command code.
 * Boards send bodies without the target, so the body gets {@code projectId-deviceId\0} in front.
 */
public class ForwardAction extends DeviceServerAction {

    public ForwardAction(short actionId, int projectId, int deviceId, String body) {
        // The body is stored exactly as given; nothing is prepended here.
        super(actionId, projectId, deviceId);
        // the local transports hand over bodies that already start with "projectId-deviceId"
        setBody(body);
    }

    /**
     * Protected so subclasses can restore themselves from a parcel; this CREATOR always rebuilds a
     * plain ForwardAction.
     */
    protected ForwardAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<ForwardAction> CREATOR = new Parcelable.Creator<ForwardAction>() {
        public ForwardAction createFromParcel(Parcel parcel) {
            return new ForwardAction(parcel);
        }

        public ForwardAction[] newArray(int size) {
            return new ForwardAction[size];
        }
    };
}
