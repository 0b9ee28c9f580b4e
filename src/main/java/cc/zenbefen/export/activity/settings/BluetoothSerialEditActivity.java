/*
 * Edits a Bluetooth serial widget: the user scans for a device, its address becomes the widget's
 * name, and the project's Bluetooth connection is asked to activate. Scanning is gated step by
 * step: Bluetooth must be present and on, location permission must be granted, and on Android M
 * and later location must be enabled. Permission and settings results come back through
 * onRequestPermissionsResult, onActivityResult and onResume, which resume the scan flow.
 * Connection progress then arrives through onTransportEvent, which updates the connect block and
 * status line. The status view's tag records whether the Bluetooth-off message is shown, and both
 * clicks and scans check it.
 */
package cc.zenbefen.export.activity.settings;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.project.ActivateAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.BluetoothSerial;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.ConnectBlock;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.auth.AbstractEditActivity;

import app.base.AlertDialogFragment;

import app.bluetooth2.BluetoothConnection;

import app.picker.BleScanDialog;

import app.text.CustomTypefaceSpan;

import app.util.BluetoothUtils;
import app.util.OSUtil;
import app.util.ServerErrors;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

public final class BluetoothSerialEditActivity extends AbstractEditActivity
        implements BleScanDialog.DeviceChosenListener, AlertDialogFragment.ConfirmListener {

    /**
     * Request code for the system location settings screen; onActivityResult matches on it to
     * retry the scan.
     */
    private static final int LOCATION_SETTINGS = 200;
    /**
     * Request code shared by both permission requests; onRequestPermissionsResult only acts on
     * this code.
     */
    private static final int PERMISSION_RESULT = 100;
    private static final String DIALOG_SCAN = "bluetooth_scan";
    private static final String DIALOG_LOCATION = "location";
    /**
     * Serves as both the fragment tag and the confirm tag of the permission dialog, so
     * onDialogConfirmed can match it directly.
     */
    private static final String DIALOG_LOCATION_PERMISSION = "ble_loc_perm";
    /**
     * Confirm tag of the location dialog, which differs from its fragment tag DIALOG_LOCATION;
     * onDialogConfirmed matches on this one.
     */
    private static final String TAG_LOCATION = "ble_loc";

    private TextView deviceAddressView;
    private ConnectBlock connectBlock;

    private TextView statusView;

    /**
     * Set only in onDeviceChosen; onTransportEvent uses it to show the chosen device once code
     * 3002 arrives.
     */
    private BluetoothDevice selectedDevice;

    /**
     * Obtained in onServiceAttached and cleared in onDestroy; while null, device choice shows the
     * Bluetooth-off message and transport events are ignored.
     */
    private BluetoothConnection connection;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds.statusView) {
                openBluetoothSettings();
            } else if (id == ViewIds.clearButton) {
                clearDeviceName();
            } else if (id == ViewIds.scanButton) {
                onScanClick();
            }
        }
    };

    /**
     * Puts the connect block into state 1 with its controls disabled while activation is pending.
     */
    private void showConnecting() {
        connectBlock.showStateWithEnabled(1, false);
    }

    private void showIdleStatus() {
        statusView.setText(StringIds.defaultStatus);
        statusView.setVisibility(View.VISIBLE);
        statusView.setTag(null);
        connectBlock.showState(0);
    }

    /**
     * Codes -1 and 3003 show the plain default text; any other code is turned into a message for
     * this project and wrapped in the error format. The widget's device name is cleared as well,
     * so the address is not kept after this error.
     */
    private void showErrorStatus(short errorCode) {
        if (errorCode == -1 || errorCode == 3003) {
            statusView.setText(StringIds.defaultStatus);
        } else {
            String errorMessage = ServerErrors.getErrorMessageForCode(getZenbefenApp(), projectId, errorCode);
            statusView.setText(getString(StringIds.errorFormat, errorMessage));
        }
        statusView.setVisibility(View.VISIBLE);
        statusView.setTag(null);
        Widget widget = this.widget;
        if (widget != null) {
            ((BluetoothSerial) widget).setName(null);
        }
        connectBlock.showState(0);
    }

    /**
     * The tag marks this message, so a tap on the status opens Bluetooth settings and onScanClick
     * refuses to scan.
     */
    private void showStatusMessage() {
        connectBlock.showState(0);
        statusView.setText(StringIds.bluetoothOff);
        statusView.setVisibility(View.VISIBLE);
        statusView.setTag(StringIds.bluetoothOff);
    }

    private void hideStatus() {
        connectBlock.showState(0);
        statusView.setVisibility(View.GONE);
        statusView.setTag(null);
    }

    /**
     * Before Android M no location check is done and the scan dialog opens at once.
     */
    private void checkLocationAndScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isLocationEnabled()) {
            showLocationDialog();
        } else {
            showScanDialog();
        }
    }

    /**
     * Puts the project id under "projId" and the widget's id under "id".
     */
    public static Intent createIntent(Context context, int projectId, BluetoothSerial widget) {
        Intent intent = new Intent(context, BluetoothSerialEditActivity.class);
        intent.putExtra("projId", projectId);
        intent.putExtra("id", widget.getId());
        return intent;
    }

    /**
     * True when either the GPS or the network provider is enabled; a missing LocationManager
     * counts as disabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void clearDeviceName() {
        Widget widget = this.widget;
        if (widget != null) {
            ((BluetoothSerial) widget).setName(null);
        }
        connectBlock.showState(0);
    }

    /**
     * Acts only when the tag was set by showStatusMessage; idle, error and hidden states clear the
     * tag to null, so taps then do nothing.
     */
    private void openBluetoothSettings() {
        Integer tag = (Integer) statusView.getTag();
        if (tag != null && tag == StringIds.bluetoothOff) {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * Any existing dialog with the same tag is removed in the same transaction that shows the new
     * one, so repeated calls leave one dialog; the two methods below follow the same pattern.
     */
    private void showLocationDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment oldDialog = fragmentManager.findFragmentByTag(DIALOG_LOCATION);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (oldDialog != null) {
            transaction.remove(oldDialog);
        }

        AlertDialogFragment dialogFragment = AlertDialogFragment.newConfirmDialog(
                TAG_LOCATION,
                getString(StringIds.locationRequiredMessage)
        );
        dialogFragment.show(transaction, DIALOG_LOCATION);
    }

    private void showLocationPermissionDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment oldDialog = fragmentManager.findFragmentByTag(DIALOG_LOCATION_PERMISSION);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (oldDialog != null) {
            transaction.remove(oldDialog);
        }

        AlertDialogFragment dialogFragment = AlertDialogFragment.newConfirmDialog(
                DIALOG_LOCATION_PERMISSION,
                getString(StringIds.locationPermissionMessage),
                StringIds.permissionButton
        );
        dialogFragment.show(transaction, DIALOG_LOCATION_PERMISSION);
    }

    private void showScanDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment oldDialog = fragmentManager.findFragmentByTag(DIALOG_SCAN);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (oldDialog != null) {
            transaction.remove(oldDialog);
        }

        BleScanDialog scanDialogFragment = new BleScanDialog();
        scanDialogFragment.show(transaction, DIALOG_SCAN);
    }

    /**
     * Renders the formatted address text with only the address part styled like the bold text
     * style: its colour, a relative size and, if different, its font.
     */
    private void showDeviceAddress(String address) {
        AppTheme appTheme = getAppTheme();
        TextStyle boldTextStyle = appTheme.getTextStyle(appTheme.widgetSettings.twitter.getUserNameTextStyle());
        TextStyle textStyle = appTheme.getTextStyle(appTheme.widgetSettings.twitter.getConnectedTextStyle());
        ThemedTextView.applyTextStyle(deviceAddressView, appTheme, textStyle);

        // For example, "ab:cd" becomes "#AB:CD" when the bold style is uppercase, else "#ab:cd".
        if (boldTextStyle.isUppercase()) {
            address = "#" + address.toUpperCase();
        } else {
            address = "#" + address;
        }

        String deviceAddress = getString(StringIds.addressFormat, address);

        SpannableStringBuilder builder = new SpannableStringBuilder(deviceAddress);
        // The span range is found by locating the prefixed address inside the formatted string.
        int start = deviceAddress.indexOf(address);
        int end = start + address.length();

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(appTheme.parseColor(boldTextStyle));
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Scales the address relative to the base text, e.g. bold size 18 over text size 12 gives
        // a 1.5 span.
        if (textStyle.getSize() != boldTextStyle.getSize()) {
            float sizeRef = (1.0f * boldTextStyle.getSize()) / (textStyle.getSize());
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(sizeRef);
            builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        String fontName = boldTextStyle.getFontName();
        // A typeface span is added only when the bold style names a font that differs from the
        // base style's font.
        if (fontName != null && !TextUtils.equals(textStyle.getFontName(), fontName)) {
            ThemesManager themesManager = ThemesManager.getInstance();
            Typeface typeface = themesManager.loadTypeface(this, boldTextStyle.getFont(appTheme));
            builder.setSpan(new CustomTypefaceSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        deviceAddressView.setText(builder);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.bluetoothSerialEdit;
    }

    @NonNull
    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.BLUETOOTH_SERIAL;
    }

    @Override
    protected void findViews() {
        super.findViews();

        connectBlock = findViewById(ViewIds.connectBlockView);
        ThemedButton scanButton = connectBlock.findViewById(ViewIds.scanButton);
        scanButton.setText(StringIds.scanLabel);
        scanButton.setOnClickListener(clickListener);
        View clearView = connectBlock.findViewById(ViewIds.clearButton);
        clearView.setOnClickListener(clickListener);

        deviceAddressView = findViewById(ViewIds.deviceAddressView);

        statusView = findViewById(ViewIds.statusView);
        statusView.setOnClickListener(clickListener);

        TextView titleView = findViewById(ViewIds.titleView);
        titleView.setText(StringIds.deviceTitle);
    }

    @Override
    protected void onServiceAttached(@NonNull CommunicationService.ServiceBinder binder) {
        // With no matching project, connection stays null and the Bluetooth-dependent handlers do
        // nothing.
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            return;
        }

        connection = binder.getBluetoothTransport(project);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from location settings retries the scan only if a location provider is now on;
        // otherwise nothing happens.
        if (requestCode == LOCATION_SETTINGS) {
            if (isLocationEnabled()) {
                showScanDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        connection = null;
    }

    /**
     * The picked device's address is stored as the widget's name before activation is requested,
     * and the device is kept for the later transport event.
     */
    @Override
    public void onDeviceChosen(BluetoothDevice device) {
        if (connection == null || widget == null) {
            showStatusMessage();
            return;
        }

        BluetoothSerial bluetoothSerial = (BluetoothSerial) this.widget;

        bluetoothSerial.setName(device.getAddress());
        selectedDevice = device;
        showConnecting();

        connection.processAction(new ActivateAction(projectId));
    }

    @Override
    public void onDialogConfirmed(String tag) {
        // The location dialog opens location settings for a result; the permission dialog requests
        // both fine and coarse location.
        if (TextUtils.equals(tag, TAG_LOCATION)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, LOCATION_SETTINGS);
        } else if (TextUtils.equals(tag, DIALOG_LOCATION_PERMISSION)) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_RESULT
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_RESULT && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted = true;
        }
    }

    /**
     * Set when permission is granted and consumed in onResume, which starts the location check and
     * scan and then resets it.
     */
    private boolean permissionGranted = false;

    @Override
    protected void onResume() {
        super.onResume();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The message shows when there is no adapter, when it is disabled, or when its state is
        // neither ON nor TURNING_ON.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled() ||
                bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON
                && bluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_ON) {
            showStatusMessage();
        } else {
            hideStatus();
        }

        // From Android 13 the receiver flag is passed explicitly; registration here is paired with
        // unregistration in onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }

        if (permissionGranted) {
            checkLocationAndScan();
            permissionGranted = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(stateReceiver);
    }

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing state extra defaults to STATE_OFF, which shows the Bluetooth-off
                // message.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON) {
                    hideStatus();
                } else {
                    showStatusMessage();
                }
            }
        }
    };

    @Override
    protected void updateWidget(@NonNull Widget widget) {
        // On save, the stored device name decides whether the connection is started or activated.
        ensureActivated((BluetoothSerial) widget);
    }

    @Override
    protected void onWidgetLoaded(Widget widget) {
        applyWidget((BluetoothSerial) widget);
    }

    /**
     * With an empty name, start() is called only if the connection is running. With a name set, an
     * ActivateAction is sent only if it is not running. Without a connection nothing happens.
     */
    protected void ensureActivated(@NonNull BluetoothSerial widget) {
        if (connection == null) {
            return;
        }

        if (TextUtils.isEmpty(widget.getName())) {
            if (connection.running) {
                connection.start();
            }
        } else {
            if (!connection.running) {
                connection.processAction(new ActivateAction(projectId));
            }
        }
    }

    public void onScanClick() {
        // Only showStatusMessage leaves a non-null tag, so a visible Bluetooth-off message blocks
        // scanning.
        if (statusView.getVisibility() == View.VISIBLE &&
                statusView.getTag() != null) {
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            showAlertDialog(StringIds.bluetoothUnsupported);
            return;
        }

        // Without coarse location permission, the rationale dialog is shown if the system asks for
        // one, otherwise fine location is requested directly. The scan then continues through the
        // permission result and onResume.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showLocationPermissionDialog();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSION_RESULT);
            }
            return;
        }

        checkLocationAndScan();
    }

    protected void applyWidget(@NonNull BluetoothSerial widget) {
        // onWidgetLoaded is overridden to call this method, so the base class's handling is
        // invoked explicitly here.
        super.onWidgetLoaded(widget);

        if (TextUtils.isEmpty(widget.getName())) {
            connectBlock.showState(0);
        } else {
            // Resolving the stored name as a device needs Bluetooth permission and an adapter;
            // without them the block falls back to state 0.
            boolean permissionGranted = OSUtil.hasBluetoothPermission(this)
                    && BluetoothAdapter.getDefaultAdapter() != null;
            if (!permissionGranted) {
                connectBlock.showState(0);
            } else {
                BluetoothDevice device =
                        BluetoothAdapter.getDefaultAdapter().
                                getRemoteDevice(widget.getName());
                // Either way the block shows state 2: with the resolved device's name when one is
                // returned, else with the stored name.
                if (device != null) {
                    showDeviceAddress(BluetoothUtils.getDeviceName(device));
                    connectBlock.showState(2);
                } else {
                    showDeviceAddress(widget.getName());
                    connectBlock.showState(2);
                }
            }
        }
    }

    // Reacts to status codes reported for this project's Bluetooth connection
    @Override
    public void onTransportEvent(int transportIndex, int transportType, int code) {
        if (connection == null) {
            return;
        }

        // Only events with transport type 2 whose index matches this project's connection are
        // handled.
        if (transportType == 2) {
            if (transportIndex == connection.getIndex()) {
                // With code 3002, a device chosen in this session is shown with state 2; with no
                // chosen device, the status is hidden and then reset to idle.
                if (code == 3002) {
                    if (selectedDevice != null) {
                        connectBlock.showState(2);
                        showDeviceAddress(BluetoothUtils.getDeviceName(selectedDevice));
                    } else {
                        statusView.setVisibility(View.GONE);
                        showIdleStatus();
                    }
                } else if (code == 3003
                        || code == 2002
                        || code == 3004
                        || code == 3100) {
                    showIdleStatus();
                } else {
                    // Any code not handled above is treated as an error; it is narrowed to short,
                    // which keeps values up to 32767 unchanged.
                    showErrorStatus((short) code);
                }
            }
        }
    }
}
