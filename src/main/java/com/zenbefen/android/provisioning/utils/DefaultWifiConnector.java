/*
 * Connects the device to an open hardware access point through the legacy WifiManager
 * configured-network calls and reports progress to a WifiConnectorListener. connect records the
 * target and the current network, disables every other configured network, adds or enables the
 * target, and arms a 45 s failure timeout plus a 10 s polling tick on a Handler. Between resume
 * and pause, NETWORK_STATE_CHANGED broadcasts trigger the same check as the tick. That check calls
 * notifyConnected or notifyDisconnected, which cancel both timers, and disconnect restores the
 * network that was current before connect. setListener must come before connect, because the
 * listener is called there without a null check.
 */
package com.zenbefen.android.provisioning.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.ids.ZenbefenLog;

import java.util.List;

import org.slf4j.Logger;

class DefaultWifiConnector implements ListenableWifiConnector {

    private static final Logger logger = ZenbefenLog.getProvider().getLogger("ProvisioningService.DefaultConnector");
    private final Handler handler;
    /**
     * Null until connect, and while null onWifiConnectionChanged returns early. It is matched by
     * substring against WifiInfo SSIDs, which come quoted, e.g. target Board-1 is found inside the
     * quoted "Board-1".
     */
    private String targetSsid;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private WifiConnectorListener listener;
    /**
     * Configured-network id of the target, or -1; disconnect disables it.
     */
    private int networkId = -1;
    /**
     * Network active before connect, which disconnect re-enables; -1 when the device was already
     * on the target or had no connection info.
     */
    private int initialNetworkId = -1;
    /**
     * SSID active at connect time, used on pre-P devices to rejoin that network after the target
     * drops; cleared once the lookup has run.
     */
    private String initialSsid;
    /**
     * True from notifyConnected until a disconnect event, disconnect or destroy; it gates the
     * pre-P rejoin.
     */
    private boolean hardwareConnected = false;
    /**
     * Registered only between resume and pause, and every network state broadcast reruns the
     * connection check.
     */
    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onWifiConnectionChanged();
        }
    };

    DefaultWifiConnector(WifiManager wifiManager, ConnectivityManager connectivityManager) {
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
        // Handler(Callback) binds to the Looper of the constructing thread, so the connector must
        // be created on a thread that has one. Message 100 is the connect timeout and fires
        // onFailed. Message 101 is the poll tick, which reschedules itself 10 s ahead before
        // rechecking, so it repeats until cancelled. Example: connect at 0 s posts 101 at 10 s and
        // 100 at 45 s; if the tick at 20 s sees the target connected, notifyConnected removes both
        // and onFailed never fires.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 100) {
                    if (listener != null) {
                        listener.onFailed();
                    }
                    return true;
                }
                if (msg.what == 101) {
                    handler.sendEmptyMessageDelayed(101, 10000);
                    onWifiConnectionChanged();
                    return true;
                }
                return false;
            }
        });
    }

    private void notifyConnected() {
        handler.removeMessages(100);
        handler.removeMessages(101);
        hardwareConnected = true;
        listener.onConnected();
    }

    private void notifyDisconnected() {
        handler.removeMessages(100);
        handler.removeMessages(101);
        hardwareConnected = false;
        listener.onDisconnected();
    }

    /**
     * Broadcasts keep calling this after the timers are cancelled, so the listener can receive
     * onConnected more than once.
     */
    private void onWifiConnectionChanged() {
        logger.debug("onWiFiConnectionChanged");
        // destroy nulls the managers, which turns later broadcasts and ticks into no-ops.
        if (wifiManager == null || connectivityManager == null || targetSsid == null) {
            return;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        logger.debug("onWiFiConnectionChanged: wifiInfo={}", wifiInfo);
        if (wifiInfo == null) {
            return;
        }

        String ssid = wifiInfo.getSSID();

        NetworkInfo networkInfo = NetworkUtils.getWifiNetworkInfo(connectivityManager);
        logger.debug("onWiFiConnectionChanged: networkInfo={}", networkInfo);

        // Without a NetworkInfo only the supplicant state is used: COMPLETED on the target means
        // connected, and DISCONNECTED on the target means disconnected.
        if (networkInfo == null) {
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) { //connected to something
                if (ssid.contains(targetSsid)) {
                    notifyConnected();
                }
            } else if (ssid.contains(targetSsid)) {
                if (wifiInfo.getSupplicantState() == SupplicantState.DISCONNECTED) {
                    notifyDisconnected();
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                if (initialSsid != null) {
                    if (hardwareConnected) {
                        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                        if (configuredNetworks != null) {
                            int networkId = -1;
                            for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                                // initialSsid comes from WifiInfo and is compared to
                                // WifiConfiguration.SSID; both use the framework's quoted form, so
                                // an exact match works.
                                if (TextUtils.equals(wifiConfiguration.SSID, initialSsid)) {
                                    networkId = wifiConfiguration.networkId;
                                    break;
                                }
                            }
                            if (networkId != -1) {
                                wifiManager.enableNetwork(networkId, true);
                            }
                            logger.debug("onWiFiConnectionChanged: reconnect networkId={}", networkId);
                            initialSsid = null;
                        }
                    }
                }
            }
        } else if (ssid != null) {
            if (NetworkUtils.isWifiConnected(networkInfo, wifiInfo)) {
                if (ssid.contains(targetSsid)) {
                    notifyConnected();
                }
            } else {
                if (wifiInfo.getSupplicantState() == SupplicantState.DISCONNECTED) {
                    if (ssid.contains(targetSsid)) { //disconnected
                        notifyDisconnected();
                    }
                }
            }
        }
    }

    @Override
    public void setListener(WifiConnectorListener stateChangeListener) {
        this.listener = stateChangeListener;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void setPassword(String password) {

    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public void disconnect() {
        // Cancels both timers first so no late onFailed follows. Both ids are reset to -1, so a
        // second call changes nothing further. The listener is not notified.
        handler.removeMessages(100);
        handler.removeMessages(101);
        logger.debug("disconnect: hardwareNetworkId={} wifiManager={}", networkId, wifiManager);
        hardwareConnected = false;
        if (networkId != -1 && wifiManager != null) {
            wifiManager.disableNetwork(networkId);
            networkId = -1;
        }
        if (initialNetworkId != -1 && wifiManager != null) {
            wifiManager.enableNetwork(initialNetworkId, true);
            initialNetworkId = -1;
        }
    }

    @Override
    public void destroy() {
        // Leaves the receiver registered; pause is still needed to unregister it.
        logger.debug("destroy");
        handler.removeMessages(100);
        handler.removeMessages(101);
        hardwareConnected = false;
        wifiManager = null;
        connectivityManager = null;
    }

    @Override
    public void connect(String ssid, String bssid) {
        logger.debug("connect: ssid={} bssid={} connectivityManager={} wifiManager={}", ssid, bssid, connectivityManager, wifiManager);
        targetSsid = ssid;
        if (wifiManager != null && connectivityManager != null) {
            hardwareConnected = false;

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (wifiInfo != null) {
                // Captured before other networks are disabled, so the pre-P rejoin in
                // onWifiConnectionChanged knows which network to return to.
                initialSsid = wifiInfo.getSSID();
            } else {
                initialSsid = null;
            }
            logger.debug("connect: initialSSID={}", initialSsid);

            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            // WifiConfiguration stores SSIDs in double quotes, e.g. Board-1 becomes "Board-1", so
            // the quoted form is used both for matching and for the added entry.
            String hardwareSSID = String.format("\"%s\"", targetSsid);

            networkId = -1;
            if (configuredNetworks != null) {
                // Every configured network other than the target is disabled so the device does
                // not switch back to one. If several entries match, the id of the last one is
                // kept.
                for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                    if (TextUtils.equals(wifiConfiguration.SSID, hardwareSSID)) {
                        networkId = wifiConfiguration.networkId;
                    } else {
                        wifiManager.disableNetwork(wifiConfiguration.networkId);
                    }
                }
            }

            logger.debug("connectToHardware: networkId={}", networkId);
            // The timers are armed before any enable call, so a connection attempt that never
            // completes ends in onFailed after 45 s.
            handler.sendEmptyMessageDelayed(100, 45 * 1000L);
            handler.sendEmptyMessageDelayed(101, 10000);

            // With no saved entry, the current network is remembered for disconnect and an open
            // network (KeyMgmt.NONE) pinned to the given BSSID is added. If addNetwork returns -1,
            // onFailed is reported at once.
            if (networkId == -1) {
                initialNetworkId = wifiInfo != null ? wifiInfo.getNetworkId() : -1;
                logger.debug("connect: initialNetworkId={}", initialNetworkId);
                WifiConfiguration hardware = new WifiConfiguration();
                hardware.SSID = hardwareSSID;
                hardware.BSSID = bssid;
                hardware.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                networkId = wifiManager.addNetwork(hardware);

                if (networkId == -1) {
                    logger.debug("connectToHardware: onConnectRequestFailed");
                    listener.onFailed();
                } else {
                    wifiManager.enableNetwork(networkId, true);

                    listener.onConnecting(true);
                    logger.debug("connectToHardware: onConnecting");
                }
            } else {
                logger.debug("connectToHardware: wifiInfo={}", wifiInfo);
                // When the device is already on the target there is nothing to restore. If
                // NetworkInfo says connected, notifyConnected runs immediately and cancels the
                // timers just armed.
                if (wifiInfo != null && wifiInfo.getNetworkId() == networkId) {
                    initialNetworkId = -1;
                    logger.debug("connect: initialNetworkId={}", initialNetworkId);
                    NetworkInfo networkInfo = NetworkUtils.getWifiNetworkInfo(connectivityManager);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        logger.debug("connectToHardware: onConnected");
                        notifyConnected();
                    } else {
                        logger.debug("connectToHardware: onConnecting");
                        listener.onConnecting(true);
                    }
                } else {
                    // The target is saved but not current, so the current network is remembered
                    // for disconnect and the target is enabled.
                    initialNetworkId = wifiInfo != null ? wifiInfo.getNetworkId() : -1;
                    logger.debug("connect: initialNetworkId={}", initialNetworkId);
                    wifiManager.enableNetwork(networkId, true);
                    listener.onConnecting(true);
                    logger.debug("connectToHardware: onConnecting");
                }
            }
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void resume(Context context) {
        logger.debug("resume");
        IntentFilter wifiNetworkFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // pause unregisters this same receiver instance, so pause must follow a resume on the same
        // context; otherwise unregisterReceiver throws IllegalArgumentException.
        wifiNetworkFilter.setPriority(1000);
        context.registerReceiver(wifiStateReceiver, wifiNetworkFilter);
    }

    @Override
    public void pause(Context context) {
        logger.debug("pause");
        context.unregisterReceiver(wifiStateReceiver);
    }
}
