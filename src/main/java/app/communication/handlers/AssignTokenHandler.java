/*
 * Builds ASSIGN_TOKEN replies for a token-assignment request, echoing the QR code and project id
 * from the action that was sent rather than anything from the server. Both methods follow the same
 * steps: createResponse keeps the server's status code, while processResponseBody always reports
 * OK. When the action is not an AssignTokenAction, the body stays null and the project id is -1.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.project.AssignTokenAction;

final class AssignTokenHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction action, CommunicationService service) {
        // These defaults stand when instanceof fails, which also covers a null action; the reply
        // then has no body and project id -1.
        String qrToken = null;
        int projectId = -1;
        if (action instanceof AssignTokenAction) {
            AssignTokenAction assignTokenAction = (AssignTokenAction) action;
            qrToken = assignTokenAction.getQrCode();
            projectId = assignTokenAction.getProjectId();
        }
        ServerResponse serverResponse = ServerResponse.obtain(response.getMessageId(),
                response.getResponseCode(), Action.ASSIGN_TOKEN);
        // The body holds the QR code the client sent, not data from the server reply.
        serverResponse.setBody(qrToken);
        serverResponse.setProjectId(projectId);
        return serverResponse;
    }

    /**
     * Builds the reply for a response that carries a body, which the server sends only for an
     * assigned token, so its code is 200.
     */
    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        String qrToken = null;
        int projectId = -1;
        if (action instanceof AssignTokenAction) {
            AssignTokenAction assignTokenAction = (AssignTokenAction) action;
            qrToken = assignTokenAction.getQrCode();
            projectId = assignTokenAction.getProjectId();
        }
        // The status is fixed to OK here instead of being read from the reply.
        ServerResponse serverResponse = ServerResponse.obtain(response.getMessageId(),
                ServerResponse.OK, Action.ASSIGN_TOKEN);
        serverResponse.setBody(qrToken);
        serverResponse.setProjectId(projectId);
        return serverResponse;
    }
}
