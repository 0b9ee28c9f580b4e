/*
 * Keeps widgets in step with pin values sent by the server during project sync. onActionSent runs
 * when a SyncAction goes out: it announces the project and, for the chosen device, activates its
 * tile and hands the tile's widgets to the service. processResponseBody parses each hardware
 * message and records the pin value in the profile's pin storage. For an active project it then
 * writes the value into the matching widgets, collecting one SyncValueResponse per updated widget
 * into a combined response.
 */
package app.communication.handlers;

import app.ids.AppLog;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.project.SyncAction;
import com.zenbefen.android.model.protocol.response.SyncValueResponse;
import com.zenbefen.android.model.widget.MultipleValueWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import app.util.SafeParser;

final class SyncUpdateHandler extends HandlerRegistry.ActionHandler {

    @Override
    public boolean onActionSent(ServerAction action, CommunicationService service) {
        if (action instanceof SyncAction) {
            SyncAction sync = (SyncAction) action;

            int projectId = sync.getProjectId();
            UserProfile userProfile = UserProfile.INSTANCE;
            Project project = userProfile.getProjectById(projectId);

            if (project != null) {
                int deviceId = sync.getDeviceId();
                // A sync without a device id announces the project. The device then falls back to
                // the tile selection pushManager holds for that project, which may itself be -1.
                if (deviceId == -1) {
                    service.onProjectAdded(project);
                    deviceId = service.application.pushManager.getTilesSelection(projectId);
                }

                if (deviceId != -1) {
                    Widget widget = project.getWidgetByType(WidgetType.DEVICE_TILES);
                    if (widget instanceof WelteRa) {
                        WelteRa deviceTile = (WelteRa) widget;
                        // The tile is activated only if one matches the device, and the tile
                        // widgets are passed on even when none matches.
                        Tile tile = deviceTile.getTileByDeviceId(deviceId);
                        if (tile != null) {
                            deviceTile.setActiveTile(tile);
                        }

                        WidgetList widgets = deviceTile.getWidgets();
                        if (widgets != null) {
                            // onProjectUpdated receives only the tile widget's own widget list,
                            // not the whole project.
                            service.onProjectUpdated(project, widgets);
                        }
                    }
                }
            }
        }

        return true;
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        HardwareMessage hardwareMessage = new HardwareMessage(response.getBodyAsString());

        UserProfile userProfile = UserProfile.INSTANCE;
        Project project = userProfile.getProjectById(hardwareMessage.projectId);
        CombinedResponse combinedResponse = CombinedResponse.obtain(Action.SYNC);

        // Pin storage is updated before the project check, so values are kept even when the
        // project is unknown or inactive.
        if (hardwareMessage.pinType != null) {
            userProfile.updatePinsStorage(hardwareMessage.projectId, hardwareMessage.deviceId,
                    hardwareMessage.pinIndex, hardwareMessage.pinType, hardwareMessage.pinValue);
        }
        AppLog.getProvider().getLogger("Sync").debug("update {}", hardwareMessage);

        // Widgets are changed only for a project that is found and active, and otherwise the
        // combined response is returned empty.
        if (project != null && project.isActive()) {
            char mode = hardwareMessage.mode;
            if (mode == 'u') {
                if (hardwareMessage.pinValue != null) {
                    // In mode 'u' the pin index is used as a widget id, and only a DeviceSelector
                    // widget is handled.
                    Widget widget = project.getWidget(hardwareMessage.pinIndex);
                    if (widget instanceof DeviceSelector) {
                        DeviceSelector deviceSelector = (DeviceSelector) widget;
                        // A value that is not a number becomes -1. A selection is applied only if
                        // the selector reports that device as connected, and otherwise nothing is
                        // added to the response.
                        int selectedDeviceId = SafeParser.parseIntOrDefault(hardwareMessage.pinValue, -1);
                        if (deviceSelector.isDeviceConnected(selectedDeviceId)) {
                            deviceSelector.setSelectedDeviceId(selectedDeviceId);

                            SyncValueResponse syncValueResponse = SyncValueResponse.obtain(response.getMessageId(), project.getId(),
                                    deviceSelector.getId(), hardwareMessage.pinValue);
                            syncValueResponse.setPinType(hardwareMessage.pinType);
                            syncValueResponse.setPinIndex(hardwareMessage.pinIndex);
                            combinedResponse.add(syncValueResponse);
                        }
                    }
                }
            } else if (mode == 'm') {
                // Matching uses the device id, pin type and pin index from the message.
                Widget[] widgets = project.findWidgetsByPinAndTargetId(
                        hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex, true);
                if (hardwareMessage.pinValue != null) {
                    // The value is split once and the same parts go to every multi-value widget,
                    // while single-value widgets on the pin are left untouched in this mode.
                    String[] multiValues = HardwareMessage.split(hardwareMessage.pinValue);
                    for (Widget widget : widgets) {
                        if (widget instanceof MultipleValueWidget) {
                            ((MultipleValueWidget) widget).setValues(multiValues);

                            SyncValueResponse syncValueResponse = SyncValueResponse.obtain(response.getMessageId(), project.getId(),
                                    widget.getId(), hardwareMessage.pinValue);
                            syncValueResponse.setPinType(hardwareMessage.pinType);
                            syncValueResponse.setPinIndex(hardwareMessage.pinIndex);
                            combinedResponse.add(syncValueResponse);
                        }
                    }
                }

            } else {
                Widget[] widgets = project.findWidgetsByPinAndTargetId(
                        hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex, true);
                // In the default path every single-value widget on the pin gets the raw value, and
                // multi-value widgets are skipped, the reverse of the 'm' branch.
                for (Widget widget : widgets) {
                    AppLog.getProvider().getLogger("Sync").debug("update: {} {}", widget.getLabel(), widget);
                    if (widget instanceof MultipleValueWidget) {
                        continue;
                    }
                    widget.setValue(hardwareMessage.deviceId, hardwareMessage.pinType,
                            hardwareMessage.pinIndex, hardwareMessage.pinValue, true);

                    // Each response pairs the widget id with the unsplit pin value, giving one
                    // entry per updated widget.
                    SyncValueResponse syncValueResponse = SyncValueResponse.obtain(response.getMessageId(), project.getId(),
                            widget.getId(), hardwareMessage.pinValue);
                    syncValueResponse.setPinType(hardwareMessage.pinType);
                    syncValueResponse.setPinIndex(hardwareMessage.pinIndex);
                    combinedResponse.add(syncValueResponse);
                }
            }
        }

        // Returned even when empty, for example when no widget matched.
        return combinedResponse;
    }

}
