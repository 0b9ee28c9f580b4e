/*
 * Sends an Action.MOBILE_GET_DEVICES_BY_REFERENCE_METAFIELD request for one device and one meta
 * field; HardwareMessage.create builds the body from both ids, and both ids are also kept as
 * fields so they survive parceling and stay readable through the getters.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;

public class GetDeviceReferenceMetaFieldAction extends ServerAction {

    private int deviceId;
    private int metaFieldId;

    public GetDeviceReferenceMetaFieldAction(int deviceId, int metaFieldId) {
        super(Action.MOBILE_GET_DEVICES_BY_REFERENCE_METAFIELD);
        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
        setBody(HardwareMessage.create(deviceId, metaFieldId));
    }

    private GetDeviceReferenceMetaFieldAction(Parcel in) {
        super(in);
        // Reads deviceId and then metaFieldId, the exact order in which writeToParcel emits them
        // after the base fields; both are ints, so swapping the order would not fail but would
        // silently exchange the ids.
        this.deviceId = in.readInt();
        this.metaFieldId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(deviceId);
        dest.writeInt(metaFieldId);
    }

    public static final Parcelable.Creator<GetDeviceReferenceMetaFieldAction> CREATOR
            = new Parcelable.Creator<GetDeviceReferenceMetaFieldAction>() {
        @Override
        public GetDeviceReferenceMetaFieldAction createFromParcel(Parcel in) {
            return new GetDeviceReferenceMetaFieldAction(in);
        }

        @Override
        public GetDeviceReferenceMetaFieldAction[] newArray(int size) {
            return new GetDeviceReferenceMetaFieldAction[size];
        }
    };

    public int getDeviceId() {
        return deviceId;
    }

    public int getMetaFieldId() {
        return metaFieldId;
    }

}
