/*
 * Builds the result for an update-device-meta-field request. The reply body is not read and no
 * local state changes, so both paths only wrap the device and meta field ids taken from the
 * UpdateDeviceMetaFieldAction.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;
import com.zenbefen.android.model.protocol.response.UpdateDeviceMetaFieldResponse;

class UpdateDeviceMetaFieldHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction action, CommunicationService service) {
        // For other action types the ids are unknown, and only the message id and the server's
        // code are passed on.
        if (action instanceof UpdateDeviceMetaFieldAction) {
            UpdateDeviceMetaFieldAction action2 = (UpdateDeviceMetaFieldAction) action;
            return new UpdateDeviceMetaFieldResponse(response.getMessageId(), response.getResponseCode(),
                    action2.getDeviceId(), action2.getMetaFieldId());
        }
        return new UpdateDeviceMetaFieldResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        if (action instanceof UpdateDeviceMetaFieldAction) {
            UpdateDeviceMetaFieldAction deviceAction = (UpdateDeviceMetaFieldAction) action;

            // A reply with a body is taken as success, so the code is always OK whatever the body
            // holds.
            UpdateDeviceMetaFieldResponse deviceResponse =
                    new UpdateDeviceMetaFieldResponse(response.getMessageId(), ServerResponse.OK, deviceAction.getDeviceId(), deviceAction.getMetaFieldId());
            return deviceResponse;
        }

        // Same fallback as in createResponse, but with OK instead of the server's code.
        return new UpdateDeviceMetaFieldResponse(response.getMessageId(), ServerResponse.OK);
    }

}
