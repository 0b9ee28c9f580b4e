/*
 * Handles the server reply to a tile-template update. It builds an OK response with the message id
 * and body text. For an UpdateWelteRaTemplateAction it also sets the project id. If the
 * tiles_device_check resource flag is true, it then removes the stored value of every device id
 * listed in the referenced template.
 */
package app.weltera;

import cc.zenbefen.appexport.cc.zenbefen.appexport.blynkzfbmdfze.R;

import app.communication.handlers.HandlerRegistry;
import app.prefs.DevicePrefs;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.weltera.UpdateWelteRaTemplateAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;

public class UpdateWelteRaHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(
            ResponseWithBody responseWithBody,
            ServerAction serverAction,
            CommunicationService communicationService) {
        // The status is OK whatever the action type and whatever the lookups below find.
        ServerResponse response = ServerResponse.obtain(
                responseWithBody.getMessageId(),
                ServerResponse.OK);
        response.setBody(responseWithBody.getBodyAsString());

        if (serverAction instanceof UpdateWelteRaTemplateAction) {
            UpdateWelteRaTemplateAction action = (UpdateWelteRaTemplateAction) serverAction;

            int projectId = action.getProjectId();
            response.setProjectId(projectId);

            // Cleanup is skipped silently when the flag is false, the project is missing, the
            // widget is not a WelteRa, or the template id is unknown.
            if (communicationService.getResources().getBoolean(R.bool.tiles_device_check)) {
                int widgetId = action.getWidgetId();
                int tileTemplateId = action.getTileTemplateId();
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    Widget widget = project.getWidget(widgetId);

                    if (widget instanceof WelteRa) {
                        WelteRa welteRa = (WelteRa) widget;
                        TileTemplate tileTemplate = welteRa.getTemplateById(tileTemplateId);
                        if (tileTemplate != null) {
                            // If the application's settings are not a DevicePrefs, this cast
                            // throws ClassCastException.
                            DevicePrefs devicePrefs = ((DevicePrefs) communicationService.application.settings);
                            for (int deviceId : tileTemplate.getDeviceIds()) {
                                devicePrefs.removeDeviceValue(deviceId);
                            }
                        }
                    }
                }
            }
        }

        return response;
    }

}
