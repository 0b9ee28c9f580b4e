/*
 * Turns a get-project-by-token reply into a response. A binary reply with a text body is parsed
 * into a Project after the hardware models and themes are loaded on first use, and the models
 * manager is then reloaded for that project. Unlike the clone-code path, the project is not added
 * to the user profile, not marked inactive and triggers no further requests. Any other reply gives
 * an OK response with no project.
 */
package app.communication.handlers;

import app.ids.BaseApplication;
import app.util.GsonFactory;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.BinaryMessageBase;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.GetProjectByTokenResponse;
import com.zenbefen.android.themes.ThemesManager;
import com.google.gson.Gson;

final class GetProjectByTokenOperator extends HandlerRegistry.ActionHandler {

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

                ThemesManager themesManager = ThemesManager.getInstance();
                // Themes are loaded from the application context and its tab titles only while no
                // theme names are known, so repeated replies skip this load.
                if (themesManager.getThemeNames().isEmpty()) {
                    themesManager.loadThemes(application.getBaseContext(), application.getTabTitles());
                }

                Gson gson = GsonFactory.getGson();
                Project project = gson.fromJson(body, Project.class);
                modelsManager.reload(application, project);

                return new GetProjectByTokenResponse(base.getMessageId(), project);
            }
        }

        return new GetProjectByTokenResponse(base.getMessageId(), ServerResponse.OK);
    }

}
