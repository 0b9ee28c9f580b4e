/*
 * Turns the server's replies to an app request into AppResponse objects. A reply without a body
 * keeps only its message id and response code. A reply with a body is parsed from JSON into an
 * App, stored in the shared user profile and returned inside the response.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.App;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.AppResponse;

import app.util.GsonFactory;

class AppHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction action, CommunicationService service) {
        return new AppResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        String body = response.getBodyAsString();
        // A null body and JSON that parses to null both end in ILLEGAL_COMMAND_BODY; exceptions
        // thrown while parsing are not caught here and reach the caller.
        if (body != null) {
            App app = GsonFactory.getGson().fromJson(body, App.class);
            if (app != null) {
                // The app is added before the response is built, so the profile already holds it
                // when the response is returned.
                UserProfile.INSTANCE.add(app);
                return new AppResponse(response.getMessageId(), app);
            }
        }
        return new AppResponse(response.getMessageId(), ServerResponse.ILLEGAL_COMMAND_BODY);
    }
}
