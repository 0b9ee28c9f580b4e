/*
 * Base activity for Wi-Fi provisioning of one project device. onCreate takes the project id,
 * device id and token from the saved bundle or the launch intent, fills a ServerConfig and hands
 * control to a lazily created ProvisioningService. Subclasses supply the concrete steps through
 * the abstract hooks, and the service calls back through onStateChanged, onTransportEvent and the
 * board-type resolver. The activity owns the service and passes it every lifecycle call (restore,
 * resume, pause, save, destroy), and it forwards every server response to it. Location permission
 * and location-setting checks gate both Wi-Fi pickers, and setResultAndFinish returns the outcome
 * to the caller.
 */
package app.provisioning.wifi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetProvisionTokenAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceAction;
import com.zenbefen.android.model.protocol.action.tag.UpdateTagAction;
import com.zenbefen.android.model.protocol.action.widget.GetWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.weltera.UpdateWelteRaTemplateAction;
import com.zenbefen.android.model.protocol.response.GetProvisionTokenResponse;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.provisioning.utils.BoardTypeResolver;
import com.zenbefen.android.provisioning.utils.ProvisioningService;
import com.zenbefen.android.provisioning.utils.WifiScanners;
import com.zenbefen.android.provisioning.utils.model.BoardInfo;
import com.zenbefen.android.provisioning.utils.model.IPConfig;
import com.zenbefen.android.provisioning.utils.model.ServerConfig;
import com.zenbefen.android.activity.BaseActivity;
import com.google.gson.JsonSyntaxException;

import app.ids.BaseApplication;
import app.ids.ZenbefenLog;
import app.ids.PreferencesStore;

import app.util.GsonFactory;
import app.util.PermissionRationale;
import app.util.ServerHosts;
import app.util.ValueFormats;

import app.wifi.WifiSelectionListener;

import app.base.AlertDialogFragment;

import app.prefs.DevicePrefs;
import provisioning.R;

import arrays.ArrayUtils;
import utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Implements the dialog-confirm, service-state, Wi-Fi-selection and scanner-provider callbacks, so
 * one instance is the listener for all of them. Fields are rebuilt in onCreate and written back in
 * onSaveInstanceState under the same SAVED_* keys.
 */
public abstract class ProvisioningBaseActivity extends BaseActivity implements AlertDialogFragment.ConfirmListener, ProvisioningService.StateListener, WifiSelectionListener, WifiScanners.ScannerProvider {

    /**
     * Prefix of the app preference key that maps a provisioning base SSID to the last network SSID
     * chosen for it. saveLastWiFiPoint writes this key and onCreate reads it.
     */
    private static final String WIFI_PROV = "wifi_prov_";

    /**
     * Each of these keys is used for the saved-state bundle, and the first few are also used for
     * the launch intent extras and the result intents. Reads and writes must stay in step.
     */
    private static final String SAVED_PROJECT_ID = "projectId";
    private static final String SAVED_DEVICE_ID = "deviceId";
    private static final String SAVED_DEVICE_TOKEN = "deviceToken";
    private static final String SAVED_BOARD_INFO = "hardwareInfo";
    private static final String SAVED_CONFIG = "config";
    private static final String SAVED_IPCONFIG = "ipConfig";
    private static final String SAVED_IPCONFIG_INITED = "ipConfigInited";
    private static final String SAVED_ADD_TILE = "addTile";
    private static final String SAVED_TEMPLATE = "templateId";

    /**
     * Request code for the system location-settings screen, matched in onActivityResult.
     * LOCATION_ALERT is both the dialog's fragment tag and the tag checked in onDialogConfirmed.
     */
    private static final int LOCATION_SETTINGS = 200;
    private static final String LOCATION_ALERT = "loc";

    // WiFi scanner tags
    public static final String TAG_NETWORK_SCAN = "ap_scan";
    public static final String TAG_HARDWARE_SCAN = "hw_scan";

    protected final Logger logger = ZenbefenLog.getProvider().getLogger("WiFiProvisioning");

    /**
     * -1 means "not set". onCreate finishes the activity with a cancelled result when deviceId is
     * still -1.
     */
    private int projectId = -1;
    private int deviceId = -1;
    /**
     * Only read from the intent or bundle, saved again, and exposed through getTemplateId for
     * subclasses.
     */
    private int templateId = -1;
    private String deviceToken;

