/*
 * Turns a token reply into a TokenResponse whose body is the raw token. For device-scoped
 * requests, the token is also written to that device in the loaded project and saved in settings
 * under the project and device ids. The response is then tagged with the project id.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.protocol.response.TokenResponse;

final class TokenHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(
            ResponseWithBody response,
            ServerAction request,
            CommunicationService service) {

        // A null request is reported as GET_TOKEN so the response still carries an action id.
        short actionId = request == null ?
                Action.GET_TOKEN : request.getActionId();

        ServerResponse serverResponse = new TokenResponse(
                response.getMessageId(),
                ServerResponse.OK,
                actionId);

        String token = response.getBodyAsString();
        serverResponse.setBody(token);

        if (request instanceof DeviceServerAction) {
            DeviceServerAction deviceRequest = (DeviceServerAction) request;
            int projectId = deviceRequest.getProjectId();
            int deviceId = deviceRequest.getDeviceId();

            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                Device device = project.getDevice(deviceId);
                device.setToken(token);
            }

            // Settings are saved even when the project is not loaded, so the key is stored even if
            // the in-memory update was skipped.
            service.application.settings.saveTemplateKey(projectId, deviceId, token);

            serverResponse.setProjectId(projectId);
        }
        return serverResponse;
    }
}
