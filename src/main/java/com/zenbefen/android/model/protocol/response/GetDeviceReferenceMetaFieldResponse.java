/*
 * Holds the server's answer for a device's reference metafield: the device id, the metafield id
 * and, when present, the list of devices. Each constructor fills what the reply carries and leaves
 * the rest at -1 or null.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

public class GetDeviceReferenceMetaFieldResponse extends ServerResponse  {

    private final int deviceId;
    private final int metaFieldId;
    private final Device[] devices;

    /**
     * Status-only reply: both ids are -1 and the device array is null.
     */
    public GetDeviceReferenceMetaFieldResponse(int msgId, short statusCode) {
        super(msgId, statusCode, Action.UPDATE_DEVICE_METAFIELD);
        this.deviceId = -1;
        this.metaFieldId = -1;
        // Callers of getDevices must handle null, which the first two constructors always produce.
        this.devices = null;
    }

    public GetDeviceReferenceMetaFieldResponse(int msgId, short statusCode, int deviceId, int metaFieldId) {
        super(msgId, statusCode, Action.UPDATE_DEVICE_METAFIELD);
        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
        this.devices = null;
    }

    public GetDeviceReferenceMetaFieldResponse(int msgId, short statusCode, int deviceId, int metaFieldId, Device[] devices) {
        super(msgId, statusCode, Action.UPDATE_DEVICE_METAFIELD);
        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
        // The array is stored as given and getDevices returns that same array.
        this.devices = devices;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getMetaFieldId() {
        return metaFieldId;
    }

    public Device[] getDevices() {
        return devices;
    }
}
