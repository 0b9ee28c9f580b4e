/*
 * Holds the server's answer to a provision-token request, the token being the response body and
 * the device id -1 when the reply has none.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

public final class GetProvisionTokenResponse extends ServerResponse {

    /**
     * Stays -1 unless the three-argument constructor supplies a device id.
     */
    private int deviceId = -1;

    public GetProvisionTokenResponse(int msgId, short statusCode) {
        super(msgId, statusCode, Action.GET_PROVISION_TOKEN);
    }

    public GetProvisionTokenResponse(int msgId, short statusCode, int deviceId) {
        super(msgId, statusCode, Action.GET_PROVISION_TOKEN);
        this.deviceId = deviceId;
    }

    public String getToken() {
        // No separate field is kept; the token is whatever body was set on the response.
        return getBody();
    }

    public int getDeviceId() {
        return deviceId;
    }
}
