/*
 * Holds the server's answer to an email request, flagging whether it belongs to a device-token
 * action.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

public final class SendEmailResponse extends ServerResponse {
    private boolean isDeviceTokenAction;

    public SendEmailResponse(int msgId, short statusCode) {
        super(msgId, statusCode, Action.EMAIL);
        this.isDeviceTokenAction = false;
    }

    public SendEmailResponse(int msgId, short statusCode, boolean isDeviceTokenAction) {
        // Uses the two-argument superclass constructor, so no action code is given here, unlike
        // the constructor above.
        super(msgId, statusCode);
        this.isDeviceTokenAction = isDeviceTokenAction;
    }

    public boolean isDeviceTokenAction() {
        return isDeviceTokenAction;
    }

}
