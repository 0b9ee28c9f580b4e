/*
 * Tells the server that a device selector now points at another device, and is sent as a hardware
 * action rather than a project edit. The body is a virtual-pin update whose pin index is the
 * selector id and whose value is the device id as text. Both ids are also kept as fields, so they
 * can be read back through the getters and carried through a Parcel.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.ActionBodyBuilder;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Model object for hardware action. Used to notify server of device change.
 */
public class DeviceSelectorUpdateAction extends ProjectServerAction {

    public static final Parcelable.Creator<DeviceSelectorUpdateAction> CREATOR
            = new Parcelable.Creator<DeviceSelectorUpdateAction>() {

        public DeviceSelectorUpdateAction createFromParcel(Parcel in) {
            return new DeviceSelectorUpdateAction(in);
        }

        public DeviceSelectorUpdateAction[] newArray(int size) {
            return new DeviceSelectorUpdateAction[size];
        }
    };

    private int deviceSelectorId;
    private int deviceId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass state, in the same order the Parcel constructor reads them:
        // selector id first, then device id.
        dest.writeInt(deviceSelectorId);
        dest.writeInt(deviceId);
    }

    public DeviceSelectorUpdateAction(int projectId, int deviceSelectorId, int deviceId) {
        super(projectId, Action.HARDWARE);

        this.deviceSelectorId = deviceSelectorId;
        this.deviceId = deviceId;

        // For example, selector 5 and device 12 give an update on virtual pin 5 with the value
        // "12".
        setBody(ActionBodyBuilder.obtain()
                .projectId(projectId)
                .pinType(PinType.VIRTUAL)
                .update()
                .pinIndex(deviceSelectorId)
                .value(String.valueOf(deviceId))
                .build());
    }

    private DeviceSelectorUpdateAction(Parcel in) {
        super(in);

        deviceSelectorId = in.readInt();
        deviceId = in.readInt();
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getDeviceSelectorId() {
        return deviceSelectorId;
    }
}
