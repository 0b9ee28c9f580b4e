/*
 * Handles clone-code replies. A reply without a body keeps the server's response code. A reply
 * with a body is reported as OK, with the body text passed through unparsed and, for project
 * actions, the project id of the request attached.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.response.ProjectCloneCodeResponse;

final class ProjectCloneCodeOperator extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response base, ServerAction action, CommunicationService communicationService) {
        ServerResponse response = new ProjectCloneCodeResponse(base.getMessageId(), base.getResponseCode());
        return response;
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody base, ServerAction action, CommunicationService communicationService) {
        ServerResponse response = new ProjectCloneCodeResponse(base.getMessageId(), ServerResponse.OK);
        // The body is copied as a string without parsing, so the receiver gets exactly what the
        // server sent.
        response.setBody(base.getBodyAsString());

        if (action instanceof ProjectServerAction) {
            response.setProjectId(((ProjectServerAction) action).getProjectId());
        }

        return response;
    }

}
