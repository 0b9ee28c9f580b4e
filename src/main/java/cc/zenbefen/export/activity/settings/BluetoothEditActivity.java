/*
 * Edits a Bluetooth widget: it lets the user scan for a BLE device, connect the project's BLE
 * transport to it and see whether it is connected. Clicks lead to requestScan, which checks the
 * adapter, location permission and location services before showing the device picker. The choice
 * comes back through onDeviceChosen, which starts the connection. The outcome comes back two ways:
 * transport events through onTransportEvent, and GATT state changes posted to the main thread
 * through connectionListener. The transport, the widget's stored name, statusView's tag and
 * connectBlock's state are shared by all these paths.
 */
package cc.zenbefen.export.activity.settings;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.Bluetooth;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.ConnectBlock;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.auth.AbstractEditActivity;
import app.base.AlertDialogFragment;
import app.bluetooth.GattListener;
import app.picker.BleDeviceDialog;
import app.profile.TransportType;
import app.text.CustomTypefaceSpan;
import app.transport.BleTransport;
import app.transport.BleTransport2;
import app.transport.LightBlueBeanTransport;
import app.util.BluetoothUtils;
import app.util.ServerErrors;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

public final class BluetoothEditActivity extends AbstractEditActivity implements BleDeviceDialog.DeviceSelectListener, AlertDialogFragment.ConfirmListener {

    /**
     * Transport taken from the service binder in onServiceAttached. It is null before the service
     * is attached, when the project is missing, and after onDestroy, so every user checks it for
     * null first.
     */
    private BleTransport connection;

    private ConnectBlock connectBlock;

    private TextView subtitleView;
    private TextView statusView;
    private Handler handler;

    /**
     * Routes the three clickable views: the status text opens system Bluetooth settings, and the
     * two connect-block buttons disconnect or start the scan flow.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.statusText) {
                openBluetoothSettings();
            } else if (id == ViewIds.disconnectButton) {
                disconnect();
            } else if (id == ViewIds.connectButton) {
                requestScan();
            }
        }
    };

    /**
     * Keeps the Bluetooth-off warning in step with the adapter while the activity is resumed. A
     * missing state extra defaults to STATE_OFF, so it shows the warning. Both ON and TURNING_ON
     * count as enabled.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON) {
                    hideBluetoothOff();
                } else {
                    showBluetoothOff();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityBluetoothEdit;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.BLUETOOTH;
    }

    @Override
    protected void findViews() {
        // The base lookup runs first, before this class looks up its own views.
        super.findViews();

        connectBlock = findViewById(ViewIds.connectBlock);

        connectBlock.findViewById(ViewIds.connectButton).setOnClickListener(clickListener);
        connectBlock.findViewById(ViewIds.disconnectButton).setOnClickListener(clickListener);

        subtitleView = findViewById(ViewIds.subtitle);
        statusView = findViewById(ViewIds.statusText);
        statusView.setOnClickListener(clickListener);

        TextView titleView = findViewById(ViewIds.title);
        titleView.setText(StringIds.bluetoothTitle);
    }

    protected void bindBluetooth(Bluetooth bluetooth) {

    }

    /**
     * The widget is assumed to be a Bluetooth instance here and in every other cast in this class.
     */
    @Override
    protected void updateWidget(Widget widget) {
        bindBluetooth((Bluetooth) widget);
    }

    @Override
    protected void onWidgetLoaded(Widget widget) {
        // updateFromWidget calls the base onWidgetLoaded itself, so the base handling still runs
        // before the connection view is refreshed.
        updateFromWidget((Bluetooth) widget);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is the location-settings screen opened from onDialogConfirmed. The scan
        // dialog opens only if the user actually turned location on there. The result code is
        // ignored because the real setting is checked instead.
        if (requestCode == 200 && isLocationEnabled()) {
            showScanDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the thread running onCreate, the main thread, so
        // runnables posted by connectionListener can touch views.
        handler = new Handler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.connection = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, as does the listener removal below, so neither
        // callback fires while paused.
        unregisterReceiver(stateReceiver);
        if (connection != null) {
            if (connection instanceof BleTransport2) {
                ((BleTransport2) connection).removeListener(connectionListener);
            }
        }
        // Drops any state-change runnables still queued, so none runs after the activity is
        // paused.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Set by a successful permission result and cleared when onResume consumes it, so one grant
     * produces one startScan call.
     */
    private boolean permissionGranted = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 100 is the request made with fine and coarse location. A one-element result needs
        // that permission granted. A two-element result needs both granted. Any other length
        // leaves the flag false.
        if (requestCode == 100) {
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                }
            } else if (grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth counts as off when there is no adapter, when it is disabled, or when its state
        // is neither ON nor TURNING_ON.
        if (defaultAdapter == null || !defaultAdapter.isEnabled()
                || (defaultAdapter.getState() != BluetoothAdapter.STATE_ON && defaultAdapter.getState() != BluetoothAdapter.STATE_TURNING_ON)) {
            showBluetoothOff();
        } else {
            hideBluetoothOff();
        }

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // From API 33 the receiver is registered with an explicit exported flag. Older releases
        // use the two-argument overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(stateReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(stateReceiver, filter);
        }

        // Permissions were granted while the system dialog was shown
        if (permissionGranted) {
            permissionGranted = false;
            startScan();
        }

        // Re-attaches the listener removed in onPause. The first attach happens in
        // onServiceAttached.
        if (connection != null) {
            if (connection instanceof BleTransport2) {
                ((BleTransport2) connection).addListener(connectionListener);
            }
        }
    }

