/*
 * Runs the Wi-Fi provisioning wizard as a machine of string-named steps. Each step gets a fragment
 * from createStepFragment, and updateToStep places it in the container by replacing, adding or
 * pushing onto the back stack. Steps move forward from user callbacks (permissions granted,
 * network chosen, connect, retry, back) and from numeric provisioning-service states in
 * onStateChanged. The step field, shared with the base class, decides back-press handling, help
 * visibility, whether scans run and which manual screen a retry opens. Errors replace the whole
 * stack with a DefaultErrorFragment and keep the code for onRetryClicked.
 */
package app.provisioning.wifi;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.provisioning.utils.NetworkUtils;
import com.zenbefen.android.provisioning.utils.model.ServerConfig;

import app.ids.ZenbefenLog;
import app.ids.DeviceIcons.IconRef;
import app.ids.PreferencesStore;

import fragment.DefaultErrorFragment;
import fragment.HardwareConfigurationFragment;
import fragment.HardwareConnectionFragment;
import app.provisioning.screens.ProvisioningErrorFragment;
import app.provisioning.screens.ProvisioningFragment;
import app.provisioning.screens.ProvisioningMessageFragment;
import app.provisioning.screens.ProvisioningNetworkFragment;
import app.provisioning.screens.ProvisioningPasswordFragment;
import app.provisioning.screens.ProvisioningSsidFragment;

import provisioning.Bools;
import provisioning.Ids;
import provisioning.Strings;
import app.prefs.ValueIds;

import app.wifi.WifiScanDialogFragment;

public abstract class ProvisioningWizardActivity extends BaseProvisioningActivity {

    /**
     * Moves to the manual_setup step by replacing the container, with no back-stack entry. The
     * menu is refreshed so help visibility follows the new step.
     */
    private void showManualSetup(int titleResId, String subtitle, String msg, IconRef iconRef) {
        this.step = "manual_setup";
        setTitle(titleResId);
        getSupportFragmentManager().beginTransaction()
                .replace(Ids.container, ProvisioningNetworkFragment.newInstance(subtitle, msg, iconRef), "ManualConnect")
                .commit();
        invalidateOptionsMenu();
    }

