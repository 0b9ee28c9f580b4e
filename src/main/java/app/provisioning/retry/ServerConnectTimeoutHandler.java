/*
 * Schedules server-connection deadlines when provisioning starts, and handleMessage turns them
 * into a state or an error. The constructor flag picks the schedule. With the flag, message 100
 * sets state 2 at 15 s and message 101 sets error 1 at 30 s. Without it, only message 101 is
 * queued, at 15 s.
 */
package app.provisioning.retry;

import android.os.Message;

import androidx.annotation.NonNull;

import com.zenbefen.android.provisioning.utils.ProvisioningHandler;
import com.zenbefen.android.provisioning.utils.ProvisioningService;

public class ServerConnectTimeoutHandler extends ProvisioningHandler {

    private final boolean extendedTimeouts;

    public ServerConnectTimeoutHandler(boolean mayBeExternal) {
        this.extendedTimeouts = mayBeExternal;
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        logger.debug("handleMessage: {}", message);

        switch (message.what) {
            case 100: {
                setProvisioningState(2);
                return true;
            }
            case 101: {
                setProvisioningError(1);
                return true;
            }
        }

        return false;
    }

    @Override
    public void start(@NonNull ProvisioningService provisioningService) {
        super.start(provisioningService);
        if (extendedTimeouts) {
            sendDelayedMessage(100, 15 * 1000);
            sendDelayedMessage(101, 30 * 1000);
        } else {
            sendDelayedMessage(101, 15 * 1000);
        }
    }

}
