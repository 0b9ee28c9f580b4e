/*
 * Fallback handler for any code the registry has no dedicated class for, and a base class for
 * several handlers. A reply with a body becomes an OK ServerResponse holding the reply's message
 * id, action id and raw body text. The project id is added when the sent action targets a project.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

class DefaultHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction serverAction, CommunicationService service) {
        // The code is always OK whatever the body contains; the body is passed on unparsed as a
        // string.
        ServerResponse serverResponse = ServerResponse.obtain(response.getMessageId(), ServerResponse.OK, response.getActionId());
        serverResponse.setBody(response.getBodyAsString());
        if (serverAction instanceof ProjectServerAction) {
            final int projectId = ((ProjectServerAction) serverAction).getProjectId();
            serverResponse.setProjectId(projectId);
        }
        return serverResponse;
    }

}
