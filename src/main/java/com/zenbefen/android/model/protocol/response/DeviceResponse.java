/*
 * Shares one response type across several device actions, so the caller passes the action id. The
 * first constructor carries a Device body; the second carries only a status code for that action.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Reply holding one device (CREATE_DEVICE (42), UPDATE_DEVICE (43), MOBILE_GET_DEVICE (50)).
 */
public class DeviceResponse extends BodyServerResponse<Device> {

    public DeviceResponse(int msgId, short actionId, Device device) {
        super(msgId, actionId, device);
    }

    public DeviceResponse(int msgId, short code, short actionId) {
        super(msgId, code, actionId);
    }

    public Device getDevice() {
        return getObjectBody();
    }
}
