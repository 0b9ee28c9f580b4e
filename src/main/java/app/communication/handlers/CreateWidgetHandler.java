/*
 * After a successful widget-creation reply, re-sends the push token for the project when the new
 * widget is a notification widget. It then builds the usual response through the inherited
 * createResponse.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.CreateWidgetAction;

class CreateWidgetHandler extends DefaultHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction serverAction, CommunicationService service) {
        // Only OK replies to a CreateWidgetAction qualify; failed creations and other actions go
        // straight to the inherited response.
        if (response.getResponseCode() == ServerResponse.OK && serverAction instanceof CreateWidgetAction) {
            CreateWidgetAction createWidgetAction = (CreateWidgetAction) serverAction;
            if (createWidgetAction.getWidgetType() == WidgetType.NOTIFICATION) {
                Project project = UserProfile.INSTANCE.getProjectById(createWidgetAction.getProjectId());
                if (project != null) {
                    // The token update runs before the response is produced, and only when the
                    // project is still in the profile.
                    service.updatePushToken(project);
                }
            }
        }
        return super.createResponse(response, serverAction, service);
    }
}