    /**
     * Records the step before showing anything, so later callbacks see it. Some steps replace the
     * container with no history, the two pickers also push onto the back stack, and
     * hardware_reconnect is added over the current fragment. An unknown step changes only the
     * field and the menu.
     */
    private void updateToStep(String step) {
        logger.debug("updateToStep: step={}", step);

        this.step = step;
        // True only while resumed; it is passed to restoreNetwork on success and error.
        boolean visible = getLifecycle().getCurrentState() == androidx.lifecycle.Lifecycle.State.RESUMED;

        Fragment addedFragment;

        switch (step) {
            case "welcome_permissions":
                setTitle(Strings.titlePermissions);
                getSupportFragmentManager().beginTransaction()
                        .replace(Ids.container, createStepFragment(step), "Permissions").commit();
                break;
            case "network_select":
                setTitle(Strings.titleNetworkSelect);
                getSupportFragmentManager().beginTransaction()
                        .replace(Ids.container, createStepFragment(step), "NetworkSelect")
                        .addToBackStack(null)
                        .commit();
                break;
            case "hardware_select":
                setTitle(Strings.titleHardwareSelect);
                getSupportFragmentManager().beginTransaction()
                        .replace(Ids.container, createStepFragment(step), "HardwareSelect")
                        .addToBackStack(null)
                        .commit();
                break;
            case "hardware_reconnect":
                setTitle(Strings.titleHardwareReconnect);
                getSupportFragmentManager().beginTransaction()
                        .add(Ids.container, createStepFragment(step), "HardwareReconnect")
                        .addToBackStack(null)
                        .commit();
                break;
            case "success":
                setTitle(Strings.titleHardwareSetup);
                // Clears history so back from success cannot return into the setup screens.
                clearFragmentBackStack();

                getProvisioningService().restoreNetwork(visible);
                logger.debug("isCredentialsSaveEnabled");
                // Saves at most once per connect: the flag set in onConnect is cleared right after
                // saveConfig.
                if (credentialsSaveEnabled) {
                    saveConfig();
                    credentialsSaveEnabled = false;
                }

                getSupportFragmentManager().beginTransaction()
                        .replace(Ids.container, createStepFragment(step), "Success").commit();
                break;
            // No fragment is shown for this case. The error screen comes from showErrorStep, which
            // sets the step itself without calling updateToStep.
            case "error":
                setTitle(Strings.titleError);

                getProvisioningService().restoreNetwork(visible);
                break;
            case "hardware_connect":
                setTitle(Strings.titleHardwareConnect);
                getSupportFragmentManager().beginTransaction()
                        .replace(Ids.container, createStepFragment(step), "HardwareConnection")
                        .commit();
                break;
            case "hardware_config":
                setTitle(Strings.titleHardwareSetup);
                getSupportFragmentManager().beginTransaction()
                        .replace(Ids.container, createStepFragment(step), "HardwareConfiguration")
                        .commit();
                break;
            case "hardware_wait": {
                setTitle(Strings.titleHardwareSetup);
                // Reuses a HardwareConfigurationFragment that is already shown and only moves it
                // to step 2, avoiding a swap. Otherwise a new one is created with that step under
                // the same tag, so network_connect below can find it.
                addedFragment = getSupportFragmentManager().findFragmentByTag("HardwareConfiguration");
                if (addedFragment instanceof HardwareConfigurationFragment) {
                    ((HardwareConfigurationFragment) addedFragment).setStep(2);
                } else {
                    getSupportFragmentManager().beginTransaction().replace(Ids.container, createStepFragment(step),
                            "HardwareConfiguration")
                            .commit();
                }
                break;
            }
            case "network_connect": {
                setTitle(Strings.titleHardwareSetup);
                // Same reuse as hardware_wait, moving the shared fragment to step 1.
                addedFragment = getSupportFragmentManager().findFragmentByTag("HardwareConfiguration");
                if (addedFragment instanceof HardwareConfigurationFragment) {
                    ((HardwareConfigurationFragment) addedFragment).setStep(1);
                } else {
                    getSupportFragmentManager().beginTransaction().replace(Ids.container, createStepFragment(step),
                            "HardwareConfiguration")
                            .commit();
                }
                break;
            }
        }

        invalidateOptionsMenu();
    }

    @Override
    protected void startWiFiScan() {
        // Scans run only on the two picker steps; requests from any other step are ignored.
        if ("hardware_select".equals(step)
                || "network_select".equals(step)) {
            super.startWiFiScan();
        }
    }

    @Override
    protected void onPermissionsGranted() {
        super.onPermissionsGranted();
        // Resumes the step that was waiting for permission. The welcome screen moves on to network
        // selection, hardware_select reopens the hardware picker through onDone, and
        // network_select reopens the network picker.
        switch (step) {
            case "welcome_permissions": {
                updateToStep("network_select");
                break;
            }
            case "hardware_select": {
                onDone();
                break;
            }
            case "network_select": {
                onSelectNetwork(getProvisioningService().getNetworkSSID());
                break;
            }
        }
    }

    @Override
    public void onBack() {
        // From the three hardware connection steps, restores the phone's network and returns to
        // hardware_select; any other step finishes with a negative result.
        switch (step) {
            case "hardware_connect":
            case "hardware_config":
            case "hardware_reconnect": {
                getProvisioningService().restoreNetwork(true);
                updateToStep("hardware_select");
                break;
            }
            default:
                setResultAndFinish(false);
        }
    }

    @Override
    protected void resumeProvisioning() {
        // Restarts at the first step, which reads the location permission again.
        updateToStep(getFirstStep());
    }

