/*
 * Provides the process-wide Application base. onCreate builds the settings store first, then sets
 * up logging, the saved user, emoji and security-provider setup, the analytics router and UI state
 * cache, a settings migration when the stored app version differs, feature toggles, the image
 * loader singleton, connectivity monitoring and an asynchronous device-ID fetch. Subclasses supply
 * the store, router, reporting policy and build-specific switches through abstract factory
 * methods. Most other methods read or change the shared user, settings and router, so they depend
 * on onCreate having assigned those fields. setUser, updateUser and reloadUser persist the user
 * and refresh the analytics ID, while logout persists a replacement user and clears UI state.
 */
package app.ids;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.provider.FontRequest;

import app.tracking.AnalyticsRouter;
import app.notifications.NotificationChannels;
import app.communication.handlers.HandlerRegistry;
import app.widget.lifecycle.WidgetLifecycle;
import app.localserver.LocalServerApp;
import app.login.LoginActionFactory;
import login.ModuleFactory;
import app.net.ConnectivityMonitor;
import app.util.OSUtil;
import app.util.PasswordHasher;
import app.util.ServerHosts;
import app.images.ImageLoader;

import com.zenbefen.android.communication.CommunicationHandler;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerHolder;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.notifications.AbstractNotificationWorker;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;

import java.util.Locale;

import net.danlew.android.joda.JodaTimeAndroid;

import androidx.camera.core.CameraXConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

/**
 * Implements CameraXConfig.Provider so CameraX takes its configuration from getCameraXConfig
 * instead of needing explicit initialization.
 */
public abstract class BaseApplication extends android.app.Application implements CameraXConfig.Provider {

    /**
     * Created in onCreate by createRouter and null before that, so updateAnalytics and the polling
     * methods must not run earlier.
     */
    public AnalyticsRouter router;
    /**
     * Returned by createDataStore and assigned first in onCreate, because logging setup, the user
     * load and the version check all read it.
     */
    public PreferencesStore settings;
    /**
     * Built by UiStateCache.create in onCreate and cleared on logout.
     */
    public UiStateCache pushManager;
    public final cache.KeyValueCache projectCache = new cache.KeyValueCache();

    /**
     * Loaded from settings in onCreate and replaced by setUser, updateUser, reloadUser and logout.
     */
    private User user;

    /**
     * Opened lazily by getAppPrefs and getUiPrefs; the "ui" file holds the per-project scroll
     * strings written by saveScrollCaches and is wiped on logout.
     */
    private SharedPreferences appPrefs;
    private SharedPreferences uiPrefs;

    /**
     * logout resets both flags to false; markSyncPending sets syncPending.
     */
    protected boolean syncDone = false;
    protected boolean syncPending = false;

    private int selectedTab = 0;
    private boolean forceUpdate = false;

    private String pendingToken;
    /**
     * volatile so a value written by updateEnergy on one thread is seen by getEnergy on another
     * without locking.
     */
    private volatile int energy;

    protected abstract PreferencesStore createDataStore();

    protected abstract AnalyticsRouter createRouter();

    protected abstract ReportingPolicy createReportingPolicy();

    public abstract String[] getTabTitles();

    public abstract Intent createMainIntent();

    public abstract void onMessage(HandlerRegistry registry);

    public abstract void onSessionReady();

    public abstract ImageLoader.Builder createImageFactory();

    public abstract boolean isOfflineMode();

    public abstract boolean isDemoMode();

    public abstract boolean isFirebaseEnabled();

    public abstract WidgetLifecycle[] createDataSources(CommunicationHandler communicationHandler);

    public abstract Class getNotificationWorkerClass();

    public abstract Intent createIntent(int projectId, int widgetId);

    public abstract String getAppSubtitle();

