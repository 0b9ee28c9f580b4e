/*
 * Parses a provision-token reply body into a Device and builds a response from it. On success the
 * response carries the device id, with the token as its body. When parsing fails or yields
 * nothing, it carries an illegal-command-body code. The project id of the originating action is
 * attached when there is one.
 */
package app.communication.handlers;

import app.ids.AppLog;
import app.util.GsonFactory;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.device.GetProvisionTokenAction;
import com.zenbefen.android.model.protocol.response.GetProvisionTokenResponse;
import com.google.gson.JsonSyntaxException;

final class GetProvisionTokenOperator extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody base, ServerAction action, CommunicationService communicationService) {
        String body = base.getBodyAsString();

        Device device;
        try {
            // Uses the widget-specific Gson. A syntax error is logged and falls through to the
            // null branch, and a null or empty body also leaves device null.
            device = GsonFactory.createWidgetGson().fromJson(body, Device.class);
        } catch (JsonSyntaxException e) {
            AppLog.logError("GetProvisionTokenResponseOperator", "", e);
            device = null;
        }

        ServerResponse response;
        if (device == null) {
            response = new GetProvisionTokenResponse(base.getMessageId(), ServerResponse.ILLEGAL_COMMAND_BODY);
        } else {
            response = new GetProvisionTokenResponse(base.getMessageId(), ServerResponse.OK, device.getId());
            response.setBody(device.getToken());
        }

        // Without a project action the response carries no project id.
        if (action instanceof ProjectServerAction) {
            response.setProjectId(((GetProvisionTokenAction) action).getProjectId());
        }

        return response;
    }

}