    public void requestScan() {
        // statusView only carries a tag after showBluetoothOff, so the scan is refused while the
        // Bluetooth-disabled warning is shown.
        if (statusView.getVisibility() == View.VISIBLE && statusView.getTag() != null) {
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            showAlertDialog(StringIds.bluetoothNotSupported);
            return;
        }

        boolean fineLocPermissionDenied = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean coarseLocPermissionDenied = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;

        // Either location permission is enough to proceed; the request is made only when both are
        // denied. If the system says a rationale is due, the explanation dialog is shown first.
        // Its confirm button re-issues the same request from onDialogConfirmed.
        if (fineLocPermissionDenied && coarseLocPermissionDenied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationPermissionDialog();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
            }
        } else {
            startScan();
        }
    }

    private void startScan() {
        // From API 23 scanning also needs location services switched on, so the user is first sent
        // through the location-settings dialog. Older releases go straight to the picker.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!isLocationEnabled()) {
                showLocationSettingsDialog();
            } else {
                showScanDialog();
            }
        } else {
            showScanDialog();
        }
    }

    private void showLocationPermissionDialog() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Any dialog left under the same tag is removed in the same transaction that shows the new
        // one, so repeated taps never stack dialogs.
        Fragment dialog = supportFragmentManager.findFragmentByTag("ble_loc_perm");
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        if (dialog != null) {
            ft.remove(dialog);
        }

        AlertDialogFragment.newInstanceWithButton("ble_loc_perm", getString(StringIds.locationPermissionRationale), StringIds.grantPermission)
                .show(ft, "ble_loc_perm");
    }

    @Override
    public void onDialogConfirmed(String tag) {
        // "ble_loc" is the dialog tag given by showLocationSettingsDialog. The settings screen is
        // started with code 200, and onActivityResult picks up the return. "ble_loc_perm" repeats
        // the permission request with code 100.
        if (TextUtils.equals(tag, "ble_loc")) {
            Intent turnGPSOn = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(turnGPSOn, 200);
        } else if (TextUtils.equals(tag, "ble_loc_perm")) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        }
    }

    private void showScanDialog() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment dialog = supportFragmentManager.findFragmentByTag("bluetooth_scan");
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        if (dialog != null) {
            ft.remove(dialog);
        }
        // Raw BLE is the default picker mode. It switches to the other transport type only when
        // the project holds a device that LightBlueBeanTransport recognises.
        TransportType type = TransportType.BLE_RAW;
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null && LightBlueBeanTransport.hasBeanDevice(project)) {
            type = TransportType.BLE_LIGHTBLUEBIN;
        }
        BleDeviceDialog.newInstance(type).show(ft, "bluetooth_scan");
    }

    private void openBluetoothSettings() {
        Integer tag = (Integer) statusView.getTag();
        // Opens Bluetooth settings only while the disabled warning is on screen, identified by its
        // tag, so clicks on other status messages do nothing.
        if (tag != null && tag == StringIds.bluetoothDisabled) {
            Intent bluetooth = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(bluetooth);
        }
    }

    private void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
        // Clearing the stored name makes later reloads treat the widget as having no device, and
        // updateFromWidget then shows state 0.
        if (widget != null) {
            ((Bluetooth) widget).setName(null);
        }
        connectBlock.showState(0);
    }

    @Override
    protected void onServiceAttached(final CommunicationService.ServiceBinder binder) {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            return;
        }

        // The transport is looked up per project, and the view is refreshed now because the widget
        // may already hold a device name.
        connection = binder.getBleTransport(project);
        if (connection instanceof BleTransport2) {
            ((BleTransport2) connection).addListener(connectionListener);
        }

        updateDeviceView();
    }

    private final GattListener connectionListener = new GattListener() {
        @Override
        public void onRead(BluetoothGattCharacteristic characteristic) {

        }

        @Override
        public void onWrite(BluetoothGattCharacteristic characteristic) {

        }

        @Override
        public void onStateChanged(int state) {
            // GATT callbacks can arrive off the main thread, so the state is handed to the
            // main-thread handler before any view changes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onConnectionState(state);
                }
            });
        }

        @Override
        public void onChanged(BluetoothGattCharacteristic characteristic) {

        }
    };

    @Override
    public void onDeviceChosen(BluetoothDevice device) {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (connection == null || project == null || widget == null) {
            return;
        }
        // An existing device is disconnected before the new connect, so the transport holds only
        // one link. The chosen address and the widget's target id go to connect. The connecting
        // state is shown at once, before any result arrives.
        if (connection.getBluetoothDevice() != null) {
            connection.disconnect();
        }
        connection.connect(project, device.getAddress(), ((Bluetooth) widget).getTargetId());
        showConnectingState();
    }

    protected void onConnectionState(int state) {
        // State 4 resets the status and also disconnects the transport. State 3 shows the
        // connecting state. State 7 only resets the status. Other values leave the views
        // unchanged.
        if (state == 4) {
            showEmptyStatus();
            if (connection != null) {
                connection.disconnect();
            }
        } else if (state == 3) {
            showConnectingState();
        } else if (state == 7) {
            showEmptyStatus();
        }
    }

    private void showConnectingState() {
        // Shows block state 1 with its controls disabled, so the user cannot start another action
        // mid-connect.
        connectBlock.showStateWithEnabled(1, false);
    }

    private void showEmptyStatus() {
        statusView.setText(StringIds.statusNotConnected);
        statusView.setVisibility(View.VISIBLE);
        // A null tag marks this as an ordinary status, so requestScan and openBluetoothSettings do
        // not treat it as the Bluetooth-off warning.
        statusView.setTag(null);
        connectBlock.showState(0);
    }

    private void showErrorStatus(short errorCode) {
        // -1 and 3003 show the plain not-connected text. Any other code is formatted with the
        // server message for that code. Because onTransportEvent narrows the int to short, values
        // outside the short range wrap, so 70000 arrives as 4464.
        if (errorCode == -1 || errorCode == 3003) {
            statusView.setText(StringIds.statusNotConnected);
        } else {
            statusView.setText(getString(StringIds.connectionErrorFormat, ServerErrors.getErrorMessageForCode(getZenbefenApp(), projectId, errorCode)));
        }
        statusView.setVisibility(View.VISIBLE);
        statusView.setTag(null);
        if (widget != null) {
            ((Bluetooth) widget).setName(null);
        }
        connectBlock.showState(0);
    }

    private void showBluetoothOff() {
        connectBlock.showState(0);
        // The connect button is only dimmed, not disabled. requestScan itself refuses to scan
        // while the tagged warning is visible.
        connectBlock.findViewById(ViewIds.connectButton).setAlpha(0.5f);
        statusView.setText(StringIds.bluetoothDisabled);
        statusView.setVisibility(View.VISIBLE);
        // The tag is the marker read by requestScan and openBluetoothSettings. hideBluetoothOff
        // clears it.
        statusView.setTag(StringIds.bluetoothDisabled);
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }

        // Either the GPS or the network provider counts as location enabled. A missing
        // LocationManager counts as disabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void showLocationSettingsDialog() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The fragment tag "location" differs from the dialog's own tag "ble_loc". The fragment
        // tag only finds the old dialog to remove, while onDialogConfirmed receives "ble_loc".
        Fragment dialog = supportFragmentManager.findFragmentByTag("location");
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        if (dialog != null) {
            ft.remove(dialog);
        }

        AlertDialogFragment.newInstance("ble_loc", getString(StringIds.enableLocationMessage))
                .show(ft, "location");
    }

    private void hideBluetoothOff() {
        connectBlock.showState(0);
        connectBlock.findViewById(ViewIds.connectButton).setAlpha(1.0f);
        statusView.setVisibility(View.GONE);
        statusView.setTag(null);
    }

    private void updateDeviceView() {
        // Acts only when both the transport and the widget exist and the widget has a stored
        // device name. Otherwise the connect block keeps its current state.
        if (connection == null || widget == null) {
            return;
        }
        Bluetooth bluetooth = (Bluetooth) widget;
        if (!TextUtils.isEmpty(bluetooth.getName())) {
            BluetoothDevice bluetoothDevice = connection.getBluetoothDevice();
            // A stored name with no device on the transport shows state 0. With a device, it shows
            // state 2 and the device name.
            if (bluetoothDevice == null) {
                connectBlock.showState(0);
            } else {
                connectBlock.showState(2);
                showDeviceAddress(BluetoothUtils.getDeviceName(bluetoothDevice));
            }
        }
    }

    protected void updateFromWidget(Bluetooth bluetooth) {
        super.onWidgetLoaded(bluetooth);

        if (TextUtils.isEmpty(bluetooth.getName())) {
            connectBlock.showState(0);
        } else {
            updateDeviceView();
        }
    }

    @Override
    public void onTransportEvent(int stateModelHash, int what, int arg) {
        if (connection == null) {
            return;
        }
        // Only events with what equal to 1 count, and only if they belong to this project's
        // transport, matched through its index. Code 3002 with a device stores the device address
        // as the widget name and shows it as connected. Without a device it falls back to the
        // empty status. The four listed codes reset quietly, and every other code goes to
        // showErrorStatus.
        if (what == 1 && stateModelHash == connection.getIndex()) {
            if (arg == 3002) {
                BluetoothDevice bluetoothDevice = connection.getBluetoothDevice();
                if (bluetoothDevice != null) {
                    if (widget != null) {
                        ((Bluetooth) widget).setName(bluetoothDevice.getAddress());
                    }
                    connectBlock.showState(2);
                    showDeviceAddress(BluetoothUtils.getDeviceName(bluetoothDevice));
                    statusView.setVisibility(View.GONE);
                } else {
                    showEmptyStatus();
                }
            } else if (arg == 3003
                    || arg == 2002
                    || arg == 3004
                    || arg == 3100) {
                showEmptyStatus();
            } else {
                showErrorStatus((short) arg);
            }
        }
    }

    private void showDeviceAddress(String deviceName) {
        AppTheme appTheme = getAppTheme();
        // The device name is drawn in one text style, and the rest of the subtitle in another
        // style that is applied to the whole view.
        TextStyle nickStyle = appTheme.getTextStyle(appTheme.widgetSettings.twitter.getUserNameTextStyle());
        TextStyle statusStyle = appTheme.getTextStyle(appTheme.widgetSettings.twitter.getConnectedTextStyle());

        ThemedTextView.applyTextStyle(subtitleView, appTheme, statusStyle);

        // The name is prefixed with "#" and upper-cased when its style asks for it. It is built
        // before formatting so the same string can be found again in the result.
        String name = nickStyle.isUppercase()
                ? "#" + deviceName.toUpperCase()
                : "#" + deviceName;

        String text = getString(StringIds.connectedToFormat, name);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // Spans cover only the name inside the formatted text. If the text were "Connected to
        // #AB", start would be 13 and end 16. indexOf finds the first occurrence of the name.
        int start = text.indexOf(name);
        int end = start + name.length();
        builder.setSpan(new ForegroundColorSpan(appTheme.parseColor(nickStyle)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (statusStyle.getSize() != nickStyle.getSize()) {
            // The relative size is the name's size over the view's size. A 18 name in a 12 view
            // gives 1.5. The span is skipped when the sizes match.
            float sizeFactor = nickStyle.getSize() * 1.0f / statusStyle.getSize();
            builder.setSpan(new RelativeSizeSpan(sizeFactor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // A custom typeface span is added only when the name style names a font that differs from
        // the status font.
        if (nickStyle.getFontName() != null && !TextUtils.equals(statusStyle.getFontName(), nickStyle.getFontName())) {
            Typeface typeface = ThemesManager.getInstance().loadTypeface(this, nickStyle.getFont(appTheme));
            builder.setSpan(new CustomTypefaceSpan(typeface), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        subtitleView.setText(builder);
    }

    /**
     * Puts the project id and widget id under the keys "projId" and "id" for the started activity.
     */
    public static Intent createIntent(Context context, int projectId, Bluetooth widget) {
        Intent intent = new Intent(context, BluetoothEditActivity.class);
        intent.putExtra("projId", projectId);
        intent.putExtra("id", widget.getId());
        return intent;
    }

}
