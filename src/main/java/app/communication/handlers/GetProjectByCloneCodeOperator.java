/*
 * Handles the server's reply to a get-project-by-clone-code request. A reply without a body
 * becomes a response carrying the server's code. A binary reply with a text body is parsed into a
 * Project, which is registered locally and returned. The body path changes shared singletons in a
 * fixed order: it fills the hardware models manager if it is empty, reloads it for the new
 * project, adds the project to the user profile, updates the push token and then queues a
 * device-list request for that project. Any other reply yields a plain OK response without a
 * project.
 */
package app.communication.handlers;

import app.ids.BaseApplication;
import app.util.GsonFactory;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.BinaryMessageBase;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.response.GetProjectByCloneCodeResponse;
import com.google.gson.Gson;

final class GetProjectByCloneCodeOperator extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response base, ServerAction action, CommunicationService communicationService) {
        // Used for replies without a body, so only the message id and the server's response code
        // are carried over.
        ServerResponse response = new GetProjectByCloneCodeResponse(base.getMessageId(), base.getResponseCode());
        return response;
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody base, ServerAction action, CommunicationService communicationService) {
        if (base instanceof BinaryMessageBase) {
            String body = base.getBodyAsString();
            if (body != null) {
                BaseApplication application = communicationService.application;

                HardwareModelsManager modelsManager = HardwareModelsManager.getInstance();
                if (modelsManager.hasNoModels()) {
                    modelsManager.load(application);
                }

                Gson gson = GsonFactory.getGson();
                Project project = gson.fromJson(body, Project.class);
                // The cloned project is stored as inactive. A malformed JSON body makes fromJson
                // above throw before the project is reloaded or added to the profile.
                project.setActive(false);
                modelsManager.reload(application, project);

                UserProfile tempProfile = UserProfile.INSTANCE;
                tempProfile.add(project);

                communicationService.updatePushToken(project);

                // Queues a follow-up request for the devices of the new project, keyed by its
                // parsed id; the response below is still returned at once.
                communicationService.sendAction(new GetDevicesAction(project.getId()));

                return new GetProjectByCloneCodeResponse(base.getMessageId(), project);
            }
        }

        return new GetProjectByCloneCodeResponse(base.getMessageId(), ServerResponse.OK);
    }

}
