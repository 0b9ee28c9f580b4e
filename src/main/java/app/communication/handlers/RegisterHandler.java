/*
 * Answers every register reply that has a body with an OK RegisterResponse carrying the reply's
 * message id; the body is not read.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.RegisterResponse;

final class RegisterHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        return new RegisterResponse(response.getMessageId(), ServerResponse.OK);
    }

}
