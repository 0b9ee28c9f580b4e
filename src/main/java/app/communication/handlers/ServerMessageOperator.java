/*
 * Handles the server-address reply: a non-empty body is handed to the communication service as the
 * server address to check, and an OK or exception code is returned under the GET_SERVER action.
 */
package app.communication.handlers;

import android.text.TextUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;

final class ServerMessageOperator extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody action, ServerAction action2, CommunicationService communicationService) {
        String body = action.getBodyAsString();

        // TextUtils.isEmpty treats both null and an empty string as empty, so neither reaches
        // checkServerUrl.
        if (!TextUtils.isEmpty(body)) {
            communicationService.checkServerUrl(body);
        }

        // An empty body yields GET_SERVER_EXCEPTION, otherwise OK, both for GET_SERVER.
        ServerResponse serverResponse = ServerResponse.obtain(action.getMessageId(), TextUtils.isEmpty(body) ? ServerResponse.GET_SERVER_EXCEPTION : ServerResponse.OK, Action.GET_SERVER);
        return serverResponse;
    }

}
