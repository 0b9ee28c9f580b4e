/*
 * Shows a wheel of Bluetooth devices found by a scanner of the transport type given at creation.
 * It reports the picked device to a hosting activity that implements DeviceSelectListener. The
 * type travels as an enum name under the "type" key, in the arguments and in saved state, and
 * onCreateDialog turns it into a scanner from BleScanners. onResume starts that scanner and
 * onPause stops it. Each result goes through scanListener into the DeviceAdapter, and the same
 * callbacks drive the spinner and the empty-list text.
 */
package app.picker;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;

import app.base.BaseDialogFragment;
import app.bluetooth.BleScanner;
import app.bluetooth.BleScanners;
import app.bluetooth.ScanListener;
import app.ids.LayoutIds;
import app.ids.MenuIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.profile.TransportType;
import app.ui.list.TextAdapter;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.adapters.DeviceAdapter;

public class BleDeviceDialog extends BaseDialogFragment {

    /**
     * Created in onCreateDialog and set to null in onDestroyView; onResume, onPause and the
     * refresh listener all dereference it, so they rely on running between those two calls.
     */
    private BleScanner scanner;
    private TransportType scanType;

    private TextView emptyText;
    private ProgressBar progressBar;

    /**
     * Stores only the enum name; onCreateDialog parses it back with valueOf.
     */
    public static BleDeviceDialog newInstance(TransportType type) {
        BleDeviceDialog fragment = new BleDeviceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString("type", type.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void applyTheme(View view, AppTheme appTheme) {
        super.applyTheme(view, appTheme);

        ThemedTextView.applyTextStyle(emptyText, appTheme, appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle()));

        // Relies on setupMenu having inflated the refresh item, and on createView having set
        // emptyText and progressBar, since both are used directly here.
        Toolbar toolbar = view.findViewById(ResourceIdsPrimary.toolbar);
        int headerIconColor = appTheme.parseColor(appTheme.getTextStyle(appTheme.header.getTextStyle()).getColor());
        // mutate gives this icon its own drawable state, so the header-colored filter is not
        // shared with other users of the same icon resource.
        Drawable icon = ((ActionMenuItemView) toolbar.findViewById(ResourceIdsPrimary.actionRefresh)).getItemData().getIcon().mutate();
        icon.setColorFilter(headerIconColor, PorterDuff.Mode.SRC_ATOP);

        ProjectStyle projectStyle = appTheme.projectStyle;
        progressBar.getIndeterminateDrawable().setColorFilter(appTheme.parseColor(projectStyle.getLoaderIndicatorColor(), projectStyle.getLoaderIndicatorAlpha()), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected void setupMenu(Toolbar toolbar) {
        toolbar.inflateMenu(MenuIds.refreshDone);
        ((ActionMenuItemView) toolbar.findViewById(ResourceIdsPrimary.actionRefresh)).setOnClickListener(refreshClickListener);
        ((ActionMenuItemView) toolbar.findViewById(ResourceIdsPrimary.actionDone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done reads whatever row the wheel shows; when the adapter returns null for that
                // row no callback is made, but the dialog is still dismissed.
                int selected = BleDeviceDialog.this.wheelView.getSelection();
                BluetoothDevice device = (BluetoothDevice) BleDeviceDialog.this.adapter.getItem(selected);
                if (device != null) {
                    BleDeviceDialog.this.onDeviceSelected(device, selected);
                }
                // dismissAllowingStateLoss lets the dialog close even after the fragment state has
                // been saved.
                BleDeviceDialog.this.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected TextAdapter createAdapter(Context ctx) {
        adapter = new DeviceAdapter();
        return adapter;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(LayoutIds.bleDevicePicker, null);

        wheelView = view.findViewById(ResourceIdsPrimary.wheel);

        Context ctx = inflater.getContext();
        // createAdapter assigns the adapter field itself, so the second call on the next line
        // replaces it again and the field ends up holding the instance the wheel receives.
        adapter = createAdapter(ctx);
        wheelView.setAdapter(createAdapter(ctx));

        emptyText = view.findViewById(ResourceIdsPrimary.textEmpty);
        // Hidden until a scan stops with no results; tapping it restarts the scan like the refresh
        // button.
        emptyText.setVisibility(View.GONE);
        emptyText.setOnClickListener(refreshClickListener);
        progressBar = view.findViewById(ResourceIdsPrimary.progress);

        return view;
    }

    @Override
    protected int getSelectedIndex(TextAdapter adapter) {
        return 0;
    }

    @Override
    protected String getDialogTitle() {
        return getString(ResourceIds.bleDevicesTitle);
    }

    @Override
    protected void onItemSelected(Object item, int position) {
        onDeviceSelected((BluetoothDevice) item, position);
    }

    protected void onDeviceSelected(BluetoothDevice device, int position) {
        // Hosts that do not implement DeviceSelectListener get no notice; the position argument is
        // not passed on.
        if (getActivity() instanceof DeviceSelectListener) {
            DeviceSelectListener deviceSelectListener = (DeviceSelectListener) getActivity();
            deviceSelectListener.onDeviceChosen(device);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state wins over the arguments; both carry the same "type" key, and the chosen
        // bundle is also what super receives.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle == null) {
            scanType = TransportType.BLE_RAW;
        } else {
            // A missing key falls back to BLE_RAW, but a stored name that matches no TransportType
            // constant makes valueOf throw IllegalArgumentException.
            String type = bundle.getString("type", TransportType.BLE_RAW.name());
            scanType = TransportType.valueOf(type);
        }

        scanner = BleScanners.create(getContext(), scanType);

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.clearItems();
        scanner = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning runs only while the fragment is resumed; onResume starts it again with the same
        // listener.
        scanner.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        scanner.start(scanListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", scanType.name());
    }

    private final View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stopping a running scan first makes refresh begin a new scan rather than calling
            // start on one already in progress.
            if (scanner.isScanning()) {
                scanner.stop();
            }
            scanner.start(scanListener);
        }
    };

    private final ScanListener scanListener = new ScanListener() {
        @Override
        public void onStarted() {
            // Every scan start shows the spinner and hides the empty text, even if earlier results
            // are still listed.
            progressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }

        @Override
        public void onStopped() {
            // INVISIBLE keeps the spinner's layout space; the empty text appears only when the
            // adapter holds no devices.
            progressBar.setVisibility(View.INVISIBLE);
            if (adapter.getItemCount() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(int error) {

        }

        @Override
        public void onDeviceFound(BluetoothDevice device, String rssi) {
            ((DeviceAdapter) adapter).addDevice(device, rssi);
            // The first found device hides the spinner.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Implemented by the hosting activity to receive the picked device.
     */
    public interface DeviceSelectListener {

        void onDeviceChosen(BluetoothDevice device);

    }

}
