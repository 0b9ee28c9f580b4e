/*
 * Holds the server's answer to a device metafield update, with both ids -1 when the reply gives
 * only a status.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

public class UpdateDeviceMetaFieldResponse extends ServerResponse  {

    private final int deviceId;
    private final int metafieldId;

    /**
     * A status-only reply sets both ids to -1, so callers should check the status before using
     * them.
     */
    public UpdateDeviceMetaFieldResponse(int msgId, short statusCode) {
        super(msgId, statusCode, Action.UPDATE_DEVICE_METAFIELD);
        this.deviceId = -1;
        this.metafieldId = -1;
    }

    public UpdateDeviceMetaFieldResponse(int msgId, short statusCode, int deviceId, int metafieldId) {
        super(msgId, statusCode, Action.UPDATE_DEVICE_METAFIELD);
        this.deviceId = deviceId;
        this.metafieldId = metafieldId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getMetafieldId() {
        return metafieldId;
    }
}
