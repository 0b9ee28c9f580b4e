/*
 * Handles the reply to a request for the devices that a device-reference meta field may point to.
 * createResponse builds a result without a body that keeps the device and meta field ids when the
 * action is a GetDeviceReferenceMetaFieldAction. processResponseBody parses the body as a Device
 * array and stores it on the matching meta field of the first synchronized project holding the
 * device. It then returns the same array in the response.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import app.util.GsonFactory;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceReferenceMetaFieldAction;
import com.zenbefen.android.model.protocol.response.GetDeviceReferenceMetaFieldResponse;

import java.lang.reflect.Type;

class GetDeviceReferenceMetaFieldHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction action, CommunicationService service) {
        if (action instanceof GetDeviceReferenceMetaFieldAction) {
            GetDeviceReferenceMetaFieldAction action2 = (GetDeviceReferenceMetaFieldAction) action;
            return new GetDeviceReferenceMetaFieldResponse(response.getMessageId(), response.getResponseCode(),
                    action2.getDeviceId(), action2.getMetaFieldId());
        }
        // Any other action type yields a response with only the message id and code, without
        // device or field ids.
        return new GetDeviceReferenceMetaFieldResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        // The TypeToken for Device[] gives Gson the array type, so the body is read as a JSON
        // array of device objects.
        Type deviceArrayListType = new com.google.gson.reflect.TypeToken<Device[]>() {}.getType();
        Device[] devices = (Device[]) GsonFactory.getGson().fromJson(response.getBodyAsString(), deviceArrayListType);

        if (action instanceof GetDeviceReferenceMetaFieldAction) {
            GetDeviceReferenceMetaFieldAction deviceAction = (GetDeviceReferenceMetaFieldAction) action;
            int deviceId = deviceAction.getDeviceId();
            int metaFieldId = deviceAction.getMetaFieldId();

            UserProfile userProfile = UserProfile.INSTANCE;
            for (Project project : userProfile.getSynchronizedProject()) {
                if (project.containsDevice(deviceId)) {
                    Device targetDevice = project.getDevice(deviceId);
                    // The meta field is looked up by the id sent in the request, not by anything
                    // in the reply body.
                    MetaField metaField = targetDevice.getMetaField(metaFieldId);
                    // A field of another kind, or one the device does not have, is skipped, but
                    // the response below still carries the parsed array.
                    if (metaField instanceof DeviceReferenceMetaField) {
                        ((DeviceReferenceMetaField) metaField).setDevices(devices);
                    }
                    break;
                }
            }

            // The result code is always OK here, whatever the body held.
            GetDeviceReferenceMetaFieldResponse deviceResponse =
                    new GetDeviceReferenceMetaFieldResponse(response.getMessageId(), ServerResponse.OK, deviceId, metaFieldId, devices);
            return deviceResponse;
        }

        // Without the original action the parsed devices are dropped and only an OK with the
        // message id is returned.
        return new GetDeviceReferenceMetaFieldResponse(response.getMessageId(), ServerResponse.OK);
    }
}
