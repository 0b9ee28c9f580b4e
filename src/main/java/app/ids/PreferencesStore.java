/*
 * Reads and writes app settings in one private SharedPreferences file, turning stored keys into
 * typed values and falling back to constructor defaults for the server. The user is kept as one
 * JSON string through Gson. Wi-Fi passwords and device template tokens live under per-item keys
 * built from a prefix. clearStaleKeys removes every key that isClearableKey accepts. Every write
 * goes through apply, so the in-memory values change at once and the disk write happens later.
 */
package app.ids;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.zenbefen.android.model.ServerHolder;
import com.zenbefen.android.model.auth.User;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The application's persistent settings, kept in the private "settings" preferences file: the
 * user, the server, the sync, analytics, crash and log switches, the settings version, saved
 * Wi-Fi credentials and per-device template keys. Subclasses add their own keys and widen
 * isClearableKey.
 */
public class PreferencesStore {

    /**
     * The settings version BaseApplication migrates to; saveAppVersion stores it.
     */
    private static final String SETTINGS_VERSION = "2.27.34";

    /**
     * Shared with getPreferences callers and subclasses; every key below lives in this one file.
     */
    private final SharedPreferences preferences;
    private final String defaultHost;
    private final int defaultPort;
    private final Gson gson = new Gson();

    /**
     * defHost and port are the bundled server, used until another server is saved.
     */
    public PreferencesStore(Context context, String defHost, int port) {
        // Private mode keeps the file to this app, and the same name yields the same instance
        // within the process.
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.defaultHost = defHost;
        this.defaultPort = port;
    }

    /**
     * Writes made through this instance skip this class's key building, so they must use the same
     * key names.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Keys that belong to the signed-in user's data and go when another user signs in or on
     * logout. The base store's are the per-device template keys.
     */
    protected boolean isClearableKey(String key) {
        return key.startsWith("template_");
    }

    public void clearStaleKeys() {
        ArrayList<String> stale = new ArrayList<>();
        // Keys are gathered first and then removed through one editor, so a single apply covers
        // them all. Example: with keys template_3_7 and wifi_last, only template_3_7 is removed.
        for (String key : preferences.getAll().keySet()) {
            if (isClearableKey(key)) {
                stale.add(key);
            }
        }
        if (stale.isEmpty()) {
            // When nothing matched, no editor is opened and nothing is written.
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : stale) {
            editor.remove(key);
        }
        editor.apply();
    }

    // user

    /**
     * The stored user, or an empty one on the current server when none is stored or it cannot
     * be read.
     */
    public User getUser() {
        String json = preferences.getString("user", null);
        if (!TextUtils.isEmpty(json)) {
            try {
                User user = gson.fromJson(json, User.class);
                // fromJson can yield null, for example for the JSON text null. That value falls
                // through to an empty user but stays stored.
                if (user != null) {
                    return user;
                }
            } catch (JsonParseException e) {
                // Unparseable JSON is deleted, so later calls return the empty user without trying
                // to parse it again.
                preferences.edit().remove("user").apply();
            }
        }
        return createEmptyUser();
    }

    public void saveUser(User user) {
        preferences.edit().putString("user", gson.toJson(user)).apply();
    }

    /**
     * A user that is not logged in, bound to the current server.
     */
    public User createEmptyUser() {
        return createUser(null);
    }

    /**
     * A user with only its login name kept, not logged in, bound to the current server.
     */
    public User createUser(String login) {
        // getServer is read on every call, so a user made after a server change is bound to the
        // new server.
        return new User(login, null, false, getServer());
    }

    // server

    public ServerHolder getServer() {
        // Example: with nothing saved, this returns a holder with isDefault false and the
        // constructor's host and port.
        boolean isDefault = preferences.getBoolean("server_default", false);
        String host = preferences.getString("server_host", defaultHost);
        int port = preferences.getInt("server_port", defaultPort);
        return new ServerHolder(isDefault, host, port);
    }

    /**
     * The server new users are bound to; the same holder as getServer.
     */
    public ServerHolder getServerUrl() {
        return getServer();
    }

    /**
     * Writes host and port; the default flag stays as stored.
     */
    public void saveServer(String host, int port) {
        preferences.edit()
                .putString("server_host", host)
                .putInt("server_port", port)
                .apply();
    }

    public void saveServerSettings(boolean isDefault, String host, int port) {
        // All three keys go in one edit, so readers never see the new host with the old port.
        preferences.edit()
                .putBoolean("server_default", isDefault)
                .putString("server_host", host)
                .putInt("server_port", port)
                .apply();
    }

    // switches

    public boolean isAppOn() {
        // False until setAppIsOn stores a value.
        return preferences.getBoolean("app_on", false);
    }

    public void setAppIsOn(boolean on) {
        preferences.edit().putBoolean("app_on", on).apply();
    }

    /**
     * defValue applies while the user has never switched analytics.
     */
    public boolean isAnalyticsEnabled(boolean defValue) {
        return preferences.getBoolean("analytics", defValue);
    }

    public void setAnalyticsEnabled(boolean enabled) {
        preferences.edit().putBoolean("analytics", enabled).apply();
    }

    public boolean isCrashlyticsEnabled(boolean defValue) {
        return preferences.getBoolean("crashlytics", defValue);
    }

    public void setCrashlyticsEnabled(boolean enabled) {
        preferences.edit().putBoolean("crashlytics", enabled).apply();
    }

    public boolean isLogsEnabled(boolean defValue) {
        return preferences.getBoolean("logs", defValue);
    }

    // settings version

    /**
     * Null when no version was ever saved.
     */
    public String getAppVersion() {
        return preferences.getString("app_version", null);
    }

    public void saveAppVersion() {
        // Always writes the class constant, not a version read from the installed package.
        preferences.edit().putString("app_version", SETTINGS_VERSION).apply();
    }

    // Wi-Fi credentials used in device provisioning

    /**
     * Remembers the network as the last used one and keeps its password.
     */
    public void saveWifi(String ssid, String password) {
        // Example: the ssid Home is stored as wifi_last=Home and wifi_pass_Home=password, both in
        // one apply.
        preferences.edit()
                .putString("wifi_last", ssid)
                .putString("wifi_pass_" + ssid, password)
                .apply();
    }

    /**
     * Null when no network was saved.
     */
    public String getLastUsedWifi() {
        return preferences.getString("wifi_last", null);
    }

    /**
     * Null when no password is kept for the network.
     */
    public String getSavedWifiPassword(String ssid) {
        return preferences.getString("wifi_pass_" + ssid, null);
    }

    /**
     * Forgets the network's password, and the network itself if it was the last used one.
     */
    public void removeWifi(String ssid) {
        SharedPreferences.Editor editor = preferences.edit().remove("wifi_pass_" + ssid);
        // getLastUsedWifi reads the stored value, which the pending editor has not changed yet.
        // TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(ssid, getLastUsedWifi())) {
            editor.remove("wifi_last");
        }
        editor.apply();
    }

    // device template keys

    /**
     * Stores the device's token for the project; a null token removes the entry.
     */
    public void saveTemplateKey(int projectId, int deviceId, String token) {
        // Locale.ENGLISH keeps the digits ASCII on any device locale. So projectId 12 and deviceId
        // 5 always give template_12_5, which matches the template_ prefix that isClearableKey
        // removes.
        String key = String.format(Locale.ENGLISH, "template_%d_%d", projectId, deviceId);
        if (token == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, token).apply();
        }
    }
}
