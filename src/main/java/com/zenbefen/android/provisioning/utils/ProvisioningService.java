/*
 * Drives device provisioning as a state machine keyed by integer states. Connector events and
 * public actions call setState, which runs side effects for the new state, asks createStrategy for
 * a ProvisioningHandler to run it, tells the StateListener, and may chain straight into a
 * follow-up state. A manual mode overrides this with a WifiReconnectHandler until the next state
 * change clears it. Callers must pair resume with pause, which register and unregister the Wi-Fi
 * receiver and restart or stop the handler. They must also pair saveState with restoreState, which
 * carry state and network identities across recreation.
 */
package com.zenbefen.android.provisioning.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.provisioning.utils.model.BoardInfo;
import com.zenbefen.android.provisioning.utils.model.IPConfig;
import com.zenbefen.android.provisioning.utils.model.ServerConfig;

import app.ids.BaseApplication;
import app.ids.AppLog;
import app.provisioning.retry.BoardInfoStep;
import app.provisioning.retry.LoginTimeoutHandler;
import app.provisioning.retry.ServerConfigStep;
import app.provisioning.retry.ServerConnectTimeoutHandler;
import app.provisioning.retry.WifiDeviceWaitStep;
import app.provisioning.retry.WifiReconnectHandler;
import app.provisioning.retry.WifiSsidCheckStep;
import app.util.OSUtil;
import app.util.ValueFormats;

import org.slf4j.Logger;

public final class ProvisioningService {

    private static final Logger log = AppLog.getProvider().getLogger("ProvisioningService");

    /**
     * Receives the code from setError and every state setState enters, including the intermediate
     * states of a chained switch.
     */
    public interface StateListener {

        void onError(int errorCode);

        void onStateChanged(int state);
    }

    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;
    private ServerActionListener serverActionListener;
    private StateListener errorListener;

    /**
     * Scanner built from the WifiManager; the receiver, resume and destroy check it for null
     * before using it.
     */
    private WifiScanners.WifiScanner wifiHelper;
    private ProvisioningHandler stateHandler;

    //other
    private int state = 0;
    /**
     * -1 marks that no network id is known; restoreNetwork and state 8 check for it before calling
     * WifiManager.
     */
    private int baseNetworkId = -1;
    private int hardwareNetworkId = -1;

    //device/connection info
    private String baseSSID;
    private String hardwareSSID;
    private String hardwareBSSID;
    private String localIp = null;

    private ServerConfig serverConfig;
    private IPConfig ipConfig;
    private boolean skipReconnect;

    private String networkSSID;
    /**
     * Last reported error, kept until setLastError replaces it; -1 and 0 mean that nothing has
     * been set.
     */
    private int errorCode = -1;
    private int errorSource = -1;
    private long errorTime = 0;
    private BoardInfo boardInfo;

    //connectivity strategy
    private BoardTypeResolver connectionStrategy;

    /**
     * Non-zero while a manual reconnect is requested; resume then starts a WifiReconnectHandler
     * instead of the state's own handler.
     */
    private int manualState = 0;
    private String manualStatePrefix;

    /**
     * Maps connector events onto states. A connection from 0, 1 or 12 moves to 3; a loss during 6
     * moves to 7 and a loss during 5 moves to 12. A failure raises error 1, and an attempt in
     * progress sets 1.
     */
    private final WifiConnector.WifiConnectorListener connectionListener = new WifiConnector.WifiConnectorListener() {
        @Override
        public void onDisconnected() {
            log.debug("onDisconnected");
            // Only states 6 and 5 react; a loss in any other state changes nothing.
            if (state == 6) {
                setState(7);
            } else if (state == 5) {
                setState(12);
            }
        }

        @Override
        public void onConnected() {
            log.debug("onConnected");
            // 12 is where a loss during 5 leads, so reconnecting from there starts again at 3 and
            // then 4.
            if (state == 1
                    || state == 0
                    || state == 12) {
                setState(3);
            }
        }

        @Override
        public void onFailed() {
            log.debug("onConnectRequestFailed");
            setError(1);
        }

        @Override
        public void onConnecting(boolean prefixConnection) {
            log.debug("onConnecting");
            setState(1);
        }
    };