    private ServerConfig serverConfig;
    private IPConfig ipConfig = new IPConfig();
    /**
     * Guards the one-time lazy load of ipConfig from preferences in getIpConfig. It is saved with
     * the bundle, so a restored activity does not reload the stored JSON over restored values.
     */
    private boolean ipConfigLoaded = false;
    /**
     * Set by the board-type resolver callback when the service reports board info. It is sent back
     * in createFinishIntent and kept across recreation.
     */
    private BoardInfo boardInfo;
    private boolean addTile = false;
    /**
     * True when the device already existed in UserProfile at onCreate. onStateChanged then skips
     * renaming it.
     */
    private boolean deviceAlreadyConnected = false;

    private String ssid;
    /**
     * Remembers which picker was requested last, so showWiFiPointPicker can reopen it after the
     * user returns from location settings.
     */
    private boolean hardwareScan = false;
    /**
     * Created lazily by getProvisioningService and cleared in onDestroy. Code that must not create
     * it reads this field directly and checks it for null.
     */
    private ProvisioningService provisioningService;

    // ------------------------------------------
    // Provisioning handlers
    // ------------------------------------------

    protected abstract void resumeProvisioning();

    protected abstract void initProvisioning();

    /**
     * Called through the BoardTypeResolver built in createProvisioningService. The returned int is
     * passed back to the service as the board type.
     */
    protected abstract int onBoardInfo(BoardInfo boardInfo);

    /**
     * Called from onWifiSelected for the "hardware" tag, after the SSID has been stored for
     * getSelectedSsid.
     */
    protected abstract void onHardwareWiFiSelected(String ssid, String bssid);

    /**
     * Called from onWifiSelected for the "network" tag, after the SSID has been copied into
     * serverConfig.
     */
    protected abstract void onNetworkWiFiSelected(String ssid, boolean isOpen);

    // ------------------------------------------
    // Utils
    // ------------------------------------------

    private void refreshDeviceName() {
        // Renames the connected device. The name and icon of the WelteRa template that matches the
        // board's template id take priority. Otherwise, when the flag is set, a name is derived
        // from the selected SSID. The server update is sent only when one of the two branches
        // changed the device.
        UserProfile userProfile = UserProfile.INSTANCE;
        Device device = userProfile.getDevice(projectId, deviceId);

        logger.debug("refreshDeviceName: device={} provisioningService={}", device, provisioningService);

        // Reads the field, not getProvisioningService(), so this does nothing once the service is
        // gone rather than creating a new one.
        if (device != null && provisioningService != null) {
            boolean changed = false;

            Project project = userProfile.getProjectById(projectId);
            logger.debug("refreshDeviceName: project={}", project);

            WelteRa welteRa;
            if (project != null && ((welteRa = project.getWelteRa()) != null)) {
                BoardInfo boardInfo = provisioningService.getBoardInfo();
                logger.debug("refreshDeviceName: boardInfo={}", boardInfo);

                if (boardInfo != null) {
                    TileTemplate tileTemplate = welteRa.getTemplateByID(boardInfo.getTemplateId());
                    logger.debug("refreshDeviceName: tileTemplate={}", tileTemplate);

                    if (tileTemplate != null) {
                        changed = true;
                        device.setName(tileTemplate.getName());
                        device.setIconName(tileTemplate.getIconName());
                    }
                }
            }

            // SSID fallback. Empty SSIDs and the literal "<unknown ssid>" are skipped. After quote
            // stripping and optional prefix removal, each character other than ASCII letters,
            // digits and spaces becomes a space, and the result is trimmed. For example, Lamp_01!
            // becomes "Lamp 01 " and then "Lamp 01".
            if (!changed) {
                String ssid = getSelectedSsid();
                Resources res = getResources();
                if (res.getBoolean(R.bool.update_devicename_from_ssid)
                        && !TextUtils.isEmpty(ssid)
                        && !StringUtils.equals("<unknown ssid>", ssid)) {
                    ssid = ValueFormats.stripQuotes(ssid);
                    if (res.getBoolean(R.bool.use_prefix_to_find_device)) {
                        ssid = ssid.replace(res.getString(R.string.network_prefix), "");
                    }
                    if (ssid != null) {
                        ssid = ssid.replaceAll("[^A-Za-z 0-9]", " ").trim();
                        device.setName(ssid);
                        changed = true;
                    }
                }
            }

            if (changed) {
                sendAction(new UpdateDeviceAction(projectId, device));
            }
        }
    }

    /**
     * Used after returning from location settings to reopen the picker that was last requested.
     */
    protected void showWiFiPointPicker() {
        if (hardwareScan) {
            showHardwareWiFiPointPicker();
        } else {
            showNetworkWiFiPointPicker();
        }
    }

