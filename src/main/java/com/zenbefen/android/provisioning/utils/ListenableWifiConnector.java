/*
 * Package-private WifiConnector variant that also accepts the listener receiving connection
 * events.
 */
package com.zenbefen.android.provisioning.utils;

interface ListenableWifiConnector extends WifiConnector {

    void setListener(WifiConnectorListener stateChangeListener);

}
