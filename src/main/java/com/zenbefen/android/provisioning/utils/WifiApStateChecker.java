/*
 * Reports whether the device's Wi-Fi hotspot is on by calling WifiManager's getWifiApState through
 * reflection and mapping the integer it returns onto a private enum by ordinal. The reflection and
 * index failures listed in the catch, and a null or released manager, all end as FAILED, and
 * isEnabled then answers false.
 */
package com.zenbefen.android.provisioning.utils;

import android.net.wifi.WifiManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WifiApStateChecker {

    private enum WifiApState {
        WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING,
        WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
    }

    private WifiManager wifiManager;

    public WifiApStateChecker(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    private WifiApState readApState() {
        if (wifiManager == null) {
            return WifiApState.WIFI_AP_STATE_FAILED;
        }

        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            int tmp = (Integer) method.invoke(wifiManager);
            // States above 10 are mapped back by removing the offset of 10
            if (tmp > 10) {
                tmp = tmp - 10;
            }
            // Ordinals run from DISABLING 0 to FAILED 4, so a raw 3 or 13 both land on ENABLED. A
            // raw 15 gives index 5, which is out of range, and so does a negative value; both
            // throw the caught ArrayIndexOutOfBoundsException.
            return WifiApState.class.getEnumConstants()[tmp];
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException
                | ArrayIndexOutOfBoundsException | IllegalArgumentException |
                InvocationTargetException ignored) {
        }
        return WifiApState.WIFI_AP_STATE_FAILED;
    }

    public void release() {
        this.wifiManager = null;
    }

    public boolean isEnabled() {
        return readApState() == WifiApState.WIFI_AP_STATE_ENABLED;
    }
}
