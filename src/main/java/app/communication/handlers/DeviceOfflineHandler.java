/*
 * Handles a server notice that a device went offline. The body names a project and a device, read
 * through HardwareMessage.getTargetPair. If that device exists in the loaded profile, it is marked
 * OFFLINE with the current time and a device reload is requested. Its tile on the tile widget is
 * also switched offline, with a widget-refresh broadcast. A known device gets a
 * DeviceStatusChangedResponse with false; every other case gets a plain OK response.
 */
package app.communication.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.response.DeviceStatusChangedResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;

import app.util.SafeParser;

class DeviceOfflineHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction request, CommunicationService service) {
        String body = response.getBodyAsString();
        if (!TextUtils.isEmpty(body)) {
            String[] pair = HardwareMessage.getTargetPair(body);

            // A missing device part leaves deviceId at 0, so a body naming only a project looks up
            // device 0 instead of failing.
            int projectId = SafeParser.parseIntOrNegative(pair[0]);
            int deviceId = 0;
            if (pair.length > 1) {
                // A device id that does not parse also falls back to 0.
                deviceId = SafeParser.parseIntOrDefault(pair[1], 0);
            }

            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                if (project.containsDevice(deviceId)) {
                    Device device = project.getDevice(deviceId);
                    device.setStatus(Status.OFFLINE);
                    device.setDisconnectTime(System.currentTimeMillis());
                    //reload the project's devices
                    service.sendAction(new GetDevicesAction(projectId));

                    // Only the widget that getWidgetByType returns for DEVICE_TILES is updated,
                    // and it is cast to WelteRa, so that widget must implement it.
                    Widget widget = project.getWidgetByType(WidgetType.DEVICE_TILES);
                    if (widget != null) {
                        WelteRa tiles = (WelteRa) widget;
                        Tile tile = tiles.getTileByDeviceId(deviceId);
                        // The isOnline check means a tile that is already offline triggers no
                        // broadcast and no redundant redraw.
                        if (tile != null && tile.isOnline()) {
                            tile.setOnline(false);
                            Intent targetIntent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                            targetIntent.putExtra("id", projectId);
                            targetIntent.putExtra("widgetsIds", new int[]{tiles.getId()});
                            service.sendBroadcast(targetIntent);
                        }
                    }

                    return DeviceStatusChangedResponse.obtain(response.getMessageId(), projectId, deviceId, false);
                }

            }
        }
        // This fallback passes only the message id and OK, with no action id.
        return ServerResponse.obtain(response.getMessageId(), ServerResponse.OK);
    }
}
