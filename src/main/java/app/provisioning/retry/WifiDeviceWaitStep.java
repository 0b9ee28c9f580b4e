/*
 * Waits after provisioning for the new device to show up as connected on the server, finishing
 * with state 10 or failing after 90 s. start arms two 90 s timeout messages (102 and 103), a 3 s
 * poll (101) and a Wi-Fi scan. The poll sends GetDevicesAction, and onResponse inspects the
 * resulting device and either finishes or schedules the next poll. Scan results arrive through
 * onError, which records in deviceFound whether the hardware BSSID is still visible; the timeouts
 * use that flag to pick error 14 or 13.
 */
package app.provisioning.retry;

import android.net.wifi.ScanResult;
import android.os.Message;
import android.text.TextUtils;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.response.DeviceStatusChangedResponse;
import com.zenbefen.android.model.protocol.response.GetDevicesResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.provisioning.utils.ProvisioningHandler;
import com.zenbefen.android.provisioning.utils.ProvisioningService;
import com.zenbefen.android.provisioning.utils.ServerActionListener;
import com.zenbefen.android.provisioning.utils.WifiScanners.WifiScanner;

import java.util.ArrayList;

public class WifiDeviceWaitStep extends
        ProvisioningHandler implements ProvisioningHandler.ResponseCallback, ProvisioningHandler.ProvisioningCallback {

    /**
     * True while the latest scan saw the hardware BSSID; reset on start and release, and read by
     * both timeout messages.
     */
    private boolean deviceFound = false;

    /**
     * The device id is whatever the service reports from getErrorSource, or -1 without a service.
     */
    private int getDeviceId() {
        ProvisioningService service = getService();
        if (service == null) return -1;
        return service.getErrorSource();
    }

    /**
     * The board id comes from the service's getErrorCode, or -1 without a service; it is passed to
     * both GetDevicesAction and the profile lookup.
     */
    private int getBoardId() {
        ProvisioningService service = getService();
        if (service == null) return -1;
        return service.getErrorCode();
    }

    @Override
    public void onError(WifiScanner wifiScanner) {
        logger.debug("onWiFiScanChanged");

        ProvisioningService service = getService();
        if (service == null) return;

        String bssid = service.getHardwareBSSID();
        // Without a hardware BSSID the previous deviceFound value is kept.
        if (bssid == null) {
            return;
        }

        ArrayList<ScanResult> scanResults = wifiScanner.getResults();
        for (ScanResult scanResult : scanResults) {
            // Exact, case-sensitive string match; one matching result is enough.
            if (TextUtils.equals(scanResult.BSSID, bssid)) {
                deviceFound = true;
                return;
            }
        }

        //hardware BSSID is not among the scan results
        deviceFound = false;
    }

    @Override
    public void onComplete() {
        logger.debug("onWiFiStateChanged");
    }

    @Override
    public void onConnected(boolean connected) {
        logger.debug("onServerConnectionChanged: connected={}", connected);
    }

    @Override
    protected void release() {
        ProvisioningService service = getService();
        // Stops the scan started in start; deviceFound is cleared before the base release runs.
        WifiScanner wifiHelper = service != null ? service.getWifiHelper() : null;
        if (wifiHelper != null) {
            wifiHelper.stopScan();
        }

        deviceFound = false;
        super.release();
    }

    @Override
    public boolean handleMessage(Message message) {
        logger.debug("handleMessage: {}", message);

        switch (message.what) {
            case 102: {
                // Timeout after 90 s: error 14 if the device's BSSID was still seen in the last
                // scan, otherwise 13.
                int errorCode = deviceFound ? 14 : 13;
                setProvisioningError(errorCode);
                return true;
            }

            case 101: {
                ProvisioningService service = getService();
                ServerActionListener serverActionListener = service != null ?
                        service.getServerActionListener() : null;
                // With no service or listener nothing is sent, and since only onResponse
                // reschedules 101, polling stops while the timeouts still fire.
                if (serverActionListener != null) {
                    serverActionListener.handle(new GetDevicesAction(getBoardId()));
                }
                return true;
            }

            case 103: {
                // Scheduled for the same 90 s as 102 and queued after it; it only sets error 14
                // when the device is still visible.
                if (deviceFound) {
                    setProvisioningError(14);
                }
                return true;
            }

        }
        return false;
    }

    @Override
    protected void start(ProvisioningService provisioningService) {
        super.start(provisioningService);
        deviceFound = false;

        // The timeouts are armed before scanning starts, so they run even without a Wi-Fi helper.
        sendDelayedMessage(102, 90000);
        sendDelayedMessage(101, 3000);
        sendDelayedMessage(103, 90000);

        WifiScanner wifiHelper = provisioningService.getWifiHelper();
        if (wifiHelper != null) {
            wifiHelper.clearResults();
            wifiHelper.startScan();
        }
    }

    @Override
    public void onResponse(ServerResponse serverResponse) {
        logger.debug("onServerResponse: serverResponse={}", serverResponse);

        //check server connect time
        int deviceId = getDeviceId();
        if (serverResponse instanceof LoadProfileResponse) {
            Device device = UserProfile.INSTANCE.getDevice(getBoardId(), deviceId);
            // A device not yet in the profile just schedules another poll in 3 s.
            if (device != null) {
                ProvisioningService service = getService();
                long errorTime = service == null ? 0 : service.getErrorTime();
                // An errorTime of 0 (also used without a service) means no earlier failure. The
                // device then counts as connected when the tiles report it, or when it is ONLINE
                // or has a positive connect time; only an offline device with no connect time
                // polls again.
                if (errorTime == 0) {
                    ServerActionListener serverActionListener = service != null ?
                            service.getServerActionListener() : null;
                    if (serverActionListener != null) {
                        serverActionListener.handle(new GetDevicesAction(getBoardId()));
                    }

                    WelteRa tiles = UserProfile.INSTANCE.getWelteRa();
                    if (tiles != null && tiles.isDeviceConnected(deviceId)) {
                        setProvisioningState(10);
                    } else {
                        if (device.getStatus() != Status.ONLINE && device.getConnectTime() <= 0) {
                            sendDelayedMessage(101, 3000);
                        } else {
                            setProvisioningState(10);
                        }
                    }
                } else {
                    //error time is set: wait for a connect time after it
                    if (device.getConnectTime() == 0 && device.getStatus() == Status.OFFLINE) {
                        sendDelayedMessage(101, 3000);
                    } else if (device.getConnectTime() > errorTime) {
                        ServerActionListener serverActionListener = service != null ?
                                service.getServerActionListener() : null;
                        if (serverActionListener != null) {
                            serverActionListener.handle(new GetDevicesAction(getBoardId()));
                        }
                        setProvisioningState(10);
                    } else {
                        sendDelayedMessage(101, 3000);
                    }
                }
            } else {
                sendDelayedMessage(101, 3000);
            }
        } else if (serverResponse instanceof GetDevicesResponse) {
            // Same decision as for LoadProfileResponse, except that when errorTime is 0,
            // GetDevicesAction is sent only right before reaching state 10.
            Device device = UserProfile.INSTANCE.getDevice(getBoardId(), deviceId);
            if (device != null) {
                ProvisioningService service = getService();
                long errorTime = service == null ? 0 : service.getErrorTime();
                if (errorTime == 0) {
                    ServerActionListener serverActionListener = service != null ?
                            service.getServerActionListener() : null;

                    WelteRa tiles = UserProfile.INSTANCE.getWelteRa();
                    if (tiles != null && tiles.isDeviceConnected(deviceId)) {
                        setProvisioningState(10);
                    } else {
                        // While the device has not connected, the devices are asked again on the 3 s poll.
                        if (device.getStatus() != Status.ONLINE && device.getConnectTime() <= 0) {
                            sendDelayedMessage(101, 3000);
                        } else {
                            if (serverActionListener != null) {
                                serverActionListener.handle(new GetDevicesAction(getBoardId()));
                            }
                            setProvisioningState(10);
                        }
                    }
                } else {
                    //error time is set: wait for a connect time after it
                    if (device.getConnectTime() == 0 && device.getStatus() == Status.OFFLINE) {
                        sendDelayedMessage(101, 3000);
                    } else if (device.getConnectTime() > errorTime) {
                        ServerActionListener serverActionListener = service != null ?
                                service.getServerActionListener() : null;
                        if (serverActionListener != null) {
                            serverActionListener.handle(new GetDevicesAction(getBoardId()));
                        }
                        setProvisioningState(10);
                    } else {
                        sendDelayedMessage(101, 3000);
                    }
                }
            } else {
                sendDelayedMessage(101, 3000);
            }
        } else if (serverResponse instanceof DeviceStatusChangedResponse) {
            DeviceStatusChangedResponse deviceStatusChangedResponse =
                    (DeviceStatusChangedResponse) serverResponse;
            // A status push for this device id finishes the step at once when it reports online;
            // offline pushes and other response types change nothing.
            if (deviceStatusChangedResponse.getDeviceId() == deviceId
                    && deviceStatusChangedResponse.isOnline()) {
                setProvisioningState(10);
            }
        }
    }

}
