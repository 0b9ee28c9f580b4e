/*
 * Chooses the connector by platform level. On Android 10 (Q) and later it returns a
 * ModernWifiConnector built from the ConnectivityManager alone; below that it returns a
 * DefaultWifiConnector that uses both managers.
 */
package com.zenbefen.android.provisioning.utils;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

public abstract class WifiConnectorFactory {

    public static WifiConnector create(WifiManager wifiManager, ConnectivityManager connectivityManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new ModernWifiConnector(connectivityManager);
        }
        return new DefaultWifiConnector(wifiManager, connectivityManager);
    }

}
