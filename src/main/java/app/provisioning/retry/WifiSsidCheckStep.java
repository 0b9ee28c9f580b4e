/*
 * Checks once per second that the phone stays on the hardware's Wi-Fi network and sets state 12
 * when it does not. start schedules message 100, and each 100 reschedules itself before checking.
 */
package app.provisioning.retry;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;

import com.zenbefen.android.provisioning.utils.ProvisioningHandler;
import com.zenbefen.android.provisioning.utils.ProvisioningService;

import utils.StringUtils;

public class WifiSsidCheckStep extends ProvisioningHandler {

    @Override
    public boolean handleMessage(Message message) {
        logger.debug("handleMessage: {}", message);

        switch (message.what) {
            case 100: {
                //check ssid every second
                sendDelayedMessage(100, 1000);

                // The next check is scheduled before any early return, so it repeats every second
                // even when the service or WifiManager is missing.
                ProvisioningService service = getService();
                if (service == null) return true;

                WifiManager wm = service.getWifiManager();
                if (wm == null) return false;

                WifiInfo connectionInfo = wm.getConnectionInfo();

                String currentSSID = connectionInfo.getSSID();
                String hardwareSSID = service.getHardwareSSID();

                logger.debug("handleMessage: SSID={} hardwareSSID={}", currentSSID, hardwareSSID);
                // The networks count as different only when both StringUtils.ssidEquals and plain
                // TextUtils.equals report a mismatch.
                if (!StringUtils.ssidEquals(currentSSID, hardwareSSID)
                        && !TextUtils.equals(currentSSID, hardwareSSID)) {
                    //current network does not match the hardware SSID
                    setProvisioningState(12);
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public void start(ProvisioningService provisioningService) {
        super.start(provisioningService);
        sendDelayedMessage(100, 1000);
    }
}
