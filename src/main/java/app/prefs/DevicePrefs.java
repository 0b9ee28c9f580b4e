/*
 * Keeps per-device int values and a provisioning flag in the preferences supplied by
 * PreferencesStore, and widens which keys the base class treats as clearable. Each device key is
 * "device_" followed by the decimal id, formatted with an English locale so the digits stay ASCII
 * whatever the system locale.
 */
package app.prefs;

import android.content.Context;

import java.util.Locale;

import app.ids.PreferencesStore;

public class DevicePrefs extends PreferencesStore {

    public DevicePrefs(Context context, String defHosts, int port) {
        super(context, defHosts, port);
    }

    @Override
    protected boolean isClearableKey(String key) {
        // Keys starting with device_ are matched by prefix, while on_prov and meta_templates_ must
        // match exactly.
        return super.isClearableKey(key)
                || key.startsWith("device_")
                || "on_prov".equals(key)
                || "meta_templates_".equals(key);
    }

    public int getDeviceValue(int deviceId) {
        String key = String.format(Locale.ENGLISH, "device_%d", deviceId);
        // Gives -1 when no value was ever stored for that device.
        return getPreferences().getInt(key, -1);
    }

    public void setDeviceValue(int deviceId , int value) {
        String key = String.format(Locale.ENGLISH,"device_%d",deviceId);
        getPreferences().edit()
                .putInt(key, value)
                .apply();
    }


    public void removeDeviceValue(int deviceId) {
        String key = String.format(Locale.ENGLISH,"device_%d",deviceId);
        getPreferences().edit().remove(key).apply();
    }

    public boolean isProvisioning() {
        return getPreferences().getBoolean("on_prov", false);
    }

    public void setProvisioning(boolean isProv) {
        getPreferences().edit().putBoolean("on_prov", isProv).apply();
    }


}
