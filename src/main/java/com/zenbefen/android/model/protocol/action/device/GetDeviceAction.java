/*
 * Fetches one device under Action.MOBILE_GET_DEVICE, with a body built from the device id and a
 * flag asking for the private key; only the device id is parceled, because the flag is kept
 * nowhere but the body.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;

public class GetDeviceAction extends ServerAction {

    /**
     * Final, so each constructor sets it exactly once: from the argument, or from the parcel after
     * the base fields.
     */
    private final int deviceId;

    public GetDeviceAction(int deviceId, boolean getPrivateKey) {
        super(Action.MOBILE_GET_DEVICE);
        this.deviceId = deviceId;
        setBody(HardwareMessage.create(deviceId, getPrivateKey));
    }

    private GetDeviceAction(Parcel in) {
        super(in);
        this.deviceId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(deviceId);
    }

    public static final Parcelable.Creator<GetDeviceAction> CREATOR = new Parcelable.Creator<GetDeviceAction>() {
        @Override
        public GetDeviceAction createFromParcel(Parcel in) {
            return new GetDeviceAction(in);
        }

        @Override
        public GetDeviceAction[] newArray(int size) {
            return new GetDeviceAction[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is zero.
        return 0;
    }

    public int getDeviceId() {
        return deviceId;
    }

}
