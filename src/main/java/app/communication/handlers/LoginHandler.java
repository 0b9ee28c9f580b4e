/*
 * Starts a session when a login succeeds. A reply without a body starts one only for code OK and
 * leaves the response to the base handler; a reply with a body always starts one and reports OK.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.LoginResponse;

final class LoginHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction action, CommunicationService service) {
        if (response.getResponseCode() == ServerResponse.OK) {
            service.startSession();
        }
        // The response comes from the base handler for success and failure alike.
        return super.createResponse(response, action, service);
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        // The status is fixed to OK; any body content is not read.
        LoginResponse serverResponse = new LoginResponse(response.getMessageId(), ServerResponse.OK);
        service.startSession();
        return serverResponse;
    }

}
