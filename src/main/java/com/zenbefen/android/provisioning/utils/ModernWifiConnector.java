/*
 * Connects the phone to a Wi-Fi access point through ConnectivityManager.requestNetwork with a
 * WifiNetworkSpecifier, matching either an exact SSID and BSSID or an SSID prefix. Each connect
 * call first releases any earlier request, then builds a fresh NetworkCallback and files a request
 * with a 60-second timeout. The callback does not call the listener itself; it posts messages to a
 * Handler. The Handler turns those messages into listener calls on the thread that built the
 * connector, and after a loss or a failure it also releases the request. The listener has to be
 * set before a request is filed, because every message dereferences it.
 */
package com.zenbefen.android.provisioning.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.LinkProperties;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PatternMatcher;

import androidx.annotation.NonNull;

import app.ids.AppLog;

import org.slf4j.Logger;

class ModernWifiConnector implements ListenableWifiConnector {

    private static final Logger log = AppLog.getProvider().getLogger("ProvisioningService.ModernConnector");

    /**
     * Passed to requestNetwork as its timeout in milliseconds; if no matching network appears
     * within 60 000 ms, the system calls onUnavailable.
     */
    private static final int APP_CONNECTION_TIMEOUT = 60000;
    /**
     * Milliseconds between onUnavailable and the failure reaching the listener, so onFailed
     * arrives 1 000 ms after the system gives up.
     */
    private static final int UNAVAILABLE_DELAY = 1000;

    /**
     * Handler message codes; each one maps a single callback event to a single listener call.
     */
    private static final int CALLBACK_CONNECTED = 0;
    private static final int CALLBACK_DISCONNECTED = 1;
    private static final int CALLBACK_ONUNAVAILABLE_DELAY = 2;

    private ConnectivityManager connectivityManager;
    private Handler handler;
    /**
     * Callback of the one outstanding request, or null when none is filed; connect, setPassword
     * and disconnect keep at most one registered.
     */
    private NetworkCallback networkCallback;
    private WifiConnector.WifiConnectorListener listener;

    ModernWifiConnector(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
        // Handler(Callback) binds to the Looper of the constructing thread, so listener calls
        // happen there and not on the network callback thread.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case CALLBACK_CONNECTED: {
                        listener.onConnected();
                    }
                    return true;
                    // The loss ends this request: disconnect unregisters the callback, so no
                    // further events for that network reach the listener.
                    case CALLBACK_DISCONNECTED: {
                        listener.onDisconnected();
                        disconnect();
                    }
                    return true;
                    // Sent only from onUnavailable, 1 000 ms late; it reports failure and then
                    // releases the timed-out request.
                    case CALLBACK_ONUNAVAILABLE_DELAY: {
                        listener.onFailed();
                        disconnect();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @NonNull
    private NetworkCallback createNetworkCallback() {
        return new NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // The event is posted rather than called directly, so the listener never runs on
                // the network callback thread.
                handler.sendEmptyMessage(CALLBACK_CONNECTED);
                log.debug("onAvailable: network={}", network);
            }

            @Override
            public void onBlockedStatusChanged(Network network, boolean blocked) {
                super.onBlockedStatusChanged(network, blocked);
                log.debug("onBlockedStatusChanged: network={} blocked={}", network, blocked);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                log.debug("onCapabilitiesChanged: network={} networkCapabilities={}", network, networkCapabilities);
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
                log.debug("onLinkPropertiesChanged: network={} linkProperties={}", network, linkProperties);
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
                log.debug("onLosing: network={}", network);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                handler.sendEmptyMessage(CALLBACK_DISCONNECTED);
                log.debug("onLost: network={}", network);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                log.debug("onUnavailable");
                handler.sendEmptyMessageDelayed(CALLBACK_ONUNAVAILABLE_DELAY, UNAVAILABLE_DELAY);
            }
        };
    }

    @Override
    public boolean isSupported() {
        // True only on versions after Q, so Q itself is reported as unsupported.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    @Override
    public boolean isConnecting() {
        // Fixed value; ProvisioningService.isPrefixSupported returns it, so prefix connection is
        // offered whenever this connector is in use.
        return true;
    }

    @Override
    public boolean isConnected() {
        // Fixed value; with this connector, ProvisioningService.createStrategy returns no handler
        // for states 1 and 2.
        return false;
    }

    @Override
    public void connect(String ssid, String bssid) {
        log.debug("connect: ssid={} bssid={} connectivityManager={}", ssid, bssid, connectivityManager);

        // Without a ConnectivityManager the call is dropped and the listener hears nothing.
        if (connectivityManager == null) {
            return;
        }

        // Releases the previous request first, so a second connect does not leave two callbacks
        // feeding the same listener.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }

        // MacAddress.fromString throws IllegalArgumentException for a malformed BSSID, before
        // anything is requested.
        final WifiNetworkSpecifier.Builder specifierBuilder = WifiNetworkSpecifierFactory.createBuilder()
                .setSsid(ssid)
                .setBssid(MacAddress.fromString(bssid));

        // Removing NET_CAPABILITY_INTERNET lets the request match an access point that offers no
        // internet access.
        NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifierBuilder.build());

        networkCallback = createNetworkCallback();
        connectivityManager.requestNetwork(networkRequestBuilder.build(), networkCallback, APP_CONNECTION_TIMEOUT);
    }

    /**
     * Requests any Wi-Fi network whose SSID starts with the given string (PATTERN_PREFIX), so
     * "Board" would match "Board-12AB"; otherwise it follows the same flow as connect.
     */
    @Override
    public void setPassword(String password) {
        log.debug("connectByPrefix: prefix={} connectivityManager={}", password, connectivityManager);
        if (connectivityManager == null) {
            return;
        }

        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }

        final WifiNetworkSpecifier wifiNetworkSpecifier =
                WifiNetworkSpecifierFactory.createBuilder()
                        .setSsidPattern(new PatternMatcher(password, PatternMatcher.PATTERN_PREFIX))
                        .build();

        NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(wifiNetworkSpecifier);

        networkCallback = createNetworkCallback();
        connectivityManager.requestNetwork(networkRequestBuilder.build(), networkCallback, APP_CONNECTION_TIMEOUT);
    }

    @Override
    public void setListener(WifiConnector.WifiConnectorListener listener) {
        this.listener = listener;
    }

    @Override
    public void disconnect() {
        log.debug("disconnect: networkCallback={} connectivityManager={}", networkCallback, connectivityManager);
        // With no request filed this does nothing, so the Handler calling it after a loss and a
        // caller calling it again both leave no error.
        if (networkCallback == null) {
            return;
        }
        if (connectivityManager == null) {
            return;
        }
        connectivityManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;
    }

    @Override
    public void destroy() {
        log.debug("destroy");
    }

    @Override
    public void pause(Context applicationContext) {
        log.debug("pause");
    }

    @Override
    public void resume(Context applicationContext) {
        log.debug("resume");
    }
}
