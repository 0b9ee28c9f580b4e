/*
 * Tracks reconnection during provisioning in a mode chosen by connectionState. In mode 1, start
 * queues message 500 every 5 s, and each tick runs recheckWifiConnection. That method sets state 4
 * and stops the polling once Wi-Fi is up on the expected SSID or on a network without validated
 * internet. onComplete runs the same recheck in any mode. In mode 2 no polling runs, and
 * onConnected sets state 9 when the server connection comes up. Both success paths remove pending
 * message 500.
 */
package app.provisioning.retry;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.provisioning.utils.NetworkUtils;
import com.zenbefen.android.provisioning.utils.ProvisioningHandler;
import com.zenbefen.android.provisioning.utils.ProvisioningService;
import com.zenbefen.android.provisioning.utils.WifiScanners;

public class WifiReconnectHandler extends ProvisioningHandler
        implements ProvisioningHandler.ResponseCallback, ProvisioningHandler.ProvisioningCallback {

    /**
     * Null when built with the one-argument constructor; then recheckWifiConnection can reach
     * state 4 only through the unvalidated-network test.
     */
    private final String expectedSsid;
    /**
     * Only 1 (poll Wi-Fi) and 2 (wait for the server connection) change behavior; other values
     * leave only the onComplete recheck active.
     */
    private final int connectionState;

    public WifiReconnectHandler(int connectionState) {
        this(connectionState, null);
    }

    public WifiReconnectHandler(int connectionState, String expectedSsid) {
        this.expectedSsid = expectedSsid;
        this.connectionState = connectionState;
    }

    @Override
    public void onResponse(ServerResponse serverResponse) {
    }

    @Override
    public void onError(WifiScanners.WifiScanner scanner) {
    }

    @Override
    public void onComplete() {
        logger.debug("onWiFiStateChanged");
        recheckWifiConnection();
    }

    @Override
    public void onConnected(boolean connected) {
        logger.debug("onServerConnectionChanged: connected={}", connected);
        if (connected && connectionState == 2) {
            setProvisioningState(9);
            // Cancels any queued poll, so no later tick runs recheckWifiConnection after success.
            getHandler().removeMessages(500);
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        logger.debug("handleMessage: {}", message);

        switch (message.what) {
            case 500: {
                // The next tick is queued before rechecking, so a recheck that reaches state 4
                // removes it again through removeMessages(500) and the loop stops. In any other
                // mode the tick is consumed without rescheduling.
                if (connectionState == 1) {
                    sendDelayedMessage(500, 5 * 1000);
                    recheckWifiConnection();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void start(@NonNull ProvisioningService provisioningService) {
        super.start(provisioningService);
        if (connectionState == 1) {
            sendDelayedMessage(500, 5 * 1000);
        }
    }

    /**
     * Returns without changing anything when the service, either manager, the connection info or
     * the Wi-Fi NetworkInfo is missing, so a later tick or onComplete can try again.
     */
    private void recheckWifiConnection() {
        ProvisioningService provisioningService = getService();
        if (provisioningService == null) {
            return;
        }

        WifiManager wifiManager = provisioningService.getWifiManager();
        ConnectivityManager connectivityManager = provisioningService.getConnectivityManager();
        if (wifiManager == null || connectivityManager == null) {
            return;
        }

        WifiInfo wifiInfo;
        NetworkInfo networkInfo;

        wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return;
        }
        networkInfo = NetworkUtils.getWifiNetworkInfo(connectivityManager);
        if (networkInfo == null) {
            return;
        }

        String ssid = wifiInfo.getSSID();
        logger.debug("recheckManual: wifiInfo={} networkInfo={}", wifiInfo, networkInfo);

        // Reaches state 4 on a connection whose SSID contains expectedSsid. Matching uses
        // contains, so a quoted SSID from WifiInfo still matches. Without a match, any Wi-Fi
        // lacking validated internet access also counts.
        if (ssid != null && NetworkUtils.isWifiConnected(networkInfo, wifiInfo)) {
            //wifi connected
            if (expectedSsid != null && ssid.contains(expectedSsid)) {
                //wifi network that we wanted
                setProvisioningState(4);
                getHandler().removeMessages(500);
            } else {
                //test for net capabilities
                if (isNetworkNotValidated()) {
                    setProvisioningState(4);
                    getHandler().removeMessages(500);
                }
            }
        }
    }

    /**
     * True when no Wi-Fi network is found or its capabilities lack VALIDATED. False when the
     * service, a manager or the capabilities are null.
     */
    private boolean isNetworkNotValidated() {
        ProvisioningService provisioningService = getService();
        if (provisioningService == null) {
            return false;
        }

        WifiManager wifiManager = provisioningService.getWifiManager();
        if (wifiManager == null) {
            return false;
        }

        ConnectivityManager connectivityManager = provisioningService.getConnectivityManager();
        if (connectivityManager != null) {
            // Finding no Wi-Fi network counts as not validated, so a connected Wi-Fi without a
            // matching SSID still reaches state 4.
            Network network = NetworkUtils.findWifiNetwork(connectivityManager);
            if (network == null) {
                return true;
            }

            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
            return nc != null && !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return false;
    }

}
