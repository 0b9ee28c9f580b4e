/*
 * Builds DeviceResponse objects for device replies, always labelled with Action.CREATE_DEVICE. A
 * reply without a body carries only the response code. A reply with a body is parsed from JSON
 * into a Device and wrapped with the project id of the sent action. The parsed device is also used
 * to reload hardware models.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.response.DeviceResponse;

import app.util.GsonFactory;

class DeviceHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction serverAction, CommunicationService service) {
        return new DeviceResponse(response.getMessageId(), response.getResponseCode(), Action.CREATE_DEVICE);
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction serverAction, CommunicationService service) {
        String body = response.getBodyAsString();
        Device device = GsonFactory.getGson().fromJson(body, Device.class);

        ServerResponse serverResponse;

        // A body that parses to null gives ILLEGAL_COMMAND_BODY, but the project id below is still
        // attached.
        if (device == null) {
            serverResponse = new DeviceResponse(response.getMessageId(), ServerResponse.ILLEGAL_COMMAND_BODY, Action.CREATE_DEVICE);
        } else {
            serverResponse = new DeviceResponse(response.getMessageId(), Action.CREATE_DEVICE, device);
        }

        if (serverAction instanceof ProjectServerAction) {
            serverResponse.setProjectId(((ProjectServerAction) serverAction).getProjectId());
        }

        // Hardware models are reloaded only for a parsed device, using the service's application.
        // This happens after the response is built and before it is returned.
        if (device != null) {
            HardwareModelsManager.getInstance().reload(service.application, device);
        }
        return serverResponse;
    }
}
