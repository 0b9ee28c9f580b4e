/*
 * Parses a JSON array of tags from a reply. For a GetTagsAction, it replaces the tags of the
 * matching project in the user profile with that array. The parsed list is returned in a
 * GetTagsResponse either way.
 */
package app.communication.handlers;

import app.util.GsonFactory;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.tag.GetTagsAction;
import com.zenbefen.android.model.protocol.response.GetTagsResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

final class GetTagsOperator extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody base, ServerAction action, CommunicationService communicationService) {
        // The anonymous TypeToken subclass keeps the ArrayList<Tag> generic type at runtime, so
        // Gson builds Tag objects rather than generic maps.
        Type type = new TypeToken<ArrayList<Tag>>() {
        }.getType();

        Gson gson = GsonFactory.getGson();
        String body = base.getBodyAsString();
        ArrayList<Tag> tagList = gson.fromJson(body, type);

        if (action instanceof GetTagsAction) {
            int projectId = ((GetTagsAction) action).getProjectId();

            UserProfile tempProfile = UserProfile.INSTANCE;
            Project project = tempProfile.getProjectById(projectId);
            if (project != null) {
                ArrayList<Tag> tags = project.getTags();
                // The project's own list is cleared and refilled in place rather than replaced, so
                // anything holding that list sees the new tags. When the parse yields null, as for
                // a null or empty body, the project ends up with no tags and the response carries
                // null.
                tags.clear();
                if (tagList != null) {
                    tags.addAll(tagList);
                }
            }
        }

        return new GetTagsResponse(base.getMessageId(), tagList);
    }

}
