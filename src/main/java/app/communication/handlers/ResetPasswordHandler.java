/*
 * Builds a ResetPasswordResponse for reset-password replies, carrying the reset type from the
 * originating request so the receiver can tell which kind of reset was answered. A bare reply
 * keeps the server's response code. A reply with a body is reported as OK, and the body itself is
 * not used.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.ResetPasswordAction;
import com.zenbefen.android.model.protocol.response.ResetPasswordResponse;

public class ResetPasswordHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction action, CommunicationService service) {
        // The type stays 0 when the request is null or of another class, so such replies look the
        // same as a type-0 reset.
        int type = 0;
        if (action instanceof ResetPasswordAction) {
            ResetPasswordAction passwordAction = (ResetPasswordAction) action;
            type = passwordAction.getType();
        }
        return new ResetPasswordResponse(response.getMessageId(), response.getResponseCode(), type);
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        int type = 0;
        if (action instanceof ResetPasswordAction) {
            ResetPasswordAction passwordAction = (ResetPasswordAction) action;
            type = passwordAction.getType();
        }
        return new ResetPasswordResponse(response.getMessageId(), ServerResponse.OK, type);
    }

}
