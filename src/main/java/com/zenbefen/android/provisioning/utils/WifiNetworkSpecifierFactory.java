/*
 * Returns a new WifiNetworkSpecifier.Builder on each call; that framework class requires Android
 * 10 (API 29) or later.
 */
package com.zenbefen.android.provisioning.utils;

import android.net.wifi.WifiNetworkSpecifier;

public abstract class WifiNetworkSpecifierFactory {

    public static WifiNetworkSpecifier.Builder createBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }

}
