/*
 * Applies the server's reply to an update-device request to the local copy of the device and
 * reloads its hardware models. createResponse handles a reply without a body by reloading models
 * for the device named in the UpdateDeviceAction, then defers to the base class.
 * processResponseBody parses the returned device and reports ILLEGAL_COMMAND_BODY when the body
 * parses to null. For a project action it also merges connection fields and hardware info into the
 * project's device before reloading models.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import app.util.GsonFactory;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.device.HardwareInfo;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceAction;
import com.zenbefen.android.model.protocol.response.DeviceResponse;

class UpdateDeviceHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction action, CommunicationService service) {
        if (action instanceof UpdateDeviceAction) {
            UpdateDeviceAction action2 = (UpdateDeviceAction) action;
            int projectId = action2.getProjectId();
            UserProfile userProfile = UserProfile.INSTANCE;
            Project project = userProfile.getProjectById(projectId);
            int deviceId = action2.getDeviceId();
            // Nothing is reloaded when the project or the device is not known locally.
            if (project != null && project.containsDevice(deviceId)) {
                Device device = project.getDevice(deviceId);
                HardwareModelsManager.getInstance().reload(service.application, device);
            }
        }
        // The response itself is built by the base handler, unchanged.
        return super.createResponse(response, action, service);
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        Device device = GsonFactory.getGson().fromJson(response.getBodyAsString(), Device.class);

        ServerResponse deviceResponse;
        if (device == null) {
            deviceResponse = new DeviceResponse(response.getMessageId(), ServerResponse.ILLEGAL_COMMAND_BODY, Action.UPDATE_DEVICE);
        } else {
            deviceResponse = new DeviceResponse(response.getMessageId(), Action.UPDATE_DEVICE, device);
        }

        // The project id is attached to both the success and the error response when the action
        // carries one.
        if (action instanceof ProjectServerAction) {
            ProjectServerAction deviceAction = (ProjectServerAction) action;
            int projectId = deviceAction.getProjectId();
            deviceResponse.setProjectId(projectId);

            UserProfile userProfile = UserProfile.INSTANCE;
            Project project = userProfile.getProjectById(projectId);
            // The merge needs a parsed device that the project already holds, so a device unknown
            // locally is not added.
            if (project != null && device != null && project.containsDevice(device.getId())) {
                Device prevDevice = project.getDevice(device.getId());
                // Only token, status, connect and disconnect times and board type are copied here,
                // not name, meta fields or product fields.
                prevDevice.setToken(device.getToken());
                prevDevice.setStatus(device.getStatus());
                prevDevice.setDisconnectTime(device.getDisconnectTime());
                prevDevice.setConnectTime(device.getConnectTime());
                prevDevice.setBoardType(device.getBoardType());

                // Hardware info follows the server: it is copied into the existing object, adopted
                // when there is none locally, or cleared when the server sends none.
                HardwareInfo hardwareInfo = device.getHardwareInfo();
                if (hardwareInfo != null) {
                    HardwareInfo prevHardwareInfo = prevDevice.getHardwareInfo();
                    if (prevHardwareInfo != null) {
                        prevDevice.getHardwareInfo().copy(hardwareInfo);
                    } else {
                        prevDevice.setHardwareInfo(hardwareInfo);
                    }
                } else {
                    prevDevice.setHardwareInfo(null);
                }
                if (hardwareInfo != null) {
                    prevDevice.getHardwareInfo().copy(device.getHardwareInfo());
                }

                // Models are reloaded after the merge, so they see the new board type and hardware
                // info.
                HardwareModelsManager.getInstance().reload(service.application, prevDevice);
            }
        }

        return deviceResponse;
    }

}
