/*
 * Handles replies for code 21, the code the registry maps to this class. Both paths tag the
 * response with the project id of the sent action, reload hardware models for that project and run
 * refreshProject to restore local widget state and Bluetooth links. A reply without a body also
 * sends a new GetEnergyAction; a reply with a body does not.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.user.GetEnergyAction;

class EnergyHandler extends ProjectRefreshHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction serverAction,
                                         CommunicationService service) {
        // The response type comes from Action.getServerResponse for the sent action, as in the
        // base createResponse. Unlike the base method, this one also reloads and refreshes the
        // project.
        ServerResponse serverResponse = Action
                .getServerResponse(serverAction, response.getMessageId(),
                        response.getResponseCode());

        if (serverAction instanceof ProjectServerAction) {
            int projectId = ((ProjectServerAction) serverAction).getProjectId();
            serverResponse.setProjectId(projectId);

            UserProfile userProfile = UserProfile.INSTANCE;
            Project project = userProfile.getProjectById(projectId);
            if (project != null) {
                HardwareModelsManager.getInstance().reload(service.application, project);
                refreshProject(service, project);
            }
        }

        // Sent for every reply without a body, whatever its response code and whether or not a
        // project was found.
        service.sendAction(new GetEnergyAction());

        return serverResponse;
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response,
                                              ServerAction serverAction, CommunicationService service) {
        // Fixed code and action values are used instead of those in the reply, and the body itself
        // is never read.
        ServerResponse serverResponse = ServerResponse.obtain(response.getMessageId(),
                (short) 200, (short) 21);
        if (serverAction instanceof ProjectServerAction) {
            int projectId = ((ProjectServerAction) serverAction).getProjectId();
            serverResponse.setProjectId(projectId);

            UserProfile userProfile = UserProfile.INSTANCE;
            Project project = userProfile.getProjectById(projectId);
            if (project != null) {
                HardwareModelsManager.getInstance().reload(service.application, project);
                refreshProject(service, project);
            }
        }

        return serverResponse;
    }

}