    /**
     * Delegates to OSUtil.getDeviceId; onCreate passes the Firebase installation ID to
     * OSUtil.saveDeviceId when its fetch succeeds.
     */
    public String getInstallId() {
        return OSUtil.getDeviceId(this);
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public User getAppUser() {
        return user;
    }

    /**
     * Twitter sign-in can be offered only with a working Twitter Kit. This build carries a
     * stand-in for it (stubs/java/com/twitter), so the Twitter edit screen shows its own
     * "unavailable" message instead of starting a sign-in that cannot succeed.
     */
    public boolean isTwitterAvailable() {
        return false;
    }

    /**
     * Returns "versionName (versionCode)", for example "1.4 (42)", reading the long version code
     * through PackageInfoCompat; a missing package yields "Unknown". Locale.ENGLISH keeps the
     * digits ASCII whatever the device locale.
     */
    @SuppressWarnings("deprecation")
    public String getAppVersion() {
        PackageManager manager = getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
            info = null;
        }

        if (info == null) {
            return "Unknown";
        }
        long versionCode = PackageInfoCompat.getLongVersionCode(info);
        String version =
                String.format(Locale.ENGLISH, "%s (%d)", info.versionName, versionCode);
        return version;
    }

    /**
     * Called from onCreate, setUser, updateUser and reloadUser after the user changes; requires
     * router to be set.
     */
    public void updateAnalytics() {
        router.setUserId(PasswordHasher.hash(user));
    }

    /**
     * Does nothing when getFirebaseInstallations returns null, and the listener is then never
     * called, so callers cannot count on a completion callback.
     */
    public void fetchDeviceId(@NonNull OnCompleteListener<String> listener) {
        FirebaseInstallations installs = getFirebaseInstallations();
        if (installs != null) {
            installs.getId()
                    .addOnCompleteListener(listener);
        }
    }

    /**
     * When isFirebaseEnabled is true it uses the FirebaseApp from LocalServerApp and returns null
     * if that app is absent. Otherwise it asks for the default instance, and it returns null when
     * that throws IllegalStateException because no default FirebaseApp is initialized.
     */
    public FirebaseInstallations getFirebaseInstallations() {
        FirebaseInstallations installs = null;
        if (isFirebaseEnabled()) {
            FirebaseApp app = LocalServerApp.getLocalServerApp(this);
            if (app != null) {
                installs = FirebaseInstallations.getInstance(app);
            }
        } else {
            try {
                installs = FirebaseInstallations.getInstance();
            } catch (IllegalStateException ignore) {
            }
        }
        return installs;
    }

    public Uri getNotificationUri(int id) {
        return AbstractNotificationWorker.getCustomSoundUri(this, id);
    }

    /**
     * Delegates to AbstractNotificationWorker.saveCustomSoundUri with the sender project ID and
     * device name; getNotificationUri reads through the matching getCustomSoundUri.
     */
    public void showNotification(int senderProjectId, String senderDeviceName) {
        AbstractNotificationWorker.saveCustomSoundUri(this, senderProjectId, senderDeviceName);
    }

