package app.communication.handlers;

import android.text.TextUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;

final class ServerMessageOperator extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody action, ServerAction action2, CommunicationService communicationService) {
        String body = action.getBodyAsString();

        // Only a non-empty body is passed to the server URL check.
        if (!TextUtils.isEmpty(body)) {
            communicationService.checkServerUrl(body);
        }

        // An empty body yields code 4000, otherwise 200; the third argument is 40 in both cases.
        ServerResponse serverResponse = ServerResponse.obtain(action.getMessageId(), TextUtils.isEmpty(body) ? (short) 4000 : ServerResponse.OK, (short) 40);
        return serverResponse;
    }

}