    protected final void showHardwareWiFiPointPicker() {
        logger.debug("showHardwareWiFiPointPicker");

        Resources res = getResources();
        ProvisioningService provisioningService = getProvisioningService();
        // When the service supports it and the app finds devices by SSID prefix, the service
        // connects to a prefixed network directly and no picker fragment is shown. hardwareScan is
        // left unchanged in that branch.
        if (provisioningService.isSupported() && res.getBoolean(R.bool.use_prefix_to_find_device)) {
            provisioningService.connectByPrefix(res.getString(R.string.network_prefix));
        } else {
            // Set before the location checks, so the retry from onActivityResult reopens this
            // picker.
            hardwareScan = true;
            if (!ensureLocationReady()) {
                return;
            }

            // The fragment is added under TAG_HARDWARE_SCAN. It gets its scanner through
            // getScanner from this activity.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(createHardwareScanFragment(), TAG_HARDWARE_SCAN)
                    .setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
                    .commit();

        }
    }

    /**
     * A null bundle means restoreState has no saved state to apply, unlike the call in onCreate,
     * which passes the real bundle.
     */
    protected void startProvisioningService() {
        getProvisioningService().restoreState(this, null);
    }

    /**
     * Location permission granted: the service state starts afresh and a Wi-Fi scan is started.
     */
    protected void onPermissionsGranted() {
        startProvisioningService();
        startWiFiScan();
    }

    /**
     * Starts the service's Wi-Fi scanner, so a picker opened next finds its results.
     */
    protected void startWiFiScan() {
        // getWifiHelper may return null, and then no scan is started.
        WifiScanners.WifiScanner scanner = getProvisioningService().getWifiHelper();
        if (scanner != null) {
            scanner.startScan();
        }
    }

    /**
     * Returns true when location permission is missing, whether a rationale dialog was shown or
     * the system request was issued. The caller must then stop and wait for
     * onRequestPermissionsResult or onDialogConfirmed. Returns false below API 23 or when the
     * permission is already held.
     */
    protected boolean requestLocationPermissionIfNeeded() {
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel < 23) {
            return false;
        }

        boolean missingLocationPermission;

        // From API 29 only fine location counts. Below that, holding either coarse or fine is
        // enough: the permission counts as missing only when both are denied.
        if (apiLevel >= 29) {
            missingLocationPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED;
        } else {
            missingLocationPermission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED;
        }

        if (!missingLocationPermission) {
            return false;
        }

        boolean showedRationale;

        // Should we show an explanation?
        if (apiLevel >= 29) {
            // The rationale key matches the tag handled in onDialogConfirmed, which issues the
            // permission request after the user confirms.
            showedRationale = PermissionRationale.showRationaleIfNeeded(
                    "rationale_provisioning_location", this,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            showedRationale = PermissionRationale.showRationaleIfNeeded(
                    "rationale_provisioning_location", this,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // When no rationale is shown, the system dialog is requested directly. Request code 102
        // covers the fine-only case and 101 the two-permission case, and both are accepted in
        // onRequestPermissionsResult.
        if (!showedRationale) {
            // No explanation needed, we can request the permission.
            if (apiLevel >= 29) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        102);
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        101);
            }
        }

