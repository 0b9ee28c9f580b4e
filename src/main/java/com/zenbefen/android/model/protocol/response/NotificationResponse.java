/*
 * Holds a server-pushed notification for one device, with an optional title; the status is always
 * OK and the action code comes from the caller.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

public class NotificationResponse extends ServerResponse {

    private String title;
    private String message;
    private int deviceId;

    public NotificationResponse(int msgId, short responseActionId, String title, String message, int deviceId) {
        super(msgId, ServerResponse.OK, responseActionId);

        this.title = title;
        this.message = message;
        this.deviceId = deviceId;
    }

    /**
     * Title is not set by this constructor and stays null, so getTitle callers must handle null.
     */
    public NotificationResponse(int msgId, short responseActionId, String message, int deviceId) {
        super(msgId, ServerResponse.OK, responseActionId);

        this.message = message;
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }
}
