/*
 * Handles a server notice that a device came online, in the same way as the offline case with the
 * opposite state. A device found in the loaded project is marked ONLINE and gets a connect time.
 * The project's devices are reloaded from the server, and a tile still shown offline is switched
 * on and its widget refreshed by broadcast. The reply is a DeviceStatusChangedResponse with true
 * for a known device and a plain OK otherwise.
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

final class DeviceOnlineHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(
            ResponseWithBody response,
            ServerAction request,
            CommunicationService service) {

        String body = response.getBodyAsString();
        if (!TextUtils.isEmpty(body)) {
            String[] pair = HardwareMessage.getTargetPair(body);
            // A project id that does not parse becomes -1, and a missing or unparseable device id
            // becomes 0.
            int projectId = SafeParser.parseIntOrDefault(pair[0], -1);
            int deviceId = 0;
            // The device id is read only when the target splits into exactly two parts; a target
            // with three or more parts leaves deviceId at 0, whereas the offline handler accepts
            // any length above one.
            if (pair.length == 2) {
                deviceId = SafeParser.parseIntOrDefault(pair[1], 0);
            }
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            // Both checks are combined, so an unknown project or device falls through to the plain
            // OK reply.
            if (project != null && project.containsDevice(deviceId)) {
                Device device = project.getDevice(deviceId);
                device.setStatus(Status.ONLINE);
                device.setConnectTime(System.currentTimeMillis());
                //reload the project's devices
                service.sendAction(new GetDevicesAction(projectId));

                Widget widget = project.getWidgetByType(WidgetType.DEVICE_TILES);
                if (widget != null) {
                    WelteRa tiles = (WelteRa) widget;
                    Tile tile = tiles.getTileByDeviceId(deviceId);
                    // Only a tile currently shown offline is changed and broadcast; a tile that is
                    // already online causes no redraw.
                    if (tile != null && !tile.isOnline()) {
                        tile.setOnline(true);
                        Intent targetIntent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                        targetIntent.putExtra("id", projectId);
                        targetIntent.putExtra("widgetsIds", new int[]{tiles.getId()});
                        service.sendBroadcast(targetIntent);
                    }
                }

                return DeviceStatusChangedResponse.obtain(response.getMessageId(), projectId, deviceId, true);
            }

        }

        // The fallback passes the incoming action id along with OK.
        return ServerResponse.obtain(response.getMessageId(), ServerResponse.OK, response.getActionId());
    }
}
