/*
 * Waits for login during provisioning and fails it after 45 seconds. start queues message 100 with
 * a 45,000 ms delay. A LoginResponse, or a report that the server connection is up, sets
 * provisioning state 9. If message 100 is handled instead, handleMessage sets provisioning error
 * 2; any other message code returns false and is left unhandled.
 */
package app.provisioning.retry;

import android.os.Message;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.LoginResponse;
import com.zenbefen.android.provisioning.utils.ProvisioningHandler;
import com.zenbefen.android.provisioning.utils.ProvisioningService;

public class LoginTimeoutHandler extends ProvisioningHandler implements ProvisioningHandler.ResponseCallback {

    @Override
    public void onResponse(ServerResponse serverResponse) {
        logger.debug("onServerResponse: serverResponse={}", serverResponse);

        // Any other response type is only logged.
        if (serverResponse instanceof LoginResponse) {
            setProvisioningState(9);
        }
    }

    @Override
    public void onConnected(boolean connected) {
        logger.debug("onServerConnectionChanged: connected={}", connected);

        if (connected) {
            setProvisioningState(9);
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        logger.debug("handleMessage: {}", message);

        switch (message.what) {
            case 100: {
                setProvisioningError(2);
                return true;
            }
        }

        return false;
    }

    @Override
    protected void start(@NonNull ProvisioningService provisioningService) {
        super.start(provisioningService);
        sendDelayedMessage(100, 45 * 1000);
    }

}