    @Override
    public void onError(int error) {
        // Stored before super.onError, so onRetryClicked can choose a manual path from the last
        // code.
        errorCode = error;
        super.onError(error);
    }

    @Override
    protected String getFirstStep() {
        // Without location permission the wizard starts on the permissions screen, and
        // onPermissionsGranted advances it later.
        return NetworkUtils.hasLocationPermission(this)
                ? "network_select" : "welcome_permissions";
    }

    @Override
    protected boolean isHardwareSelectEnabled() {
        // Always true, so error codes 1 and 2 ask the error screen for an SSID.
        return true;
    }

    @Override
    protected void showErrorDialog(int errorCode, int titleResId, int messageResId, boolean ssidNeeded) {
        // Resolves both string resources and shows them as the error step; the code itself was
        // already stored by onError.
        String title = getString(titleResId);
        String message = getString(messageResId);

        showErrorStep(title, message, ssidNeeded);
    }

    @Override
    public void onConnectClicked() {
        updateToStep("network_select");
    }

    /**
     * Builds a new fragment for a step. hardware_wait and network_connect differ from
     * hardware_config only by the starting step passed (2 and 1). Steps with no case, such as
     * error and manual_setup, give null.
     */
    protected Fragment createStepFragment(String step) {
        switch (step) {
            case "welcome_permissions": {
                return new ProvisioningErrorFragment();
            }
            case "network_select": {
                // Pre-fills the password screen with the last used Wi-Fi from app settings and
                // with the IP config.
                PreferencesStore prefs = getZenbefenApp().settings;
                return ProvisioningPasswordFragment.newInstance(
                        prefs.getLastUsedWifi(), null, getIpConfig());
            }
            case "hardware_connect": {
                return HardwareConnectionFragment.newInstance(resolveBoardType());
            }
            case "hardware_select": {
                return ProvisioningMessageFragment.newInstance(getDeviceTitle(), getConnectHint(), isHardwareSelectEnabled());
            }
            case "hardware_reconnect": {
                return ProvisioningSsidFragment.newInstance(
                        getProvisioningService().getHardwareSSID(), isHardwareSelectEnabled());
            }
            case "hardware_wait": {
                return HardwareConfigurationFragment.newInstanceWithStep(resolveBoardType(), 2);
            }
            case "network_connect": {
                return HardwareConfigurationFragment.newInstanceWithStep(resolveBoardType(), 1);
            }
            case "hardware_config": {
                return HardwareConfigurationFragment.newInstance(resolveBoardType());
            }
            case "success":
                return ProvisioningFragment.newInstance(getProjectId(), getDeviceId(), isDeviceAlreadyConnected(), isAddTile(), resolveBoardType());
        }

        return null;
    }

    protected void showErrorStep(String title, String message, boolean ssidNeeded) {
        // Sets the step directly and clears history, so back from the error screen reaches the
        // "error" case in onBackPressed. The menu is not invalidated here; the base onError does
        // that after this returns.
        this.step = "error";
        clearFragmentBackStack();

        logger.debug("updateToErrorStep: title={} message={}", title, message);

        getSupportFragmentManager().beginTransaction()
                .replace(Ids.container,
                        DefaultErrorFragment.newInstance(title, message, resolveBoardType(), ssidNeeded), "DefaultError").commit();
    }

    @Override
    protected Fragment createHardwareScanFragment() {
        // Passes the device names and the name-to-icon map built by the base class to the hardware
        // scan dialog.
        return WifiScanDialogFragment.newInstanceWithIcons("hardware", getString(Strings.scanHardwareTitle),
                getDeviceNames(), buildDeviceIconMap());
    }

