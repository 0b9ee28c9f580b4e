/*
 * Returns the WifiManager for a fragment. From N on it asks the fragment's context by class; on
 * older versions it asks the activity's application context by service name.
 */
package com.zenbefen.android.provisioning.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

public abstract class WifiManagerProvider {

    public static WifiManager getWifiManager(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return fragment.getContext().getSystemService(WifiManager.class);
        } else {
            Context applicationContext = fragment.getActivity().getApplicationContext();
            return (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
        }
    }
}
