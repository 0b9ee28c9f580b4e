/*
 * Common contract for joining a board's Wi-Fi access point by SSID and BSSID. It covers the
 * resume, pause and destroy lifecycle hooks, connection control, and a nested listener for
 * connected, disconnected, connecting and failed events.
 */
package com.zenbefen.android.provisioning.utils;

import android.content.Context;

public interface WifiConnector {

    void setPassword(String password);

    boolean isConnected();

    boolean isConnecting();

    void disconnect();

    void destroy();

    void connect(String ssid, String bssid);

    boolean isSupported();

    void resume(Context context);

    void pause(Context context);

    interface WifiConnectorListener {
        void onConnected();

        void onDisconnected();

        void onConnecting(boolean initialState);

        void onFailed();
    }

}