    private final WifiConnector connector;

    /**
     * Registered in resume for network-state changes plus whatever scan actions the scanner adds
     * to the filter.
     */
    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The literal is the value of WifiManager.NETWORK_STATE_CHANGED_ACTION. Those
            // broadcasts reach only the handler's onComplete and skip the scanner; every other
            // action goes to the scanner first and then to the handler's onError with it.
            if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
                if (stateHandler instanceof ProvisioningHandler.ProvisioningCallback) {
                    ((ProvisioningHandler.ProvisioningCallback) stateHandler).onComplete();
                }
                return;
            }

            if (wifiHelper != null) {
                wifiHelper.onBroadcast(intent);
            }
            if (stateHandler instanceof ProvisioningHandler.ProvisioningCallback && wifiHelper != null) {
                ((ProvisioningHandler.ProvisioningCallback) stateHandler).onError(wifiHelper);
            }
        }
    };

    public ProvisioningService(BaseApplication application,
                               BoardTypeResolver connectionStrategy,
                               ServerActionListener serverActionListener,
                               StateListener errorListener) {
        this.connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

        this.wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        this.wifiHelper = WifiScanners.create(wifiManager, application);

        this.connectionStrategy = connectionStrategy;
        this.serverActionListener = serverActionListener;
        this.errorListener = errorListener;

        // The listener is attached only when the factory returns a ListenableWifiConnector; any
        // other connector never drives state changes through connectionListener.
        connector = WifiConnectorFactory.create(wifiManager, connectivityManager);
        if (connector instanceof ListenableWifiConnector) {
            ((ListenableWifiConnector) connector).setListener(connectionListener);
        }
    }

    private void refreshBaseSSID() {
        if (wifiManager == null) {
            return;
        }

        final WifiInfo baseWifiInfo = wifiManager.getConnectionInfo();
        log.debug("refreshBaseSSID: connectionInfo={}", baseWifiInfo);
        if (baseWifiInfo != null) {
            baseSSID = baseWifiInfo.getSSID();
            baseNetworkId = baseWifiInfo.getNetworkId();
            // "<unknown ssid>" is the platform's placeholder when the SSID cannot be read, and
            // networkSSID is then left null, just as when OSUtil.isLargeValue accepts the
            // frequency. baseSSID keeps the quotes getSSID adds, unlike hardwareSSID.
            if ("<unknown ssid>".equals(baseSSID)) {
                networkSSID = null;
            } else if (OSUtil.isLargeValue(baseWifiInfo.getFrequency())) {
                networkSSID = null;
            } else {
                networkSSID = baseSSID;
            }
        }
        log.debug("refreshBaseSSID: baseSSID={} baseNetworkId={} networkSSID={}", baseSSID, baseNetworkId, networkSSID);
    }

    private void refreshHardwareInfo() {
        // Called on entering 3 and 5, so the gateway, SSID and BSSID are read from whatever
        // connection is current at that moment.
        localIp = getGatewayIp();

        if (wifiManager != null) {
            final WifiInfo baseWifiInfo = wifiManager.getConnectionInfo();
            hardwareSSID = ValueFormats.stripQuotes(baseWifiInfo.getSSID());
            hardwareBSSID = baseWifiInfo.getBSSID();
        }
    }

    /**
     * Always releases the current handler before starting the next one, so at most one handler is
     * ever running.
     */
    private void startStrategy(ProvisioningHandler handler) {
        stopStrategy();
        this.stateHandler = handler;
        this.stateHandler.start(this);
    }

    private void stopStrategy() {
        if (this.stateHandler != null) {
            this.stateHandler.release();
            this.stateHandler = null;
        }
    }

    /**
     * Runs on every state change: manual mode ends and a running WifiReconnectHandler is stopped,
     * while other handlers are left for setState to replace.
     */
    private void clearManualState() {
        manualState = 0;
        manualStatePrefix = null;
        if (stateHandler instanceof WifiReconnectHandler) {
            stopStrategy();
        }
    }

    private ProvisioningHandler createStrategy(int state) {
        // Any state without a case here, such as 0, 3, 7, 10, 11 or 12, gets null, so no handler
        // is left running; 1 and 2 get a handler only while the connector reports a connection.
        switch (state) {
            case 1: {
                if (connector.isConnected()) {
                    return new ServerConnectTimeoutHandler(true);
                }
            }
            break;
            case 2: {
                if (connector.isConnected()) {
                    return new ServerConnectTimeoutHandler(false);
                }
            }
            break;
            case 4: {
                return new BoardInfoStep();
            }
            case 5: {
                return new WifiSsidCheckStep();
            }
            case 6: {
                return new ServerConfigStep();
            }
            case 8: {
                return new LoginTimeoutHandler();
            }
            case 9: {
                return new WifiDeviceWaitStep();
            }
        }
        return null;
    }

    ////////////////////////////////
    // State restoring
    ////////////////////////////////
    public void restoreState(Context context, Bundle savedInstanceState) {
        // Without a bundle, the current connection is taken as the base network. With one, fields
        // are read back under the keys saveState writes; missing int keys read as 0, not -1. No
        // handler starts until resume.
        if (savedInstanceState == null) {
            refreshBaseSSID();
        } else {
            baseSSID = savedInstanceState.getString("baseSSID");
            baseNetworkId = savedInstanceState.getInt("baseNetworkId");
            networkSSID = savedInstanceState.getString("networkSSID");

            state = savedInstanceState.getInt("state", 0);

            manualState = savedInstanceState.getInt("manualState", 0);
            manualStatePrefix = savedInstanceState.getString("manualStatePrefix", null);

            hardwareSSID = savedInstanceState.getString("hardwareSSID");
            hardwareBSSID = savedInstanceState.getString("hardwareBSSID");
            hardwareNetworkId = savedInstanceState.getInt("hardwareNetworkId");
        }
    }

    public boolean isSupported() {
        return connector.isSupported();
    }

    public boolean isPrefixSupported() {
        // Taken from connector.isConnecting(), which ModernWifiConnector always answers true.
        return connector.isConnecting();
    }

    public void onServerResponse(ServerResponse serverResponse) {
        log.debug("onServerResponse: state={} serverResponse={}", state, serverResponse);

        // Responses are dropped unless the running handler implements ResponseCallback.
        if (stateHandler instanceof ProvisioningHandler.ResponseCallback) {
            ((ProvisioningHandler.ResponseCallback) stateHandler).onResponse(serverResponse);
        }
    }

    ////////////////////////////////////////
    // Activity lifecycle
    ////////////////////////////////////////
    public void pause(Context context) {
        log.debug("pause");

        connector.pause(context);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each pause must follow a resume.
        context.unregisterReceiver(wifiStateReceiver);

        // The handler is released here and rebuilt from state in resume.
        stopStrategy();
    }

    public void resume(Context context) {
        log.debug("resume");

        connector.resume(context);

        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        if (wifiHelper != null) {
            wifiHelper.addScanResultsAction(filter);
        }
        context.registerReceiver(wifiStateReceiver, filter);

        //restoring state handler
        if (manualState == 0) {
            ProvisioningHandler handler = createStrategy(state);
            // If the restored state has no handler, any stale handler is stopped.
            if (handler == null) {
                stopStrategy();
            } else {
                startStrategy(handler);
            }
        } else {
            // A pending manual request takes priority over the saved state and keeps its prefix.
            startStrategy(new WifiReconnectHandler(manualState, manualStatePrefix));
        }
    }

    ////////////////////////////////////////
    // State actions
    ////////////////////////////////////////
    public void saveState(Bundle state) {
        state.putString("baseSSID", baseSSID);
        state.putInt("baseNetworkId", baseNetworkId);
        state.putString("networkSSID", networkSSID);

        // The bundle parameter shadows the field, so this.state is the machine's state; these keys
        // must match the ones restoreState reads.
        state.putInt("state", this.state);

        state.putInt("manualState", manualState);
        state.putString("manualStatePrefix", manualStatePrefix);

        state.putString("hardwareSSID", hardwareSSID);
        state.putString("hardwareBSSID", hardwareBSSID);
        state.putInt("hardwareNetworkId", hardwareNetworkId);
    }

    public void setLastError(int errorCode, int errorSource, long errorTime) {
        this.errorCode = errorCode;
        this.errorSource = errorSource;
        this.errorTime = errorTime;

        // A new error invalidates any board info read earlier.
        this.boardInfo = null;
    }

    void setError(int error) {
        log.debug("setError: error={}", error);

        // State 11 is entered first and only then does the listener get the code; see setState for
        // how 11 resets the state to 0.
        setState(11);

        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    public void setBoardInfo(BoardInfo boardInfo) {
        this.boardInfo = boardInfo;
    }

    /**
     * Enters manual state 1 with the prefix at once; it lasts until the next state change, when
     * clearManualState resets it.
     */
    public void connectWithManualPrefix(String prefix) {
        manualState = 1;
        manualStatePrefix = prefix;

        startStrategy(new WifiReconnectHandler(1, prefix));
    }

    public void setHardwareSSID(String hardwareSSID) {
        this.hardwareSSID = hardwareSSID;
    }

    /**
     * Zero only clears the fields and does not stop a handler already running; any other value
     * starts a WifiReconnectHandler without a prefix.
     */
    public void setManualState(int manualState) {
        this.manualState = manualState;
        this.manualStatePrefix = null;
        if (this.manualState != 0) {
            startStrategy(new WifiReconnectHandler(this.manualState));
        }
    }

    public void setNetworkSSID(String networkSSID) {
        this.networkSSID = networkSSID;
    }

    public void setSkipReconnect(boolean skipReconnect) {
        this.skipReconnect = skipReconnect;

        // The flag is kept for state 7, where true leads to 9 instead of 8; a running
        // ResponseCallback handler is told right away.
        if (stateHandler instanceof ProvisioningHandler.ResponseCallback) {
            ((ProvisioningHandler.ResponseCallback) stateHandler).onConnected(skipReconnect);
        }
    }

    void setState(int state) {
        log.debug("setState: state={} curState={}", state, this.state);
        AppLog.logStackTrace(log);

        // Re-entering the current state does nothing: no side effects run, the handler is not
        // restarted and the listener is not called.
        if (this.state == state) {
            return;
        }

        clearManualState();

        this.state = state;

        // Non-zero means another setState follows once the listeners have heard this one; for
        // example, 3 reports 3 and then 4, and 7 reports 7 and then 8 or 9.
        int autoSwitchState = 0;

        switch (state) {
            case 3: {
                refreshHardwareInfo();
                autoSwitchState = 4;
            }
            break;
            case 5: {
                refreshHardwareInfo();
            }
            break;
            case 7: {
                connector.disconnect();

                if (skipReconnect) {
                    autoSwitchState = 9;
                } else {
                    autoSwitchState = 8;
                }
            }
            break;
            // stop(false) sets the state back to 0 before the listener is told 11, so after
            // setState(11) getState returns 0 and resume starts no handler.
            case 11: {
                stop(false);
            }
            break;
            case 8: {
                // On entering 8 the device's saved network is forgotten; the id resets to -1 so it
                // is never removed twice.
                if (hardwareNetworkId != -1 && wifiManager != null) {
                    wifiManager.removeNetwork(hardwareNetworkId);
                    hardwareNetworkId = -1;
                }
            }
            break;
        }

        ProvisioningHandler handler = createStrategy(state);
        if (handler == null) {
            stopStrategy();
        } else {
            startStrategy(handler);
        }

        if (errorListener != null) {
            errorListener.onStateChanged(state);
        }

        if (autoSwitchState != 0) {
            setState(autoSwitchState);
        }
    }

    public void stop(boolean reconnect) {
        log.debug("stop: disconnect={}", reconnect);

        // Resets to 0 without going through setState, so no side effects run and the listener is
        // not told; reconnect only releases the connector's request and does not re-enable the
        // base network.
        this.state = 0;

        if (reconnect) {
            connector.disconnect();
        }

        stopStrategy();

        clearManualState();
    }

    /**
     * Leaves the board network for the one the phone was on before. The running handler stops; a
     * run that reached 10 keeps that state, any other returns to 0 so resume() starts nothing.
     * With reconnect the saved base network is enabled again.
     */
    public void restoreNetwork(boolean reconnect) {
        log.debug("restoreNetwork: reconnect={} state={} baseNetworkId={}", reconnect, state, baseNetworkId);

        if (state != 10) {
            state = 0;
        }
        stopStrategy();
        clearManualState();

        connector.disconnect();

        // enableNetwork with true also disables the other configured networks, so the phone tries
        // the base one.
        if (reconnect && wifiManager != null && baseNetworkId != -1) {
            wifiManager.enableNetwork(baseNetworkId, true);
        }
    }

    public void connectByPrefix(String prefix) {
        log.debug("connectByPrefix: prefix={}", prefix);

        manualState = 0;

        // The SSID and BSSID stay unknown until a match connects; state 3 then fills them in
        // through refreshHardwareInfo.
        hardwareSSID = null;
        hardwareBSSID = null;

        // setPassword is the connector's prefix request; ModernWifiConnector matches any SSID that
        // starts with prefix.
        connector.setPassword(prefix);
    }

    public void connectToHardware(String ssid, String bssid) {
        log.debug("connectToHardware: SSID={} BSSID={}", ssid, bssid);

        manualState = 0;

        // Stored before connecting, so they are known even if the connection attempt fails.
        this.hardwareSSID = ssid;
        this.hardwareBSSID = bssid;

        connector.connect(ssid, bssid);
    }

    ////////////////////////////////////////
    // Cleaning up
    ////////////////////////////////////////
    public void destroy() {
        log.debug("destroy");
        // Stops the machine and handler first. The references are cleared afterwards, so later
        // calls that need WifiManager take their null branches; for example, getGatewayIp returns
        // the fixed fallback.
        stop(true);

        connector.disconnect();
        connector.destroy();

        manualState = 0;

        this.errorListener = null;
        this.connectionStrategy = null;
        this.serverActionListener = null;
        this.connectivityManager = null;
        this.wifiManager = null;

        if (this.wifiHelper != null) {
            this.wifiHelper.stopScan();
        }
        this.wifiHelper = null;

        this.boardInfo = null;
    }

    public String getBaseSSID() {
        return baseSSID;
    }

    public BoardTypeResolver getConnectionStrategy() {
        return connectionStrategy;
    }

    public ServerActionListener getServerActionListener() {
        return serverActionListener;
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    public long getErrorTime() {
        return errorTime;
    }

    public int getErrorSource() {
        return errorSource;
    }

    public String getHardwareBSSID() {
        return hardwareBSSID;
    }

    public BoardInfo getBoardInfo() {
        return boardInfo;
    }

    public String getHardwareSSID() {
        return hardwareSSID;
    }

    public IPConfig getIpConfig() {
        return ipConfig;
    }

    public String getNetworkSSID() {
        return networkSSID;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getGatewayIp() {
        if (wifiManager == null) {
            return "192.168.4.1";
        }

        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        log.debug("dhcpInfo={}", dhcpInfo);
        String address = ValueFormats.formatIpAddress(dhcpInfo.gateway);
        if ("0.0.0.0".equals(address)) {
            return "192.168.4.1";
        }
        return address;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public int getState() {
        return state;
    }

    public WifiScanners.WifiScanner getWifiHelper() {
        return wifiHelper;
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public void startServerConfig(ServerConfig serverConfig) {
        // Clears any IP settings and enters 6, where ServerConfigStep runs; a loss while in 6 then
        // leads to 7.
        this.serverConfig = serverConfig;
        this.ipConfig = null;
        setState(6);
    }
}
