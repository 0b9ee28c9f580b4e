/*
 * Wraps the device list of a GET_DEVICES reply as a typed body. There is no code-only constructor,
 * so callers must check the list from getDevices for null.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

import java.util.List;

/**
 * Reply to GET_DEVICES (45) holding the project's devices (null when the body did not parse).
 */
public class GetDevicesResponse extends BodyServerResponse<List<Device>> {

    public GetDevicesResponse(int msgId, List<Device> devices) {
        super(msgId, Action.GET_DEVICES, devices);
    }

    public List<Device> getDevices() {
        return getObjectBody();
    }
}