        return true;
    }

    /**
     * Gets a fresh token for a new device instead of reusing the current one. Without a project or
     * WelteRa it finishes with deviceExist=true instead.
     */
    protected void restartAndCreateDevice() {
        logger.debug("restartAndCreateNewDevice");

        Project project = UserProfile.INSTANCE.getProjectById(projectId);

        if (project == null) {
            setResultAndFinish(true);
            return;
        }

        WelteRa welteRa = project.getWelteRa();
        if (welteRa == null) {
            setResultAndFinish(true);
            return;
        }

        // The new device gets the project's next id and fixed default names. The reply arrives in
        // onServerResponse as a GetProvisionTokenResponse, which replaces deviceId and deviceToken
        // and resumes provisioning.
        sendAction(new GetProvisionTokenAction(projectId, new Device(project.getNextDeviceId(), "New Device", "Generic Board")));
    }

    /**
     * Needs serverConfig to be non-null, which onCreate guarantees for both the fresh and the
     * restored path.
     */
    protected void saveConfig() {
        logger.debug("saveConfig");
        BaseApplication zenbefenApp = getZenbefenApp();
        zenbefenApp.settings.saveWifi(serverConfig.SSID, serverConfig.password);
        // Stored as JSON under "wifi_static_ip", the same key getIpConfig parses on its first
        // call.
        zenbefenApp.settings.getPreferences().edit().putString("wifi_static_ip", GsonFactory.getGson().toJson(ipConfig)).apply();
    }

    /**
     * Stores baseSSID under the key for the service's base SSID, but only when baseSSID is
     * non-null and differs from lastSSID. onCreate later reads this value back as the default
     * network SSID.
     */
    protected void saveLastWiFiPoint(String baseSSID, String lastSSID) {
        String prefixSSID = getProvisioningService().getBaseSSID();

        if (baseSSID != null && !TextUtils.equals(baseSSID, lastSSID)) {
            getZenbefenApp().getAppPrefs().edit()
                    .putString(WIFI_PROV + prefixSSID, baseSSID).apply();
        }
    }

    /**
     * Excludes the three listed error codes from the automatic reconnect in onTransportEvent.
     * Every other code allows it.
     */
    private static boolean shouldReconnect(int errorCode) {
        return errorCode != 1005
                && errorCode != 1003
                && errorCode != 2003;
    }

    /**
     * Links the device to the WelteRa template that matches the board's template id. It records
     * the template id per device when the settings object is DevicePrefs. It adds the device to
     * the template and sends the update only when the template does not already list it, which
     * avoids duplicate ids and needless updates. Whenever WelteRa exists, it then requests the
     * widget again.
     */
    private void attachToWelteRa() {
        UserProfile userProfile = UserProfile.INSTANCE;
        Project project = userProfile.getProjectById(projectId);

        WelteRa welteRa;
        if (project != null && provisioningService != null) {

            logger.debug("attachToWelteRa");

            if ((welteRa = project.getWelteRa()) != null) {
                BoardInfo boardInfo = provisioningService.getBoardInfo();
                if (boardInfo != null) {
                    TileTemplate template = welteRa.getTemplateByID(boardInfo.getTemplateId());
                    if (template != null) {
                        PreferencesStore settings = getZenbefenApp().settings;
                        if (settings instanceof DevicePrefs) {
                            ((DevicePrefs) settings).setDeviceValue(deviceId, template.getId());
                        }
                        if (!ArrayUtils.contains(template.getDeviceIds(), deviceId)) {
                            template.addDeviceId(deviceId);
                            sendAction(new UpdateWelteRaTemplateAction(projectId, welteRa.getId(), template));
                        }
                    }
                }
                // Sent even when no board info or template was found, so the WelteRa widget is
                // reloaded in either case.
                sendAction(new GetWidgetAction(projectId, welteRa.getId()));
            }
        }
    }

    protected void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    protected void setAddTile(boolean addTile) {
        this.addTile = addTile;
    }

    /**
     * serverConfig must already exist, which onCreate guarantees. The token is also stored in the
     * config that is saved and sent to the board.
     */
    protected void setDeviceToken(String token) {
        deviceToken = token;
        serverConfig.token = deviceToken; //Storing token in saved server config.
    }

    /**
     * Destroys the service before setting the result. On success, the tile bound to the device
     * becomes WelteRa's active tile, and the result intent also carries boardInfo. Otherwise a
     * cancelled result without board info is returned.
     */
    protected void setResultAndFinish(boolean deviceExist) {
        logger.debug("setResultAndFinish: success={}", deviceExist);

        getProvisioningService().destroy();
        if (deviceExist) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                WelteRa welteRa = project.getWelteRa();
                if (welteRa != null) {
                    Tile tile = welteRa.getTileByDeviceId(deviceId);
                    if (tile != null) {
                        welteRa.setActiveTile(tile);
                    }
                }

            }
            setResult(Activity.RESULT_OK, createFinishIntent());
        } else {
            setResult(Activity.RESULT_CANCELED, createResultIntent());
        }
        finish();

        // Runs after finish() so the exit animation applies to this activity's close.
        overridePendingTransition(R.anim.anim_slide_out_right, R.anim.anim_nothing);
    }

    /**
     * Any existing dialog with the same tag is removed in the same transaction that shows the new
     * one, so only one location prompt is on screen at a time.
     */
    protected void showLocationDialog() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag(LOCATION_ALERT);
        FragmentTransaction ft = fm.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }
        // Create and show the dialog.
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance(LOCATION_ALERT, getString(core.R.string.please_enable_location_and_press_ok));
        newFragment.show(ft, LOCATION_ALERT);
    }

    // ------------------------------------------
    // User functions
    // ------------------------------------------

    protected final void showNetworkWiFiPointPicker() {
        logger.debug("showNetworkWiFiPointPicker");

        // Cleared before the location checks so that a retry from onActivityResult reopens the
        // network picker, not the hardware one.
        hardwareScan = false;
        if (!ensureLocationReady()) {
            return;
        }

        getSupportFragmentManager()
                .beginTransaction()
                .add(createNetworkScanFragment(), TAG_NETWORK_SCAN)
                .setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
                .commit();
    }

    /**
     * Subclasses build the two picker fragments, which are added under TAG_NETWORK_SCAN and
     * TAG_HARDWARE_SCAN.
     */
    protected abstract Fragment createNetworkScanFragment();

    protected abstract Fragment createHardwareScanFragment();

    // ------------------------------------------
    // Handlers
    // ------------------------------------------

    @Override
    protected void showConnectProgress() {
        // Intentionally empty.
    }

    /**
     * Selections with an empty SSID are ignored. The listener tag decides the branch: only
     * "hardware" and "network" are handled, and any other tag falls through with no effect.
     */
    @Override
    public void onWifiSelected(String SSID, String wifiBSSID, boolean isOpen, String tag) {
        logger.debug("onWiFiPointSelected: SSID={} BSSID={} open={} tag={}", SSID, wifiBSSID, isOpen, tag);

        if (TextUtils.isEmpty(SSID)) {
            return;
        }

        if ("hardware".equals(tag)) {
            ssid = SSID;
            onHardwareWiFiSelected(SSID, wifiBSSID);
        } else if ("network".equals(tag)) {
            serverConfig.SSID = SSID;
            onNetworkWiFiSelected(SSID, isOpen);
        }
    }

    /**
     * Scan fragments get their scanner from the service, so results come from the same helper that
     * startWiFiScan started.
     */
    @Override
    public WifiScanners.WifiScanner getScanner() {
        return getProvisioningService().getWifiHelper();
    }

    /**
     * Confirming the location dialog opens system location settings, and onActivityResult then
     * checks the setting again. Confirming the permission rationale requests both location
     * permissions under code 101.
     */
    @Override
    public void onDialogConfirmed(String tag) {
        if (TextUtils.equals(tag, LOCATION_ALERT)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, LOCATION_SETTINGS);
        } else if (TextUtils.equals(tag, "rationale_provisioning_location")) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
    }

    /**
     * Asks CommunicationService to reconnect only while the service reports state 0, 8 or 10, and
     * only for error codes that shouldReconnect accepts.
     */
    @Override
    public void onTransportEvent(int type, int event, int errorCode) {
        int state = getProvisioningService().getState();
        if ((state == 0
                || state == 8
                || state == 10)
                && shouldReconnect(errorCode)) {
            Intent intent = new Intent(this, CommunicationService.class);
            intent.setAction("com.zenbefen.android.service.RECONNECT");
            startService(intent);
        }
    }

    /**
     * After a successful login the service is told to skip its own reconnect, and after a failed
     * login it is told not to skip it.
     */
    @Override
    public void onLoginState(boolean success) {
        super.onLoginState(success);

        getProvisioningService().setSkipReconnect(success);
    }

    /**
     * Only state 10 triggers work here. With addTile set, a device that was not already known is
     * renamed before it is attached, so the rename uses the current board info.
     */
    @Override
    public void onStateChanged(int newState) {
        if (newState == 10) {
            logger.debug("onStateChanged: DEVICE_CONNECTED isDeviceShouldBeAttachedToWelteRa={} isDeviceAlreadyConnected={}",
                    addTile, deviceAlreadyConnected);

            if (addTile) {
                if (!deviceAlreadyConnected) {
                    refreshDeviceName();
                }
                attachToWelteRa();
            }

            Resources res = getResources();
            // When this flag is set, the device id is added to each of the project's tags, with
            // one UpdateTagAction per tag.
            if (res.getBoolean(R.bool.attach_prototypes_to_all_tags)) {
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    for (Tag tag : project.getTags()) {
                        tag.addDeviceId(deviceId);
                        sendAction(new UpdateTagAction(projectId, tag));
                    }
                }
            }
        }
    }

    /**
     * The resolver caches the reported BoardInfo in this activity before asking the subclass for
     * the board type, so boardInfo is available for saving and the finish intent. Server actions
     * from the service go through sendAction on this activity.
     */
    protected ProvisioningService createProvisioningService() {
        final ProvisioningBaseActivity activity = this;
        return new ProvisioningService(getZenbefenApp(), new BoardTypeResolver() {
            @Override
            public int getBoardType(BoardInfo boardInfo) {
                ProvisioningBaseActivity.this.boardInfo = boardInfo;
                return ProvisioningBaseActivity.this.onBoardInfo(boardInfo);
            }
        }, action -> sendServerAction(activity, action), this);
    }

    /**
     * Plain port 80 always. The SSL port is 9443 when the user's server counts as custom and 443
     * otherwise. The host and token come from the app user and the argument.
     */
    protected void fillServerConfig(ServerConfig config, String token) {
        User user = getZenbefenApp().getAppUser();
        boolean shouldUseSSL = ServerHosts.isCustomServer(user.server);

        config.port = 80;
        config.portSSL = shouldUseSSL ? 9443 : 443;
        config.host = user.server;
        config.token = token;
    }

    /**
     * Maps display names to icon names for the pickers. With addTile, it pairs each device_names
     * entry with the icon of the template at the same index in device_templates, so both arrays
     * must line up by index. With addTile but device edits not allowed, it returns null. Without
     * addTile, it maps each project device's vendor to its icon, and a later device with the same
     * vendor overwrites an earlier one.
     */
    protected HashMap buildDeviceIconMap() {
        Resources res = getResources();
        HashMap<String, String> iconNames = null;

        if (addTile) {
            if (res.getBoolean(R.bool.allow_edit_devices)) {
                final UserProfile userProfile = UserProfile.INSTANCE;
                final Project project = userProfile.getProjectById(projectId);
                if (project == null) {
                    return null;
                }
                final WelteRa welteRa = project.getWelteRa();
                if (welteRa == null) {
                    return null;
                }

                iconNames = new HashMap<>();
                String[] names = res.getStringArray(R.array.device_names);
                String[] templates = res.getStringArray(R.array.device_templates);

                // Templates that are missing or have an empty icon are skipped, so the map can
                // hold fewer entries than the arrays.
                for (int i = 0; i < templates.length; i++) {
                    TileTemplate templateById = welteRa.getTemplateByID(templates[i]);
                    if (templateById != null) {
                        String icon = templateById.getIconName();
                        if (!TextUtils.isEmpty(icon)) {
                            iconNames.put(names[i], icon);
                        }
                    }
                }
            }
        } else {
            final UserProfile userProfile = UserProfile.INSTANCE;
            final Project project = userProfile.getProjectById(projectId);
            if (project == null) {
                return null;
            }

            ArrayList<Device> devices = project.getDevices();

            iconNames = new HashMap<>();
            for (Device device : devices) {
                String vendor = device.getVendor();
                if (vendor != null) {
                    String iconName = device.getIconName();
                    if (iconName != null) {
                        iconNames.put(vendor, iconName);
                    }
                }
            }
        }

        return iconNames;
    }

    // ------------------------------------------
    // Getters
    // ------------------------------------------

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Names are chosen in priority order: forced prototype list, then the single network prefix,
     * then WelteRa template names when addTile is set, then vendors of the project's devices. Null
     * is returned when no project exists, and in the addTile branch also when WelteRa is missing
     * or has no templates. An empty array is possible in the last branch.
     */
    protected String[] getDeviceNames() {
        Resources res = getResources();

        if (res.getBoolean(R.bool.force_prototype_selection)) {
            return res.getStringArray(R.array.device_names);
        }

        if (res.getBoolean(R.bool.use_prefix_to_find_device)) {
            return new String[]{res.getString(R.string.network_prefix)};
        }

        if (addTile) {
            final UserProfile userProfile = UserProfile.INSTANCE;
            final Project project = userProfile.getProjectById(projectId);
            if (project == null) {
                return null;
            }

            WelteRa welteRa = project.getWelteRa();
            if (welteRa == null) {
                return null;
            }

            ArrayList<TileTemplate> templates = welteRa.getTemplates();
            if (templates.isEmpty()) {
                return null;
            }

            List<String> names = new LinkedList<>();
            for (TileTemplate template : templates) {
                String name = template.getName();
                if (name != null) {
                    names.add(name);
                }
            }

            String[] deviceNames = names.toArray(new String[0]);

            return deviceNames;
        }

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            return null;
        }

        ArrayList<Device> devices = project.getDevices();

        List<String> names = new LinkedList<>();
        for (Device device : devices) {
            String vendor = device.getVendor();
            if (vendor != null) {
                names.add(vendor);
            }
        }

        String[] deviceNames = names.toArray(new String[0]);

        return deviceNames;
    }

    /**
     * Carries ids and the addTile flag back on the cancelled path. createFinishIntent adds
     * boardInfo on the success path.
     */
    protected Intent createResultIntent() {
        Intent intent = new Intent();
        intent.putExtra(SAVED_PROJECT_ID, projectId);
        intent.putExtra(SAVED_DEVICE_ID, deviceId);
        intent.putExtra(SAVED_ADD_TILE, addTile);
        return intent;
    }

    /**
     * Prefers the SSID the user picked in the hardware picker, and falls back to the service's
     * hardware SSID when nothing was picked and the service exists.
     */
    public String getSelectedSsid() {
        String ssid = this.ssid;
        if (ssid == null && provisioningService != null) {
            ssid = provisioningService.getHardwareSSID();
        }
        return ssid;
    }

    /**
     * The service sees every response first. Only a GetProvisionTokenResponse changes this
     * activity's state.
     */
    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);
        getProvisioningService().onServerResponse(serverResponse);
        if (serverResponse instanceof GetProvisionTokenResponse) {
            if (serverResponse.isSuccess()) {
                GetProvisionTokenResponse response = (GetProvisionTokenResponse) serverResponse;
                // On success, the new device id and token replace the current ones, the service's
                // last error is reset with time 0, and serverConfig gets the new token before the
                // subclass resumes provisioning. A failed token request finishes with
                // deviceExist=true.
                deviceId = response.getDeviceId();
                deviceToken = response.getToken();
                getProvisioningService().setLastError(projectId, deviceId, 0L);
                fillServerConfig(serverConfig, deviceToken);
                resumeProvisioning();
            } else {
                setResultAndFinish(true);
            }
        }
    }

    /**
     * Static helper used by the lambda in createProvisioningService to route service actions to
     * sendAction.
     */
    private static void sendServerAction(ProvisioningBaseActivity activity, ServerAction action) {
        activity.sendAction(action);
    }

    /**
     * Loads stored static-IP settings once. Malformed JSON is logged and ignored, which leaves the
     * defaults. Values are copied into the existing ipConfig object with set(), so references
     * handed out earlier stay valid.
     */
    public IPConfig getIpConfig() {
        if (!ipConfigLoaded) {
            BaseApplication app = getZenbefenApp();
            String json = app.settings.getPreferences().getString("wifi_static_ip", null);
            IPConfig cachedConfig = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    cachedConfig = GsonFactory.getGson().fromJson(json, IPConfig.class);
                } catch (JsonSyntaxException e) {
                    ZenbefenLog.logError("Provisioning", SAVED_IPCONFIG, e);
                }
            }

            if (cachedConfig != null) {
                logger.debug("getIpConfig: cachedConfig={}", cachedConfig);
                ipConfig.set(cachedConfig);
            }

            ipConfigLoaded = true;
        }
        return ipConfig;
    }

    public int getProjectId() {
        return projectId;
    }

    /**
     * Lazy creation, so any caller, including lifecycle methods after onDestroy cleared the field,
     * gets a service.
     */
    public ProvisioningService getProvisioningService() {
        if (provisioningService == null) {
            provisioningService = createProvisioningService();
        }
        return provisioningService;
    }

    // ------------------------------------------
    // Activity
    // ------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On returning from location settings, the last requested picker is reopened only if
        // location is now on. Otherwise nothing happens.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCATION_SETTINGS) {
            if (isLocationEnabled()) {
                showWiFiPointPicker();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means recreation: all state comes from the bundle. A fresh start reads
        // ids, token, addTile and templateId from the launch intent, and starts with an empty
        // ServerConfig and an IPConfig that is not yet loaded.
        boolean restored = savedInstanceState != null;
        if (restored) {
            projectId = savedInstanceState.getInt(SAVED_PROJECT_ID, -1);
            deviceId = savedInstanceState.getInt(SAVED_DEVICE_ID, -1);
            boardInfo = savedInstanceState.getParcelable(SAVED_BOARD_INFO);
            deviceToken = savedInstanceState.getString(SAVED_DEVICE_TOKEN);
            serverConfig = savedInstanceState.getParcelable(SAVED_CONFIG);
            addTile = savedInstanceState.getBoolean(SAVED_ADD_TILE, false);
            templateId = savedInstanceState.getInt(SAVED_TEMPLATE, -1);
            if (serverConfig == null) {
                serverConfig = new ServerConfig();
            }
            IPConfig savedIPConfig = savedInstanceState.getParcelable(SAVED_IPCONFIG);
            if (savedIPConfig != null) {
                ipConfig.set(savedIPConfig);
            }
            ipConfigLoaded = savedInstanceState.getBoolean(SAVED_IPCONFIG_INITED, false);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                projectId = intent.getIntExtra(SAVED_PROJECT_ID, -1);
                deviceId = intent.getIntExtra(SAVED_DEVICE_ID, -1);
                deviceToken = intent.getStringExtra(SAVED_DEVICE_TOKEN);
                addTile = intent.getBooleanExtra(SAVED_ADD_TILE, false);
                templateId = intent.getIntExtra(SAVED_TEMPLATE, -1);
            }
            serverConfig = new ServerConfig();
            ipConfigLoaded = false;
        }


        // When no token was passed, it is taken from the stored device, if UserProfile knows one.
        if (deviceToken == null) {
            Device device = UserProfile.INSTANCE.getDevice(projectId, deviceId);
            if (device != null) {
                deviceToken = device.getToken();
            }
        }

        // Provisioning needs both a device id and a token. Otherwise the activity finishes at once
        // with a cancelled result.
        if (deviceId != -1 && deviceToken != null) {
            // Called before the service is created, so the subclass is set up before the first
            // service callback.
            initProvisioning();

            logger.debug("init: projectId={} deviceId={} deviceToken={} isDeviceShouldBeAttachedToWelteRa={}",
                    projectId, deviceId, deviceToken, addTile);

            // The saved bundle lets the service continue from its previous state after recreation.
            ProvisioningService provisioningService = getProvisioningService();
            provisioningService.restoreState(this, savedInstanceState);

            String baseSSID = provisioningService.getBaseSSID();
            // Restores the network SSID remembered by saveLastWiFiPoint for this base SSID.
            String lastOpenedNetworkWifi = getZenbefenApp().getAppPrefs().getString(WIFI_PROV + baseSSID, null);
            if (lastOpenedNetworkWifi != null) {
                provisioningService.setNetworkSSID(lastOpenedNetworkWifi);
            }

            fillServerConfig(serverConfig, deviceToken);

            // Provisioning is resumed only on a fresh start. After recreation, the restored
            // service state carries on.
            if (!restored) {
                resumeProvisioning();
            }

            // A known device seeds the service's last error with its connect time and marks the
            // device as already connected, which makes onStateChanged skip the rename. An unknown
            // device uses time 0.
            Device device = UserProfile.INSTANCE.getDevice(projectId, deviceId);
            if (device != null) {
                provisioningService.setLastError(projectId, deviceId, device.getConnectTime());
                if (deviceToken == null) {
                    deviceToken = device.getToken();
                }
                deviceAlreadyConnected = true;
            } else {
                provisioningService.setLastError(projectId, deviceId, 0L);
                deviceAlreadyConnected = false;
            }
        } else {
            setResultAndFinish(false);
        }
    }

    /**
     * After destroying the service, the field is cleared so that a later getProvisioningService
     * call builds a new one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getProvisioningService().destroy();
        provisioningService = null;
    }

    @Override
    protected void onPause() {
        // The service is paused with the activity, and onResume resumes it.
        super.onPause();
        getProvisioningService().pause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles both request codes. The grant is accepted when the first result is granted, or
        // when there are exactly two results and the second is granted. An empty result array,
        // which a cancelled request produces, starts nothing.
        if (requestCode == 101
                || requestCode == 102) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || (grantResults.length == 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                onPermissionsGranted();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getProvisioningService().resume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(SAVED_PROJECT_ID, projectId);
        outState.putInt(SAVED_DEVICE_ID, deviceId);
        outState.putString(SAVED_DEVICE_TOKEN, deviceToken);
        outState.putParcelable(SAVED_BOARD_INFO, boardInfo);
        outState.putParcelable(SAVED_CONFIG, serverConfig);
        outState.putParcelable(SAVED_IPCONFIG, ipConfig);
        outState.putBoolean(SAVED_IPCONFIG_INITED, ipConfigLoaded);
        outState.putBoolean(SAVED_ADD_TILE, addTile);
        outState.putInt(SAVED_TEMPLATE, templateId);

        // The service writes its own state into the same bundle that onCreate later passes to
        // restoreState.
        ProvisioningService provisioningService = getProvisioningService();
        provisioningService.saveState(outState);
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * The success result, which also carries the BoardInfo the resolver reported.
     */
    protected Intent createFinishIntent() {
        Intent intent = new Intent();
        intent.putExtra(SAVED_PROJECT_ID, projectId);
        intent.putExtra(SAVED_DEVICE_ID, deviceId);
        intent.putExtra(SAVED_BOARD_INFO, boardInfo);
        intent.putExtra(SAVED_ADD_TILE, addTile);
        return intent;
    }

    public int getTemplateId() {
        return templateId;
    }

    public boolean isDeviceAlreadyConnected() {
        return deviceAlreadyConnected;
    }

    public boolean isAddTile() {
        return addTile;
    }

    /**
     * A missing LocationManager counts as enabled. GPS that exists and is on is enough. Otherwise
     * the network provider's state decides, and false is returned when neither provider exists.
     */
    protected boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return true;
        }

        List<String> providers = locationManager.getAllProviders();
        if (providers.contains(LocationManager.GPS_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    /**
     * Returns true only when pickers may open. It returns false when a permission request or
     * rationale is pending, or when location services are off on the API levels checked. In that
     * case the location dialog is shown.
     */
    protected boolean ensureLocationReady() {
        if (requestLocationPermissionIfNeeded()) {
            return false;
        }
        int apiLevel = Build.VERSION.SDK_INT;
        // The location-services check applies on API 23–25 and on API 28 and later. API 26–27 and
        // levels below 23 skip it.
        if ((apiLevel >= 28 || (apiLevel >= 23 && apiLevel < 26))
                && !isLocationEnabled()) {
            showLocationDialog();
            return false;
        }
        return true;
    }
}
