/*
 * Configures the shared base application for this app build and supplies the app-specific pieces
 * it asks for. It chooses the theme from the app_theme resource and fixes the offline, demo and
 * Firebase flags. It registers handlers for incoming actions and builds the analytics router,
 * image loader builder, preferences store, reporting policy and widget lifecycles. Crashlytics
 * collection is switched on and off together with the base feature toggles. onCreate applies color
 * overrides from resources to the chosen theme and, when local server support is off, pins the
 * server to the bundled host. It also builds the intents for Wi-Fi provisioning and for the main
 * project screen.
 */
package cc.zenbefen.appexport;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.appexport.activity.ProjectActivity;
import cc.zenbefen.appexport.activity.WiFiProvisioningActivity;
import cc.zenbefen.appexport.cc.zenbefen.appexport.blynkzfbmdfze.R;

import app.analytics.FirebaseTracker;
import app.communication.handlers.HandlerRegistry;
import app.weltera.ProjectSyncHandler;
import app.weltera.TileHandler;
import app.weltera.UpdateWelteRaHandler;
import app.ids.BaseApplication;
import app.ids.DeviceIcons;
import app.ids.PreferencesStore;
import app.ids.ReportingPolicy;
import app.images.ImageLoader;
import app.prefs.DevicePrefs;
import app.tracking.AnalyticsRouter;
import app.util.PasswordHasher;
import app.widget.lifecycle.WidgetLifecycle;
import app.widgets.WidgetFactories;
import app.widgets.WidgetLifecycleProvider;

