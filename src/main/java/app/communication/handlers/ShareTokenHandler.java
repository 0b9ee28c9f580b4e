/*
 * Wraps a share-token reply in a ShareTokenResponse marked OK, with the raw body as its payload.
 * The project id comes from the request when it is a ProjectServerAction and is -1 otherwise,
 * including for a null request.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.response.ShareTokenResponse;

final class ShareTokenHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response,
                                              ServerAction request,
                                              CommunicationService service) {
        int projectId = request instanceof ProjectServerAction
                ? ((ProjectServerAction) request).getProjectId() : -1;

        ServerResponse serverResponse = new ShareTokenResponse(
                projectId,
                response.getMessageId(),
                ServerResponse.OK);
        // The body is passed through without parsing.
        serverResponse.setBody(response.getBodyAsString());
        return serverResponse;
    }
}
