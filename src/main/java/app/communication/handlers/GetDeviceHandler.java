/*
 * Turns the server's reply to a get-device request into a DeviceResponse and merges the returned
 * device into the shared user profile. createResponse covers replies without a body and only
 * echoes the server's code. processResponseBody parses the JSON body into a Device, refreshes the
 * profile's product data, and copies display fields onto the first synchronized project that holds
 * the same device id.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import app.util.GsonFactory;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.DeviceResponse;

class GetDeviceHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction action, CommunicationService service) {
        // A reply without a body carries no device, so the response holds only the message id and
        // the server's result code.
        return new DeviceResponse(response.getMessageId(), response.getResponseCode(), Action.MOBILE_GET_DEVICE);
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        Device device = GsonFactory.getGson().fromJson(response.getBodyAsString(), Device.class);
        DeviceResponse deviceResponse;
        // A body that Gson parses to null is reported as ILLEGAL_COMMAND_BODY and leaves the
        // profile untouched.
        if (device != null) {
            deviceResponse = new DeviceResponse(response.getMessageId(), Action.MOBILE_GET_DEVICE, device);
            UserProfile userProfile = UserProfile.INSTANCE;
            userProfile.createOrUpdateProduct(device);

            int deviceId = device.getId();
            for (Project project : userProfile.getSynchronizedProject()) {
                if (project.containsDevice(deviceId)) {
                    Device prevDevice = project.getDevice(deviceId);
                    // Only name, meta fields, logo URL and product name are merged, so the local
                    // object keeps its other state such as token and status.
                    prevDevice.setName(device.getName());
                    prevDevice.setMetaFields(device.getMetaFields());
                    prevDevice.setProductLogoUrl(device.getProductLogoUrl());
                    prevDevice.setProductName(device.getProductName());
                    // Stops at the first synchronized project containing the id, so another
                    // project holding the same device id is not updated.
                    break;
                }
            }
        } else {
            deviceResponse = new DeviceResponse(response.getMessageId(), ServerResponse.ILLEGAL_COMMAND_BODY, Action.MOBILE_GET_DEVICE);
        }

        return deviceResponse;
    }

}