import com.zenbefen.android.communication.CommunicationHandler;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.themes.ThemesManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class App extends BaseApplication {

    @Override
    public String[] getTabTitles() {
        // This reads the raw resource and not getThemeName(), so a name outside
        // ThemesManager.themeNames is not replaced by "Zenbefen" here. The result is always a
        // one-element array.
        String themeName = getString(R.string.app_theme);
        // "AppTheme" maps to a bundled JSON path, and every other name is resolved to a file by
        // ThemesManager.
        if ("AppTheme".equals(themeName)) {
            return new String[]{"themes/apptheme.json"};
        } else {
            String theme = ThemesManager.getInstance().themeNameToFile(themeName);
            return new String[]{theme};
        }
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }

    @Override
    public boolean isDemoMode() {
        return true;
    }

    @Override
    public boolean isFirebaseEnabled() {
        return false;
    }

    @Override
    public void updateAnalytics() {
        super.updateAnalytics();

        // The Crashlytics user id is set only for a logged-in user. What is passed is the value
        // from PasswordHasher.hashUserId, not the User itself.
        User user = getAppUser();
        if (!user.isNotLogged()) {
            String id = PasswordHasher.hashUserId(user);
            FirebaseCrashlytics.getInstance().setUserId(id);
        }
    }

    @Override
    public void onSessionReady() {
    }

    @Override
    public void onMessage(HandlerRegistry registry) {
        // Each incoming command code is bound to the handler that processes it.
        registry.registerHandler(Action.LOAD_GZIPPED_PROFILE, new ProjectSyncHandler());
        registry.registerHandler(Action.GET_DEVICES, new TileHandler());
        registry.registerHandler(Action.UPDATE_TILE_TEMPLATE, new UpdateWelteRaHandler());
    }

    /**
     * Returns the configured name or "Zenbefen". onCreate uses the result as both the fallback and
     * the default theme.
     */
    public String getThemeName() {
        String themeName = getString(R.string.app_theme);
        // The configured name is kept only if it appears in ThemesManager.themeNames. For example,
        // a name missing from that list falls through to "Zenbefen".
        if (arrays.ArrayUtils.contains(ThemesManager.themeNames, themeName)) {
            return themeName;
        } else {
            return "Zenbefen";
        }
    }

    public boolean isWifiProvisioningEnabled() {
        return getResources().getBoolean(R.bool.wifi_provisioning);
    }

    @Override
    protected AnalyticsRouter createRouter() {
        AnalyticsRouter router = new AnalyticsRouter();
        // The router gets exactly one tracker, a FirebaseTracker, registered with this
        // application.
        router.addTracker(this, new FirebaseTracker());
        return router;
    }

    @Override
    public ImageLoader.Builder createImageFactory() {
        ImageLoader.Builder builder = WidgetFactories.createBuilder();
        return builder;
    }

    @Override
    protected PreferencesStore createDataStore() {
        // The store is seeded with the same host and port resources that onCreate writes back when
        // custom servers are not supported.
        return new DevicePrefs(this, getString(R.string.server_host), getResources().getInteger(R.integer.server_port));
    }

    @Override
    protected ReportingPolicy createReportingPolicy() {
        // Whether device icons may be changed comes from the allow_device_icon_change boolean
        // resource.
        return new ReportingPolicy.PolicyImpl(getResources().getBoolean(R.bool.allow_device_icon_change));
    }

    @Override
    public WidgetLifecycle[] createDataSources(CommunicationHandler communicationHandler) {
        // The lifecycles come from WidgetLifecycleProvider, built from the base context.
        WidgetLifecycle[] sources = new WidgetLifecycleProvider().getLifecycles(getBaseContext());
        return sources;
    }

    @Override
    public void disableFeatures() {
        super.disableFeatures();
        // The base features are disabled first, then Crashlytics collection is turned off to
        // match; enableFeatures mirrors this.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
    }

    @Override
    public void enableFeatures() {
        super.enableFeatures();
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    @Override
    public String getAppSubtitle() {
        return getString(R.string.zenbefen_app_id);
    }

    @Override
    public void onCreate() {
        // The default icon is registered before super.onCreate() runs, so it is already in place
        // during base initialization.
        DeviceIcons.setDefaultIcon(R.drawable.icn_generic, "icn_generic");
        super.onCreate();

        Resources res = getResources();
        ThemesManager manager = ThemesManager.getInstance();
        manager.setCustomColorsEnabled(false);

        // One name serves as both the fallback and the default theme, and getDefaultTheme is
        // called only after both have been set. Every override below targets this same name.
        final String themeName = getThemeName();
        manager.setFallbackThemeName(themeName);
        manager.setDefaultThemeName(themeName);
        manager.getDefaultTheme(this);

        // The bundled "AppTheme" keeps its own colors. Any other theme always gets the app_color
        // primary color, and gets the palette change only when use_app_color_for_widget_color is
        // true.
        if ("AppTheme".equals(themeName) == false) {
            boolean allowAccentColor = res.getBoolean(R.bool.use_app_color_for_widget_color);
            if (allowAccentColor) {
                String appThemeColor = res.getString(R.string.app_color_tag);
                manager.changeThemePalette(themeName, appThemeColor);
            }
            manager.changeThemePrimaryColor(themeName, ContextCompat.getColor(this, R.color.app_color));
        }

        boolean customProjectBackground = res.getBoolean(R.bool.custom_project_background);
        if (customProjectBackground) {
            manager.changeThemeActiveBackgroundColor(themeName, ContextCompat.getColor(this, R.color.project_background_color));
        }

        boolean customWidgetBackground = res.getBoolean(R.bool.custom_widget_background);
        if (customWidgetBackground) {
            int color = ContextCompat.getColor(this, R.color.widget_background_color);
            // The alpha replaces the color's alpha byte and must lie between 0 and 255, or
            // ColorUtils throws. For example, color 0xFF336699 with alpha 128 gives 0x80336699.
            int alpha = res.getInteger(R.integer.widget_background_alpha);
            manager.changeThemeWidgetBackgroundColor(themeName, ColorUtils.setAlphaComponent(color, alpha));
        }

        // Without custom server support, always use the bundled server
        if (res.getBoolean(R.bool.local_server_support) == false) {
            String serverUrl = res.getString(R.string.server_host);
            // Only the host is compared. When it differs, the bundled host and port are both saved
            // and the user is reloaded; a matching host leaves the stored port unchanged.
            if (TextUtils.equals(settings.getServer().host, serverUrl) == false) {
                int port = res.getInteger(R.integer.server_port);
                settings.saveServer(serverUrl, port);
                reloadUser();
            }
        }
    }

    @Override
    public Intent createIntent(int projectId, int deviceId) {
        Intent intent = new Intent(this, WiFiProvisioningActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("deviceId", deviceId);

        // addTile is true only when the project exists, has a WelteRa and has a tile for deviceId;
        // in that case templateId is also added. Every other path sets addTile to false.
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            intent.putExtra("addTile", false);
        } else {
            WelteRa welteRa = project.getWelteRa();
            if (welteRa != null) {
                Tile tile = welteRa.getTileByDeviceId(deviceId);
                if (tile == null) {
                    intent.putExtra("addTile", false);
                } else {
                    intent.putExtra("addTile", true);
                    intent.putExtra("templateId", tile.getTemplateId());
                }
            } else {
                intent.putExtra("addTile", false);
            }
        }
        return intent;
    }

    @Override
    public Intent createMainIntent() {
        Intent intent = new Intent(this, ProjectActivity.class);
        // CLEAR_TASK together with NEW_TASK makes ProjectActivity the root of a fresh task, and
        // NO_ANIMATION suppresses the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public Class getNotificationWorkerClass() {
        return NotificationWorker.class;
    }
}
