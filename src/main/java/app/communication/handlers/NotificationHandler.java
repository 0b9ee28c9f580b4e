/*
 * Turns a server notification into a NotificationResponse for one device. HardwareMessage splits
 * the body into a target part and a message text, and the target part gives a project id and a
 * device id. The device is looked up in the shared profile, and {DEVICE_NAME} in the text is
 * replaced with its name. A malformed body or unknown device is answered with a plain OK response
 * instead.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.NotificationResponse;

import app.util.SafeParser;

public class NotificationHandler extends DefaultHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        String body = response.getBodyAsString();
        String[] splitted = HardwareMessage.split(body);
        // Exactly two parts are required; any other count skips to the plain OK at the end.
        if (splitted.length == 2) {
            String targetBody = splitted[0];
            String[] targetPair = HardwareMessage.getTargetPair(targetBody);
            if (targetPair.length == 2) {
                // Ids that cannot be parsed become -1 and then fail the device lookup.
                int projectId = SafeParser.parseIntOrDefault(targetPair[0], -1);
                int targetId = SafeParser.parseIntOrDefault(targetPair[1], -1);

                UserProfile userProfile = UserProfile.INSTANCE;
                Device device = userProfile.getDevice(projectId, targetId);
                // An unknown device gives a plain OK, not an error code, so no notification
                // response is produced.
                if (device == null) {
                    return ServerResponse.obtain(response.getMessageId(), ServerResponse.OK);
                }

                String message = splitted[1];
                // Every occurrence of the placeholder is replaced. For an unnamed device,
                // "{DEVICE_NAME} is offline" becomes "New Device is offline".
                String finalMessage = message.replace("{DEVICE_NAME}", device.getName() == null ? "New Device" : device.getName());
                ServerResponse res = new NotificationResponse(response.getMessageId(), response.getActionId(),
                        finalMessage, targetId);
                res.setProjectId(projectId);
                return res;
            }
        }
        return ServerResponse.obtain(response.getMessageId(), ServerResponse.OK);
    }
}