    @Override
    protected Fragment createNetworkScanFragment() {
        Resources resources = getResources();
        // With the filterNetworks flag set, the string array resource is passed to the scan dialog
        // as an extra argument.
        if (resources.getBoolean(Bools.filterNetworks)) {
            return WifiScanDialogFragment.newInstance("network", getString(Strings.scanNetworkTitle),
                    getString(Strings.scanNetworkHint),
                    resources.getStringArray(ValueIds.firstValue));
        } else {
            return WifiScanDialogFragment.newInstance("network", getString(Strings.scanNetworkTitle),
                    getString(Strings.scanNetworkHint));
        }
    }

    @Override
    public void onRetryClicked() {
        // Code 1 or 2 opens hardware or network manual setup and sets manual state 1 or 2 on the
        // service to match. Any other code opens hardware manual setup only from hardware_select
        // or hardware_reconnect.
        if (errorCode == 1) {
            String lastSsid = getProvisioningService().getHardwareSSID();

            // With no remembered hardware SSID, the default from resources is stored on the
            // service and shown in the default message with the app name.
            if (lastSsid == null) {
                String networkOnly = getString(Strings.defaultHardwareSsid);
                getProvisioningService().setHardwareSSID(networkOnly);
                getProvisioningService().setManualState(1);
                showManualSetup(Strings.titleManualHardware, getString(Strings.manualHardwareSubtitle), getString(Strings.manualHardwareDefaultMessage,
                        networkOnly, getString(Strings.appName)), IconRef.fromString(getString(Strings.manualHardwareIcon)));
            } else {
                getProvisioningService().setManualState(1);
                showManualSetup(Strings.titleManualHardware, getString(Strings.manualHardwareSubtitle),
                        getString(Strings.manualHardwareMessage, lastSsid, getString(Strings.appName)),
                        IconRef.fromString(getString(Strings.manualHardwareIcon)));
            }
        } else if (errorCode == 2) {
            getProvisioningService().setManualState(2);
            showManualSetup(Strings.titleManualNetwork, getString(Strings.manualNetworkSubtitle),
                    getString(Strings.manualNetworkMessage), IconRef.fromString(getString(Strings.manualNetworkIcon)));
        } else if ("hardware_select".equals(step)
                || "hardware_reconnect".equals(step)) {
            getProvisioningService().setManualState(1);
            String lastSsid = getProvisioningService().getHardwareSSID();
            if (lastSsid == null) {
                String networkOnly = getString(Strings.defaultHardwareSsid);
                getProvisioningService().setHardwareSSID(networkOnly);
                showManualSetup(Strings.titleManualHardware, getString(Strings.manualHardwareSubtitle), getString(Strings.manualHardwareDefaultMessage,
                        networkOnly, getString(Strings.appName)), IconRef.fromString(getString(Strings.manualHardwareIcon)));
            } else {
                getProvisioningService().setManualState(1);
                showManualSetup(Strings.titleManualHardware, getString(Strings.manualHardwareSubtitle),
                        getString(Strings.manualHardwareMessage, lastSsid, getString(Strings.appName)),
                        IconRef.fromString(getString(Strings.manualHardwareIcon)));
            }
        }

        // Runs on API 23–25 and on 28 and above, skipping 26 and 27. If location services are off
        // there, the location dialog is shown after the manual screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
            if (!isLocationEnabled()) {
                showLocationDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Maps the step to an action, then acts on it. success finishes with true;
        // welcome_permissions, network_select and error finish with false; hardware_select returns
        // to network_select. hardware_reconnect (5) and unlisted steps fall to default, and onSkip
        // there restores the network and restarts at the first step.
        int action = -1;

        switch (step) {
            case "welcome_permissions": {
                action = 1;
                break;
            }
            case "success": {
                action = 0;
                break;
            }
            case "network_select": {
                action = 2;
                break;
            }
            case "hardware_select": {
                action = 4;
                break;
            }
            case "error": {
                action = 3;
                break;
            }
            case "hardware_reconnect": {
                action = 5;
                break;
            }
        }

        switch (action) {
            case 0: {
                setResultAndFinish(true);
                break;
            }
            case 1:
            case 2:
            case 3: {
                setResultAndFinish(false);
                break;
            }
            case 4: {
                updateToStep("network_select");
                break;
            }
            default: {
                onSkip();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Updates the navigation icon once the base setup in super.onCreate has run; skipped when
        // there is no toolbar.
        if (toolbar != null) {
            toolbar.updateNavigationIcon();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem help = menu.findItem(Ids.help);
        if (help != null) {
            // Help is visible only on the error, hardware_select and hardware_reconnect steps.
            // Step changes invalidate the menu, so this runs again after each one.
            help.setVisible("error".equals(step) || "hardware_select".equals(step)
                    || "hardware_reconnect".equals(step));
        }
        return true;
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        logger.debug("onStateChanged: state={}", state);
        // Logs the current call stack for every state change.
        ZenbefenLog.logStackTrace(logger);

        // States move to steps: 1 to hardware_connect, 5 and 6 to hardware_config, 7 and 8 to
        // network_connect, 9 to hardware_wait, 10 to success. States 2 and 4 only advance the
        // connection fragment to step 1 or 2, creating it if it is not found. Any other state
        // changes nothing.
        switch (state) {
            case 9: {
                updateToStep("hardware_wait");
            }
            break;
            case 7:
            case 8: {
                updateToStep("network_connect");
            }
            break;
            case 10: {
                updateToStep("success");
            }
            break;
            case 5: {
                updateToStep("hardware_config");
                // Also starts server configuration with the object that onConnect filled with the
                // chosen SSID and password.
                getProvisioningService().startServerConfig(getServerConfig());
            }
            break;
            case 6: {
                updateToStep("hardware_config");
            }
            break;
            case 1: {
                updateToStep("hardware_connect");
            }
            break;
            case 2: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareConnection");
                if (fragment instanceof HardwareConnectionFragment) {
                    ((HardwareConnectionFragment) fragment).setStep(1);
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(Ids.container, HardwareConnectionFragment.newInstanceWithStep(resolveBoardType(), 1),
                                    "HardwareConnection")
                            .commit();
                }
            }
            break;
            case 4: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareConnection");
                if (fragment instanceof HardwareConnectionFragment) {
                    ((HardwareConnectionFragment) fragment).setStep(2);
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(Ids.container, HardwareConnectionFragment.newInstanceWithStep(resolveBoardType(), 2),
                                    "HardwareConnection")
                            .commit();
                }
            }
            break;
        }
    }

    @Override
    protected void onNetworkWiFiSelected(String ssid, boolean needPass) {
        // A null SSID is ignored. Otherwise the network is passed on only if a password fragment
        // is found under the "NetworkSelect" tag.
        if (ssid == null) {
            return;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("NetworkSelect");
        if (fragment instanceof ProvisioningPasswordFragment) {
            ((ProvisioningPasswordFragment) fragment).setNetwork(ssid, needPass);
        }
    }

    @Override
    public void onConnect(String ssid, String pass, boolean saveCredentials) {
        // Remembers the access point and records whether to save credentials on success. If the
        // user opted out, any saved entry for this SSID is removed.
        saveLastWiFiPoint(ssid, pass);
        credentialsSaveEnabled = saveCredentials;
        logger.debug("onNetworkSSIDSelected: save={}", saveCredentials);

        if (!saveCredentials) {
            getZenbefenApp().settings.removeWifi(ssid);
        }

        // Writes the SSID and password into the object returned by getServerConfig; state 5 in
        // onStateChanged later passes getServerConfig() to startServerConfig.
        ServerConfig config = getServerConfig();
        config.SSID = ssid;
        config.password = pass;

        // Moves on to hardware_select, which is pushed onto the back stack above network_select.
        updateToStep("hardware_select");
    }

    @Override
    public void onConnectSsid(String ssid) {

    }

}
