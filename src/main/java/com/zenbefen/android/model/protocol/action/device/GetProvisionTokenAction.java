/*
 * Requests a provision token for a device in a project: as with device creation, the Device
 * becomes Gson JSON wrapped with the project id by HardwareMessage.create, but the action is
 * tagged Action.GET_PROVISION_TOKEN.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

import app.util.GsonFactory;

public class GetProvisionTokenAction extends ProjectServerAction {

    public GetProvisionTokenAction(int projectId, Device device) {
        super(projectId, Action.GET_PROVISION_TOKEN);
        setBody(HardwareMessage.create(projectId, GsonFactory.getGson().toJson(device)));
    }

    private GetProvisionTokenAction(Parcel in) {
        // Adds no fields, so the parcel round trip relies entirely on ProjectServerAction's
        // reading and writing.
        super(in);
    }

    public static final Parcelable.Creator<GetProvisionTokenAction> CREATOR = new Parcelable.Creator<GetProvisionTokenAction>() {
        @Override
        public GetProvisionTokenAction createFromParcel(Parcel in) {
            return new GetProvisionTokenAction(in);
        }

        @Override
        public GetProvisionTokenAction[] newArray(int size) {
            return new GetProvisionTokenAction[size];
        }
    };

}
