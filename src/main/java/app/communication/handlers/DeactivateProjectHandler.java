/*
 * Handles project deactivation in two stages. When the action is sent, it marks the cached project
 * inactive, reports its removal to the service and releases the wake lock once no active project
 * is left. When a reply with a body arrives, it reads the project id from the body, marks that
 * project inactive and answers with a deactivated response. An unknown id gets
 * ILLEGAL_COMMAND_BODY instead.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.project.DeactivateAction;
import com.zenbefen.android.model.protocol.response.ProjectDectivatedResponse;

import app.util.SafeParser;

final class DeactivateProjectHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        int projectId = SafeParser.parseIntOrNegative(response.getBodyAsString());
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            // The flag is set here as well, so after the reply the project is inactive whatever
            // happened to it since the action was sent.
            project.setActive(false);
            return new ProjectDectivatedResponse(projectId);
        }
        return ServerResponse
                .obtain(response.getMessageId(), ServerResponse.ILLEGAL_COMMAND_BODY);
    }

    @Override
    public boolean onActionSent(ServerAction serverAction, CommunicationService service) {
        // This cast requires that only DeactivateAction instances reach this handler; another
        // ServerAction type throws ClassCastException.
        DeactivateAction deactivateAction = (DeactivateAction) serverAction;

        final int projectId = deactivateAction.getProjectId();
        UserProfile userProfile = UserProfile.INSTANCE;

        Project project = userProfile.getProjectById(projectId);
        if (project != null) {
            project.setActive(false);
            service.onProjectRemoved(project);
        }

        // The check runs after the flag change, so deactivating the last active project releases
        // the wake lock. It also runs when the project id was unknown.
        if (userProfile.hasNoActiveProjects()) {
            service.releaseWakeLock();
        }
        return true;
    }

}
