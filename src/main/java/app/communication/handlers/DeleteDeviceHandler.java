/*
 * Runs after a delete-device action is sent and cleans the local project so nothing still points
 * at the removed device. It scans the project's tile, selector and report widgets. Each widget
 * connected to the device drops it and adds any follow-up server actions to one shared list. A
 * refresh is then broadcast for exactly those widget ids. Tags bound to the device lose its id,
 * and only after that is the shared list sent, if anything was added to it.
 */
package app.communication.handlers;

import android.content.Intent;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.device.DeleteDeviceAction;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.LinkedList;

import arrays.ArrayUtils;

class DeleteDeviceHandler extends DefaultHandler {

    @Override
    public boolean onActionSent(ServerAction request, CommunicationService service) {
        // The cast assumes this handler only receives DeleteDeviceAction requests; any other
        // request type throws ClassCastException here.
        DeleteDeviceAction action = (DeleteDeviceAction) request;

        int projectId = action.getProjectId();
        int removedDeviceId = action.getDeviceId();

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            //tiles, selectors and reports might be connected to the removed device
            int[] widgetIds = new int[0];
            // Created only when the first connected widget is found, so a project with no affected
            // widgets sends no actions; the null check before sending relies on this.
            LinkedList<ServerAction> deviceActions = null;

            for (Widget widget : project.getWidgetsByTypes(WidgetType.DEVICE_TILES, WidgetType.DEVICE_SELECTOR, WidgetType.REPORT)) {
                if (widget instanceof DeviceConnectedWidget) {
                    DeviceConnectedWidget connectedWidget = (DeviceConnectedWidget) widget;
                    if (connectedWidget.isDeviceConnected(removedDeviceId)) {
                        if (deviceActions == null) {
                            deviceActions = new LinkedList<>();
                        }
                        connectedWidget.onDeviceRemoved(removedDeviceId, projectId, deviceActions);
                        // Ids are collected by appending, e.g. affected widgets 7 and 9 give {7,
                        // 9}, which becomes the broadcast payload.
                        widgetIds = ArrayUtils.append(widgetIds, widget.getId());
                    }
                }
            }

            if (widgetIds.length > 0) {
                Intent targetIntent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                targetIntent.putExtra("id", projectId);
                targetIntent.putExtra("widgetsIds", widgetIds);
                service.sendBroadcast(targetIntent);
            }

            //also remove all tags that are bound to this device
            Tag[] tags = project.getTagsByDeviceId(removedDeviceId);
            for (Tag tag : tags) {
                tag.removeDeviceId(removedDeviceId);
            }

            if (deviceActions != null && !deviceActions.isEmpty()) {
                service.sendActions(deviceActions);
            }
        }
        // Returns true whether or not the project was found.
        return true;
    }
}