    /**
     * Reads the same flag that setSyncEnabled writes, so logout makes this return false.
     */
    public boolean isConfigured() {
        return settings.isAppOn();
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setUser(User user) {
        // The call counts as a relogin when the new user equals the current one. Only a different
        // user, or the first one after null, clears stale keys, while the shared UserProfile is
        // cleared in both cases.
        boolean isRelogin = this.user != null && this.user.equals(user);
        this.user = user;
        settings.saveUser(user);
        updateAnalytics();
        if (!isRelogin) {
            settings.clearStaleKeys();
        }
        UserProfile profile = UserProfile.INSTANCE;
        profile.clear();
    }

    public boolean hasSharedToken() {
        // Null and empty tokens both count as absent.
        return !TextUtils.isEmpty(user.sharedToken);
    }

    public boolean isConnected() {
        return connectivityMonitor.isConnected();
    }

    public void setSyncEnabled(boolean enabled) {
        settings.setAppIsOn(enabled);
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public void setPendingToken(String token) {
        this.pendingToken = token;
    }

    public void markSyncPending() {
        syncPending = true;
    }

    /**
     * The session value the socket saved on connect (see setPendingToken); null until then.
     */
    public String getPendingToken() {
        return pendingToken;
    }

    /**
     * Energy balance as last reported by the server (GET_ENERGY); 0 until the first reply.
     */
    public int getEnergy() {
        return energy;
    }

    public void updateEnergy(int energy) {
        this.energy = energy;
    }

    /**
     * Unlike setUser, this keeps stale keys and the UserProfile, so it fits refreshing the current
     * user's data.
     */
    public void updateUser(User user) {
        this.user = user;
        settings.saveUser(user);
        updateAnalytics();
    }

    /**
     * Replaces the user with an empty one from settings and always clears stale keys, leaving the
     * UserProfile untouched.
     */
    public void reloadUser() {
        user = settings.createEmptyUser();
        this.settings.saveUser(user);
        this.settings.clearStaleKeys();
        this.updateAnalytics();
    }

    /**
     * Sync is switched off and both sync flags are reset before the user is swapped and the caches
     * are cleared.
     */
    public void logout() {
        setSyncEnabled(false);
        syncDone = false;
        syncPending = false;

        UserProfile profile = UserProfile.INSTANCE;
        profile.clear();

        // A user with neither a shared token nor a Facebook link is replaced by one created from
        // its login; any other user becomes an empty user.
        if (user.sharedToken == null && user.facebook == null) {
            user = settings.createUser(user.login);
        } else {
            user = settings.createEmptyUser();
        }
        settings.saveUser(user);
        // Clears the UI state cache and the whole "ui" preferences file, which drops the saved
        // scroll positions.
        this.pushManager.clear();
        getUiPrefs().edit().clear().apply();
        settings.clearStaleKeys();
    }

    public void resetNavigation() {
        router.reset();
    }

    /**
     * Writes one string per synchronized project under "scroll_<id>" as flattened key,value pairs.
     * A cache {3→120, 7→0} becomes "3,120,7,0", and an empty cache writes "". All writes share one
     * editor that is applied once at the end.
     */
    public void saveScrollCaches() {
        UserProfile profile = UserProfile.INSTANCE;
        SharedPreferences prefs = getUiPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        for (Project project : profile.getSynchronizedProject()) {
            SparseIntArray scrollCache = project.getScrollCache();
            int size = scrollCache.size();

            StringBuilder b = new StringBuilder();
            for (int i = 0; i < size; i++) {
                if (b.length() > 0) {
                    b.append(',');
                }
                b.append(scrollCache.keyAt(i)).append(',').append(scrollCache.valueAt(i));
            }

            edit.putString(String.format("scroll_%s", project.getId()), b.toString());
        }
        edit.apply();
    }

    public SharedPreferences getAppPrefs() {
        if (appPrefs == null) {
            appPrefs = getSharedPreferences("app", MODE_PRIVATE);
        }
        return appPrefs;
    }

    public SharedPreferences getUiPrefs() {
        if (uiPrefs == null) {
            uiPrefs = getSharedPreferences("ui", MODE_PRIVATE);
        }
        return uiPrefs;
    }


    /**
     * Creates the policy through the subclass factory on first call and returns the same instance
     * afterwards.
     */
    public ReportingPolicy getReportingPolicy() {
        if (reportingPolicy == null) {
            reportingPolicy = createReportingPolicy();
        }
        return reportingPolicy;
    }

    public ModuleFactory getModuleFactory() {
        return null;
    }

    public LoginActionFactory createModule() {
        return new LoginActionFactory();
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        return Camera2Config.defaultConfig();
    }

    /**
     * A null or empty fromVersion rewrites the server settings with port 443, or 9443 when
     * ServerHosts reports a custom host, keeping the stored default flag and host.
     */
    protected void migrateLegacySettings(String fromVersion, String toVersion) {
        if (TextUtils.isEmpty(fromVersion)) {
            // server settings migration.
            ServerHolder serverHolder = settings.getServer();
            int port = 443;
            if (ServerHosts.isCustomServer(serverHolder.host)) {
                port = 9443;
            }
            settings.saveServerSettings(serverHolder.isDefault, serverHolder.host, port);
        }

        // Notification channels are all deleted only when toVersion is exactly "2.27.1".
        if ("2.27.1".equals(toVersion)) {
            NotificationChannels.create()
                    .deleteAllChannels(this);
        }
    }

    /**
     * Requests the emoji font from the Google Play services downloadable-font provider, verified
     * against the certificate array resource; the callback only logs success or failure.
     */
    protected void initEmojiCompat() {
        FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);
        EmojiCompat.init(new FontRequestEmojiCompatConfig(getApplicationContext(), fontRequest)
                .registerInitCallback(new EmojiCompat.InitCallback() {
                    @Override
                    public void onInitialized() {
                        ZenbefenLog.getProvider().getLogger("App")
                                .debug("EmojiCompat.InitCallback: initialized");
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        ZenbefenLog.getProvider().getLogger("App")
                                .error("EmojiCompat.InitCallback: failed", throwable);
                    }
                }));
    }

    /**
     * Turns analytics off in settings and disables the router; startPolling only re-enables the
     * router and leaves the stored flag unchanged.
     */
    public void stopPolling() {
        settings.setAnalyticsEnabled(false);
        router.setEnabled(false, this);
    }

    /**
     * This method and enableFeatures only toggle the stored Crashlytics flag.
     */
    public void disableFeatures() {
        settings.setCrashlyticsEnabled(false);
    }

    public void startPolling() {
        router.setEnabled(true, this);
    }

    public void enableFeatures() {
        settings.setCrashlyticsEnabled(true);
    }

    /**
     * Applies the stored preferences: the analytics query receives isOfflineMode and the
     * Crashlytics query receives isDemoMode. Taking the stop branch also writes false to the
     * stored analytics flag.
     */
    protected void updateFeatures() {
        if (settings.isAnalyticsEnabled(isOfflineMode())) {
            startPolling();
        } else {
            stopPolling();
        }

        if (settings.isCrashlyticsEnabled(isDemoMode())) {
            enableFeatures();
        } else {
            disableFeatures();
        }
    }

    private ConnectivityManager connectivityManager;
    /**
     * Created in onCreate; isConnected dereferences it, so it must not be called before then.
     */
    private ConnectivityMonitor.Monitor connectivityMonitor;

    private ReportingPolicy reportingPolicy;

    private com.squareup.picasso.Picasso imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();

        settings = createDataStore();
        // isLogsEnabled(true) selects the Logback provider; otherwise the default logging setup is
        // initialized.
        if (settings.isLogsEnabled(true)) {
            ZenbefenLog.setProvider(getApplicationContext(), new ZenbefenLog.LogbackLoggerProvider());
        } else {
            ZenbefenLog.initialize(getApplicationContext());
        }

        this.user = settings.getUser();

        // setup for joda.time
        JodaTimeAndroid.init(this);

        initEmojiCompat();

        // Updates the security provider in the background through Play services; both outcomes are
        // ignored, so startup does not wait for it.
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
            }
        });

        this.router = createRouter();
        this.pushManager = UiStateCache.create(this);

        // Runs migrateLegacySettings whenever the stored version is not "2.27.34", including when
        // none is stored, and then calls settings.saveAppVersion.
        String suspectVersion = settings.getAppVersion();
        if (!"2.27.34".equals(suspectVersion)) {
            migrateLegacySettings(suspectVersion, "2.27.34");
            settings.saveAppVersion();
        }

        // Placed after router, user and settings are assigned, because both calls read them.
        updateAnalytics();
        updateFeatures();

        // Uses ALPHA_8 bitmaps and an LRU memory cache of 4 * 1024 * 1024 = 4,194,304 bytes.
        com.squareup.picasso.Picasso.Builder builder =
                new com.squareup.picasso.Picasso.Builder(this)
                        .defaultBitmapConfig(Bitmap.Config.ALPHA_8)
                        .memoryCache(
                                new com.squareup.picasso.LruCache(4 * 1024 * 1024)); // 4 MB per cache;
        builder.loggingEnabled(true);
        imageLoader = builder.build();
        // setSingletonInstance throws if a singleton already exists; the exception is swallowed
        // and the earlier instance stays in use.
        try {
            com.squareup.picasso.Picasso.setSingletonInstance(imageLoader);
        } catch (Throwable ignored) {
        }

        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Both callbacks are empty; isConnected queries the monitor directly instead.
        connectivityMonitor = ConnectivityMonitor.create(
                this,
                new ConnectivityMonitor.Listener() {
                    @Override
                    public void onDisconnected() {
                    }

                    @Override
                    public void onConnected() {
                    }
                });

        // The result arrives asynchronously, possibly after onCreate returns, and the ID is saved
        // only when the task succeeds.
        fetchDeviceId(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    ZenbefenLog.getProvider().getDebugLogger()
                            .debug("DEVICE ID: {}", task.getResult());
                    OSUtil.saveDeviceId(getBaseContext(), task.getResult());
                }
            }
        });
    }
}
