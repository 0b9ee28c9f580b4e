/*
 * Shared base for the provisioning screens. It keeps a dialog up while the device's Wi-Fi radio is
 * off, checks the board info reported by hardware against the current project, and maps numeric
 * error codes to title and message pairs that subclasses display. Wi-Fi is checked when the screen
 * becomes visible and on each WIFI_STATE_CHANGED broadcast. While Wi-Fi stays off, a handler
 * message re-checks it every second. The current step and the credential-save flag go into the
 * instance-state bundle and are read back in onCreate. Subclasses supply the first step, the error
 * display and whether hardware selection is offered.
 */
package app.provisioning.wifi;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.provisioning.utils.model.BoardInfo;

import app.ids.DeviceIcons;
import app.ids.DeviceIcons.IconRef;
import app.ids.PreferencesStore;

import dialog.WiFiStateDialog;
import dialog.WiFiStateListener;

import app.provisioning.screens.ProvisioningCallbacks;

import java.util.HashMap;

import app.base.MessageDialog;

import app.util.PermissionRationale;
import utils.StringUtils;

import app.prefs.AttrIds;
import provisioning.Bools;
import app.prefs.DevicePrefs;
import provisioning.Ids;
import app.prefs.IntegerIds;
import provisioning.Layouts;
import provisioning.Strings;

