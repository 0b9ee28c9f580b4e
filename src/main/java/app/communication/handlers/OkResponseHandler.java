/*
 * Answers any reply that has a body with an OK response tagged OUTDATED_APP_NOTIFICATION, carrying
 * the body's text, and marks the application as needing a sync.
 */
package app.communication.handlers;

import app.ids.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;

class OkResponseHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        ServerResponse serverResponse = ServerResponse.obtain(response.getMessageId(),
                ServerResponse.OK,
                Action.OUTDATED_APP_NOTIFICATION);
        // A null body leaves the response body unset instead of failing on toString.
        if (response.getBody() != null) {
            serverResponse.setBody(response.getBody().toString());
        }
        BaseApplication app = service.application;
        app.markSyncPending();
        return serverResponse;
    }

}
