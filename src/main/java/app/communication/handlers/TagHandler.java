/*
 * Handles tag replies. A reply without a body becomes a TagResponse holding only the response
 * code. A reply with a body is parsed from JSON into a Tag and returned with the project id of the
 * sent action. The tag is also added to the cached project, whose update time is then reset.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.response.TagResponse;

import app.util.GsonFactory;

class TagHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction serverAction, CommunicationService service) {
        return new TagResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction serverAction, CommunicationService service) {
        Tag tag = GsonFactory.getGson().fromJson(response.getBodyAsString(), Tag.class);

        ServerResponse serverResponse;

        // A body that parses to null gives ILLEGAL_COMMAND_BODY, but the project id is still
        // attached below.
        if (tag == null) {
            serverResponse = new TagResponse(response.getMessageId(), ServerResponse.ILLEGAL_COMMAND_BODY);
        } else {
            serverResponse = new TagResponse(response.getMessageId(), tag);
        }

        if (serverAction instanceof ProjectServerAction) {
            final int projectId = ((ProjectServerAction) serverAction).getProjectId();
            serverResponse.setProjectId(projectId);

            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            // The tag is stored only when both the project and the tag exist. The update time is
            // the device clock in milliseconds when the reply is handled.
            if (project != null && tag != null) {
                project.addTag(tag);
                project.setUpdatedAt(System.currentTimeMillis());
            }
        }
        return serverResponse;
    }

}
