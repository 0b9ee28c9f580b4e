/*
 * Turns replies to a widget request into GetWidgetResponse objects and, when the reply carries
 * widget JSON, merges that widget into the locally held project. The body path parses and repairs
 * the widget and replaces it in the matching project of UserProfile.INSTANCE. It then updates
 * device links and tile online flags and queues corrective actions, which go back to the server in
 * one batch. Replies without a body only echo the status code and the ids taken from the action.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.widget.GetWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.protocol.response.GetWidgetResponse;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import app.util.GsonFactory;

import java.util.LinkedList;

public class GetWidgetHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction action, CommunicationService service) {
        ServerResponse serverResponse;
        // GetWidgetAction is checked first so that its own widget id is used; any other project
        // action gets widget id -1 and keeps only its project id.
        if (action instanceof GetWidgetAction) {
            int widgetId = ((GetWidgetAction) action).getWidgetId();
            serverResponse = new GetWidgetResponse(response.getMessageId(), response.getResponseCode(), widgetId);
            serverResponse.setProjectId(((GetWidgetAction) action).getProjectId());
        } else {
            serverResponse = new GetWidgetResponse(response.getMessageId(), response.getResponseCode(), -1);
            if (action instanceof ProjectServerAction) {
                serverResponse.setProjectId(((ProjectServerAction) action).getProjectId());
            }
        }

        return serverResponse;
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        // If Gson yields null, for example for a JSON null, the method falls through to the
        // ILLEGAL_COMMAND_BODY reply below.
        Widget widget = GsonFactory.getGson().fromJson(response.getBodyAsString(), Widget.class);
        if (widget != null) {
            widget.checkAndFix();

            // The response takes its id from the parsed widget itself, not from the action.
            ServerResponse serverResponse = new GetWidgetResponse(response.getMessageId(), widget.getId(), widget);

            // Local merging and follow-up actions happen only when the action is a
            // GetWidgetAction; for other actions the response is returned without a project id.
            if (action instanceof GetWidgetAction) {
                int profileId = ((GetWidgetAction) action).getProjectId();
                serverResponse.setProjectId(profileId);

                LinkedList<ServerAction> actions = new LinkedList<>();

                // If the project is not loaded locally, the widget is not stored, but the theme
                // check below still runs.
                Project project = UserProfile.INSTANCE.getProjectById(profileId);
                if (project != null) {
                    project.updateWidget(widget);
                    if (widget instanceof DeviceConnectedWidget) {
                        DeviceConnectedWidget deviceConnectedWidget = (DeviceConnectedWidget) widget;
                        // This call receives the shared action list, so anything it adds goes out
                        // in the same batch below.
                        deviceConnectedWidget.removeNotExistingDevices(project.getDevices(), profileId, actions);
                    }
                    if (widget instanceof WelteRa) {
                        WelteRa welteRa = (WelteRa) widget;
                        // A tile is online only when its device exists in the project and reports
                        // Status.ONLINE; a missing device counts as offline.
                        for (Tile tile : welteRa.getTiles()) {
                            int deviceId = tile.getDeviceId();
                            if (!project.containsDevice(deviceId)) {
                                tile.setOnline(false);
                            } else {
                                tile.setOnline(project.getDevice(deviceId).getStatus() == Status.ONLINE);
                            }
                        }
                    }
                }

                // A theme that was repaired locally is pushed back to the server as an
                // UpdateWidgetAction for this project.
                if (widget instanceof ThemableWidget) {
                    ThemesManager themesManager = ThemesManager.getInstance();
                    AppTheme appTheme = themesManager.getProjectTheme(project);
                    boolean fix = ((ThemableWidget) widget).checkAndFixTheme(appTheme);
                    if (fix) {
                        UpdateWidgetAction updateWidgetAction = new UpdateWidgetAction(profileId, widget);
                        actions.add(updateWidgetAction);
                    }
                }

                // All queued actions are sent together once, after every check has run, and only
                // if at least one exists.
                if (!actions.isEmpty()) {
                    service.sendActions(actions);
                }
            }
            return serverResponse;
        } else {
            // This is the unparseable-body path: it reports ILLEGAL_COMMAND_BODY with widget id -1
            // and keeps the project id when the action carries one.
            ServerResponse serverResponse = new GetWidgetResponse(response.getMessageId(), ServerResponse.ILLEGAL_COMMAND_BODY, -1);
            if (action instanceof ProjectServerAction) {
                serverResponse.setProjectId(((ProjectServerAction) action).getProjectId());
            }
            return serverResponse;
        }
    }

}
