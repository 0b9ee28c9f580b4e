/*
 * Handles project activation in two stages, both working on the shared UserProfile.INSTANCE. When
 * the activate action goes out, onActionSent marks the cached project active, reports it to the
 * service and asks for that project's device list. When a reply with a body arrives,
 * processResponseBody reads a project id from the body and answers with a
 * ProjectActivatedResponse. If that project is not marked active by then, it first requests the
 * project's profile.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.ActivateAction;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;
import com.zenbefen.android.model.protocol.response.ProjectActivatedResponse;

import app.util.SafeParser;

final class ActivateProjectHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action,
                                              CommunicationService service) {
        // The body text is taken as the project id; any body that does not resolve to a known
        // project ends in the ILLEGAL_COMMAND_BODY reply below.
        int projectId = SafeParser.parseIntOrNegative(response.getBodyAsString());
        UserProfile userProfile = UserProfile.INSTANCE;
        Project project = userProfile.getProjectById(projectId);
        if (project != null) {
            if (!project.isActive()) {
                // A LoadProfileAction is queued only for a project that is still inactive; an
                // already active project is just acknowledged.
                service.sendAction(new LoadProfileAction(projectId));
            }
            return new ProjectActivatedResponse(projectId);
        }

        return ServerResponse
                .obtain(response.getMessageId(), ServerResponse.ILLEGAL_COMMAND_BODY);
    }

    @Override
    public boolean onActionSent(ServerAction serverAction, CommunicationService service) {
        // This cast requires that only ActivateAction instances reach this handler; any other
        // ServerAction type throws ClassCastException here.
        ActivateAction activateAction = (ActivateAction) serverAction;

        final int projectId = activateAction.getProjectId();
        UserProfile userProfile = UserProfile.INSTANCE;

        Project project = userProfile.getProjectById(projectId);
        if (project != null) {
            project.setActive(true);
            service.onProjectAdded(project);
        }
        // The device list is requested even when the project is not found in the local profile.
        service.sendAction(new GetDevicesAction(projectId));
        return true;
    }
}
