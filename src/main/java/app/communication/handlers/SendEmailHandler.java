/*
 * Handles two kinds of reply. createResponse wraps a plain reply in a SendEmailResponse; for a
 * SendEmailAction request it also records whether it is a device-token action and its project id.
 * processResponseBody turns a server-pushed message into a NotificationResponse. The first line
 * names the project and device, and the last two lines are subject and message templates filled
 * with the device name and the app user's login. Any malformed or unresolvable body gets a plain
 * OK response.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.SendEmailAction;
import com.zenbefen.android.model.protocol.response.NotificationResponse;
import com.zenbefen.android.model.protocol.response.SendEmailResponse;

import app.util.SafeParser;

final class SendEmailHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction request, CommunicationService service) {
        ServerResponse serverResponse;
        if (request instanceof SendEmailAction) {
            SendEmailAction action = (SendEmailAction) request;
            serverResponse = new SendEmailResponse(
                    response.getMessageId(),
                    response.getResponseCode(),
                    action.isDeviceTokenAction());
            serverResponse.setProjectId(action.getProjectId());
        } else {
            serverResponse = new SendEmailResponse(
                    response.getMessageId(),
                    response.getResponseCode());
        }
        return serverResponse;
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction request, CommunicationService service) {
        String[] allLines = HardwareMessage.split(response.getBodyAsString());
        // Fewer than two lines cannot hold both a target and text, so the body is acknowledged and
        // dropped.
        if (allLines.length < 2) {
            return ServerResponse.obtain(response.getMessageId(), ServerResponse.OK);
        }

        // With exactly two lines, the first line serves as both target and subject, because the
        // subject is taken from the second-to-last line; with three lines, target, subject and
        // message each have their own line.
        String[] target = HardwareMessage.getTargetPair(allLines[0]);
        if (target.length != 2) {
            return ServerResponse.obtain(response.getMessageId(), ServerResponse.OK);
        }

        int projectId = SafeParser.parseIntOrDefault(target[0], -1);
        // Ids that do not parse become -1 and are passed to the lookup as they are; a null device
        // ends processing with OK.
        int deviceId = SafeParser.parseIntOrDefault(target[1], -1);

        Device device = UserProfile.INSTANCE.getDevice(projectId, deviceId);
        if (device == null) {
            return ServerResponse.obtain(response.getMessageId(), ServerResponse.OK);
        }

        // A device without a name appears as New Device in the filled text.
        String deviceName = device.getName() == null
                ? "New Device" : device.getName();
        // The owner-email placeholder is filled with the login of the app's current user, not with
        // data from the message.
        String login = service.application.getAppUser().login;

        String subject = allLines[allLines.length - 2];
        subject = subject
                .replace("{DEVICE_NAME}", deviceName)
                .replace("{DEVICE_OWNER_EMAIL}", login)
                .replace("{DEVICE_OWNER_EMAIL}", login);

        String message = allLines[allLines.length - 1];
        message = message
                .replace("{DEVICE_NAME}", deviceName)
                .replace("{DEVICE_OWNER_EMAIL}", login)
                .replace("{DEVICE_OWNER_EMAIL}", login);

        ServerResponse serverResponse = new NotificationResponse(response.getMessageId(),
                response.getActionId(),
                subject,
                message,
                deviceId);
        serverResponse.setProjectId(projectId);
        return serverResponse;
    }

}
