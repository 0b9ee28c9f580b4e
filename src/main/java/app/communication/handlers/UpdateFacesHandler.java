/*
 * Produces an UPDATE_FACES response tagged with the project id from the UpdateFacesAction. A reply
 * without a body that carries OK also sends a LoadProfileAction. A reply with a body is always
 * reported as OK and sends nothing.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.app.UpdateFacesAction;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;

class UpdateFacesHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction action, CommunicationService service) {
        // The server's own result code is passed through, so errors reach the caller unchanged.
        ServerResponse deviceResponse = ServerResponse.obtain(response.getMessageId(), response.getResponseCode(), Action.UPDATE_FACES);

        if (action instanceof UpdateFacesAction) {
            UpdateFacesAction deviceAction = (UpdateFacesAction) action;
            deviceResponse.setProjectId(deviceAction.getProjectId());
        }

        // Any code other than OK returns the response without sending a follow-up action.
        if (response.getResponseCode() == ServerResponse.OK) {
            /* reload the profile after a successful update */
            LoadProfileAction loadProfileAction = new LoadProfileAction();
            service.sendAction(loadProfileAction);
        }
        return deviceResponse;
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        // Unlike createResponse, this path sends no LoadProfileAction.
        ServerResponse deviceResponse = ServerResponse.obtain(response.getMessageId(), ServerResponse.OK, Action.UPDATE_FACES);

        if (action instanceof UpdateFacesAction) {
            UpdateFacesAction deviceAction = (UpdateFacesAction) action;
            deviceResponse.setProjectId(deviceAction.getProjectId());
        }

        return deviceResponse;
    }

}