public abstract class BaseProvisioningActivity
        extends ProvisioningBaseActivity
        implements ProvisioningCallbacks, WiFiStateListener {

    //state
    protected String step;
    /**
     * Last error code, written by the wizard subclass in onError and read by its onRetryClicked.
     */
    protected int errorCode;
    /**
     * resolveBoardType searches the SSID for device names only while this still equals the default
     * icon; any other value is returned unchanged.
     */
    protected IconRef defaultBoardType = DeviceIcons.getDefaultIcon();

    //wifi
    private Handler wifiCheckHandler;
    /**
     * Set while the Wi-Fi-off dialog is shown and set back to null after each dismissal or on
     * destroy, so the null check stops a second dialog from being stacked on the first.
     */
    private WiFiStateDialog wifiDialog;
    /**
     * Kept across recreation through onSaveInstanceState. The wizard subclass sets it from the
     * user's choice in onConnect and clears it after saving the config on success.
     */
    protected boolean credentialsSaveEnabled = false;

    /**
     * While Wi-Fi is off, shows the dialog once and queues a re-check. When Wi-Fi is on, dismisses
     * any dialog. With no WifiManager at all, it removes the dialog and cancels queued checks, so
     * the polling loop stops.
     */
    private void checkWiFiState() {
        WifiManager wifiManager = getProvisioningService().getWifiManager();
        if (wifiManager != null) {
            if (!wifiManager.isWifiEnabled()) {
                logger.debug("checkWiFiState: show");
                if (wifiDialog == null) {
                    wifiDialog = new WiFiStateDialog();
                    wifiDialog.show(getSupportFragmentManager(), "WiFiState");
                }

                if (wifiDialog != null) {
                    // Queues message 100 for 1000 ms later; the handler built in onCreate keeps
                    // re-queuing it until Wi-Fi is enabled.
                    wifiCheckHandler.sendEmptyMessageDelayed(100, 1000);
                }
            } else if (wifiDialog != null) {
                // dismissAllowingStateLoss lets this run from a broadcast after the activity has
                // saved its state, where a plain dismiss would throw.
                wifiDialog.dismissAllowingStateLoss();
                wifiDialog = null;
            }
        } else {
            if (wifiDialog != null) {
                wifiDialog.dismissAllowingStateLoss();
                wifiDialog = null;
            }
            // Without a WifiManager the poll can never see Wi-Fi come back, so any queued check is
            // dropped.
            wifiCheckHandler.removeMessages(100);
        }
    }

    @Override
    protected void onHardwareWiFiSelected(String ssid, String pass) {
        // Hands the chosen hardware access point and its password to the provisioning service,
        // which makes the connection.
        getProvisioningService().connectToHardware(ssid, pass);
    }

    @Override
    protected void configureFilter(IntentFilter filter) {
        // Calls super first so the inherited actions stay registered. The added action is what
        // routes Wi-Fi radio changes into onCustomBroadcast below.
        super.configureFilter(filter);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    @Override
    public void onDone() {
        showHardwareWiFiPointPicker();
    }

    @Override
    public void onSkip() {
        // Restores the phone's own network before restarting the flow through resumeProvisioning,
        // which the wizard subclass points at the first step.
        getProvisioningService().restoreNetwork(true);
        resumeProvisioning();
    }

    @Override
    protected void onCustomBroadcast(Intent intent) {
        // Wi-Fi state broadcasts are handled here; every other action goes to the base handler.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            checkWiFiState();
        } else {
            super.onCustomBroadcast(intent);
        }
    }

    /**
     * ssidNeeded reflects isHardwareSelectEnabled only for codes 1 and 2; onError passes false for
     * every other code.
     */
    protected abstract void showErrorDialog(int errorCode, int titleResId, int messageResId, boolean ssidNeeded);

    /**
     * Fallback step used when a restored bundle has no "step" entry.
     */
    protected abstract String getFirstStep();

    protected abstract boolean isHardwareSelectEnabled();

    // Returns 0 when the board is accepted, otherwise an error code
    @Override
    protected int onBoardInfo(BoardInfo boardInfo) {
        // The vendor check runs first when the verifyVendor flag is set. The board's vendor must
        // equal the configured vendor string, ignoring case, or the result is 1.
        if (getResources().getBoolean(Bools.verifyVendor)) {
            if (!getString(Strings.vendor).equalsIgnoreCase(boardInfo.getVendor())) {
                logger.debug("verifyBoardInfo: vendor verification FAILED");
                return 1;
            }
        }

        // Tile mode requires a template id from the board and an existing project and WelteRa. A
        // missing template id returns 3; a missing project or WelteRa returns 5.
        if (isAddTile()) {
            if (TextUtils.isEmpty(boardInfo.getTemplateId())) {
                return 3;
            }

            Project project = UserProfile.INSTANCE.getProjectById(getProjectId());
            if (project == null) {
                logger.debug("verifyBoardInfo: project NULL");
                return 5;
            }

            WelteRa tiles = project.getWelteRa();
            if (tiles == null) {
                logger.debug("verifyBoardInfo: welteRa NULL");
                return 5;
            }

            int deviceId = getDeviceId();
            // A device that is already connected is being re-provisioned, so the board's template
            // must match the template of that device's existing tile.
            if (tiles.isDeviceConnected(deviceId)) {
                Tile tile = tiles.getTileByDeviceId(deviceId);
                if (tile == null) {
                    logger.debug("verifyBoardInfo: re-provisioning FAILURE tile NULL");
                    return 5;
                }

                TileTemplate tileTemplate = tiles.getTemplateById(tile.getTemplateId());
                if (tileTemplate == null) {
                    logger.debug("verifyBoardInfo: re-provisioning FAILURE tileTemplate NULL");
                    return 5;
                }

                // When an expected id is set (anything other than -1), the stored template's
                // numeric id must also equal it. For example, a matching string id whose template
                // has id 12 still returns 5 if getTemplateId() returns 7.
                if (getTemplateId() != -1) {
                    if (TextUtils.equals(boardInfo.getTemplateId(), tileTemplate.getTemplateId())) {
                        if (tileTemplate.getId() != getTemplateId()) {
                            return 5;
                        } else {
                            logger.debug("verifyBoardInfo: re-provisioning CORRECT");
                        }

                    } else {
                        logger.debug("verifyBoardInfo: re-provisioning FAILURE tileTemplate NULL");
                        return 5;
                    }
                } else {
                    // With no expected id, only the string template ids are compared, and a
                    // mismatch returns 4 rather than 5.
                    if (TextUtils.equals(boardInfo.getTemplateId(), tileTemplate.getTemplateId())) {
                        logger.debug("verifyBoardInfo: re-provisioning CORRECT");
                    } else {
                        logger.debug("verifyBoardInfo: re-provisioning FAILURE");
                        return 4;
                    }
                }
            } else {
                // First-time provisioning only needs the board's template, looked up by the
                // board's string id, to exist in the WelteRa.
                TileTemplate template = tiles.getTemplateByID(boardInfo.getTemplateId());
                if (template == null) {
                    logger.debug("verifyBoardInfo: provisioning template not exists");
                    return 5;
                } else {
                    logger.debug("verifyBoardInfo: provisioning template exists");
                }
            }
        } else {
            int deviceId = getDeviceId();
            // Device-select intent: the target device is not known yet, so it is chosen from the
            // board info. If the project is missing, nothing is checked and 0 is returned.
            if ("com.zenbefen.android.provisioning.ACTION_DEVICE_SELECT".equals(getIntent().getAction())) {
                Project project = UserProfile.INSTANCE.getProjectById(getProjectId());
                if (project != null) {
                    String templateId = boardInfo.getTemplateId();
                    // A template id known to the project's WelteRa switches the activity into tile
                    // mode and accepts the board at once; an unknown template id returns 5. With
                    // an empty id or no WelteRa, matching goes on to the device loop.
                    if (!TextUtils.isEmpty(templateId)) {
                        WelteRa tiles = project.getWelteRa();
                        if (tiles != null) {
                            TileTemplate template = tiles.getTemplateByID(templateId);
                            if (template != null) {
                                logger.debug("verifyBoardInfo: tiles template {}", template.getTemplateId());
                                setAddTile(true);
                                return 0;
                            }

                            logger.debug("verifyBoardInfo: no tiles template {}", templateId);
                            return 5;
                        }
                    }

                    // Takes the first project device whose vendor, or whose name when the vendor
                    // is empty, passes the containsIgnoreCase or equalsIgnoreCase test against the
                    // board string. No match returns 6.
                    String board = boardInfo.getBoard();
                    Device selectedDevice = null;
                    for (Device device : project.getDevices()) {
                        String deviceVendor = device.getVendor();
                        if (TextUtils.isEmpty(deviceVendor)) {
                            logger.debug("verifyBoardInfo: vendor is empty for {}", device);
                            deviceVendor = device.getName();
                            if (!StringUtils.containsIgnoreCase(board, deviceVendor)
                                    && !StringUtils.equalsIgnoreCase(board, deviceVendor)) {
                                continue;
                            }
                        } else if (!StringUtils.containsIgnoreCase(board, deviceVendor)
                                && !StringUtils.equalsIgnoreCase(board, deviceVendor)) {
                            continue;
                        }

                        selectedDevice = device;
                        break;
                    }

                    if (selectedDevice == null) {
                        return 6;
                    }

                    logger.debug("verifyBoardInfo: selected {}", selectedDevice);
                    // The selected device's id and token replace the current ones, so later steps
                    // work on this device.
                    setDeviceId(selectedDevice.getId());
                    setDeviceToken(selectedDevice.getToken());
                    // Passes the project id, the selected device id and that device's connect time
                    // to the service's setLastError.
                    getProvisioningService().setLastError(getProjectId(), selectedDevice.getId(), selectedDevice.getConnectTime());
                }
            } else {
                logger.debug("verifyBoardInfo: device verification");
                //device verification
                if (getResources().getBoolean(Bools.verifyDevice)) {
                    Project project = UserProfile.INSTANCE.getProjectById(getProjectId());
                    if (project != null) {
                        if (!project.containsDevice(deviceId)) {
                            logger.debug("verifyBoardInfo: no such deviceId");
                            return 6;
                        }

                        String board = boardInfo.getBoard();
                        Device device = project.getDevice(deviceId);
                        String deviceVendor = device.getVendor();

                        logger.debug("verifyBoardInfo: deviceVendor={}", deviceVendor);

                        if (TextUtils.isEmpty(deviceVendor)) {
                            logger.debug("verifyBoardInfo: empty vendor");
                            deviceVendor = device.getName();
                            if (!StringUtils.containsIgnoreCase(board, deviceVendor)
                                    && !StringUtils.equalsIgnoreCase(board, deviceVendor)) {
                                logger.debug("verifyBoardInfo: no such board {}", board);
                                return 7;
                            }
                        } else if (StringUtils.containsIgnoreCase(board, deviceVendor)
                                || StringUtils.equalsIgnoreCase(board, deviceVendor)) {
                            //ok
                        } else {
                            logger.debug("verifyBoardInfo: no such board {}", board);
                            return 7;
                        }
                    }
                }
            }
        }

        // Reached by every path that did not reject the board.
        return 0;
    }

    @Override
    public void onFinish() {
        // Calling through super skips any subclass override of restartAndCreateDevice.
        super.restartAndCreateDevice();
    }

    @Override
    public void onHelpClicked() {
        PermissionRationale.showRationale("rationale_provisioning_location", this);
    }

    protected void clearFragmentBackStack() {
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        // popBackStackImmediate runs synchronously, so the count drops on each pass and the loop
        // ends once the stack is empty.
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    @Override
    public void onError(int error) {
        logger.debug("onError: error={}", error);
        // Codes with no case here, such as 7, show nothing, but the menu below is still
        // invalidated.
        switch (error) {
            case 1: {
                showErrorDialog(error, Strings.errorHardwareTitle, Strings.errorHardwareMessage, isHardwareSelectEnabled());
                break;
            }
            case 2: {
                showErrorDialog(error, Strings.errorServerTitle, Strings.errorServerMessage, isHardwareSelectEnabled());
                break;
            }
            case 3: {
                showErrorDialog(error, Strings.errorDeviceTitle, Strings.errorDefaultMessage, false);
                break;
            }
            case 4: {
                showErrorDialog(error, Strings.errorHardwareTitle, Strings.errorHardwareMessage, false);
                break;
            }
            case 5:
            case 8: {
                showErrorDialog(error, Strings.errorServerTitle, Strings.errorServerMessage, false);
                break;
            }
            case 6: {
                showErrorDialog(error, Strings.errorDeviceTitle, Strings.errorDefaultMessage, false);
                break;
            }
            case 9:
            case 10:
            case 11:
            case 12: {
                showErrorDialog(error, Strings.errorConnectionTitle, Strings.errorDefaultMessage, false);
                break;
            }
            case 13: {
                showErrorDialog(error, Strings.errorNetworkTitle, Strings.errorNetworkMessage, false);
                break;
            }
            case 14: {
                showErrorDialog(error, Strings.errorNetworkTitle, Strings.errorNetworkMessage, false);
                break;
            }
        }

        // Refreshes the menu so the subclass's onPrepareOptionsMenu can set help visibility for
        // the step the error dialog just set.
        invalidateOptionsMenu();
    }

    /**
     * Example: SSID "Lamp-42AB" with device names {"Plug", "Lamp"} returns
     * findBoardTypeByName("Lamp"). With no selected SSID, no names, no match, or a default already
     * overridden, defaultBoardType is returned.
     */
    protected IconRef resolveBoardType() {
        String selectedSsid = getSelectedSsid();
        if (selectedSsid != null && defaultBoardType == DeviceIcons.getDefaultIcon()) {
            String[] deviceNames = getDeviceNames();
            if (deviceNames != null) {
                for (String deviceName : deviceNames) {
                    if (selectedSsid.contains(deviceName)) {
                        return findBoardTypeByName(deviceName);
                    }
                }
            } else {
                return defaultBoardType;
            }
        }
        return defaultBoardType;
    }

    protected String getDeviceTitle() {
        String brandDeviceName = getString(Strings.brandDeviceName);
        // With no brand name, the title is used unformatted; otherwise the brand name fills its
        // format argument.
        if (TextUtils.isEmpty(brandDeviceName)) {
            return getString(Strings.hardwareSelectTitle);
        }
        return getString(Strings.hardwareSelectTitle, brandDeviceName);
    }

    protected String getConnectHint() {
        return getString(Strings.connectHint);
    }

    /**
     * Returns the icon of a map key that contains the name. Because the map is a HashMap, which
     * key is used is unspecified when several keys contain the name. Falls back to the default
     * icon.
     */
    protected IconRef findBoardTypeByName(String name) {
        HashMap<String, String> iconsMap = buildDeviceIconMap();
        if (iconsMap != null) {
            for (String deviceName : iconsMap.keySet()) {
                if (deviceName.contains(name)) {
                    String iconRefStr = iconsMap.get(deviceName);
                    return IconRef.fromString(iconRefStr);
                }
            }
        }
        return DeviceIcons.getDefaultIcon();
    }

    @Override
    public void close() {
        // Finishes with a positive result; onCancel finishes with a negative one.
        setResultAndFinish(true);
    }

    protected void openHelp() {
        String uri = getString(Strings.helpUri);
        // mailto URIs open an email app with the app name as subject. Any other URI opens in the
        // in-app web view with the app theme.
        if (uri.startsWith("mailto")) {
            Intent sendTo = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
            sendTo.putExtra(Intent.EXTRA_SUBJECT, getString(Strings.appName));
            // resolveActivity returns null when no installed app handles the intent; startActivity
            // would throw in that case, so a message dialog is shown instead.
            if (sendTo.resolveActivity(getPackageManager()) != null) {
                startActivity(sendTo);
            } else {
                showMessageDialog(getString(Strings.noEmailAppMessage));
            }
        } else {
            WebViewActivity.openUrlWithTheme(this, uri, getAppTheme());
            overridePendingTransition(AttrIds.attrSecond, AttrIds.attrThird);
        }
    }

    protected void showMessageDialog(String message) {
        MessageDialog messageDialog = MessageDialog.newInstance(message);
        messageDialog.show(getSupportFragmentManager(), "Message");
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Re-checks on every return to the screen, because onPause drops queued polls and
        // broadcasts may have been missed meanwhile.
        checkWiFiState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the step and the save flag before super.onCreate runs, so the parent's setup
        // already sees them.
        if (savedInstanceState != null) {
            step = savedInstanceState.getString("step", getFirstStep());
            credentialsSaveEnabled = savedInstanceState.getBoolean("isCredentialsSaveEnabled", false);
        }

        super.onCreate(savedInstanceState);

        // Re-checks the Wi-Fi state every second until Wi-Fi is enabled
        wifiCheckHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only message 100 is handled here. Returning false for any other message lets the
                // Handler fall back to its own handleMessage.
                if (msg.what == 100) {
                    WifiManager wifiManager = getProvisioningService().getWifiManager();
                    // With no WifiManager nothing is re-queued, so polling stops.
                    if (wifiManager != null) {
                        if (wifiManager.isWifiEnabled()) {
                            if (wifiDialog != null) {
                                wifiDialog.dismissAllowingStateLoss();
                                wifiDialog = null;
                            }
                            // Clears any duplicate checks still queued by earlier broadcasts.
                            wifiCheckHandler.removeMessages(100);
                        } else {
                            wifiCheckHandler.sendEmptyMessageDelayed(100, 1000);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The help menu is added only when showHelp is true; onOptionsItemSelected then routes
        // Ids.help to openHelp.
        if (getResources().getBoolean(Bools.showHelp)) {
            getMenuInflater().inflate(IntegerIds.integerValue, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wifiDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Ids.help) {
            openHelp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the one-second poll while paused; onVisible starts checking again.
        wifiCheckHandler.removeMessages(100);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putString("step", step);
        outState.putBoolean("isCredentialsSaveEnabled", credentialsSaveEnabled);
    }

    @Override
    public void onSelectNetwork(String networkOnly) {
        // The argument is ignored; the network picker is always shown.
        showNetworkWiFiPointPicker();
    }

    @Override
    public void onCancel() {
        setResultAndFinish(false);
    }

    @Override
    protected void initProvisioning() {
        setContentView(Layouts.activityProvisioning);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 10 is the state on which the wizard subclass moves to its success step, so
                // navigating up after that counts as a positive result.
                if (getProvisioningService().getState() == 10) {
                    setResultAndFinish(true);
                } else {
                    setResultAndFinish(false);
                }
            }
        });

        PreferencesStore prefs = getZenbefenApp().settings;
        // Only a DevicePrefs store has setProvisioning; other store types are left unmarked.
        if (prefs instanceof DevicePrefs) {
            ((DevicePrefs) prefs).setProvisioning(true);
        }
    }

    @Override
    public void onErrorAction() {
        // The error screen's action button asks for the location permission again.
        requestLocationPermissionIfNeeded();
    }

}
