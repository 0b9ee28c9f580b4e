/*
 * Lists nearby Bluetooth devices found by a BleRawScanner and reports the picked one to a hosting
 * activity that implements DeviceChosenListener. The scanner is built in onCreateDialog around
 * rawScanListener. It is registered with the context and started in onResume, then stopped and
 * unregistered in onPause. Found devices flow through the listener into a DeviceAdapter, while the
 * same callbacks toggle the spinner and the empty-list text.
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
import app.ids.LayoutIds;
import app.ids.MenuIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.ui.list.TextAdapter;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.adapters.DeviceAdapter;
import app.ble.BleRawScanner;

public class BleScanDialog extends BaseDialogFragment {

    @Override
    protected void applyTheme(View view, AppTheme appTheme) {
        super.applyTheme(view, appTheme);

        ThemedTextView.applyTextStyle(emptyText, appTheme, appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle()));

        // Expects setupMenu to have inflated the refresh item already; the icon is mutated so the
        // tint stays local to this drawable.
        Toolbar toolbar = view.findViewById(ResourceIdsPrimary.toolbar);
        int headerIconColor = appTheme.parseColor(appTheme.getTextStyle(appTheme.header.getTextStyle()).getColor());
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
                int selected = BleScanDialog.this.wheelView.getSelection();
                // A null item for the wheel's row skips the callback, yet Done always dismisses
                // the dialog.
                BluetoothDevice device = (BluetoothDevice) BleScanDialog.this.adapter.getItem(selected);
                if (device != null) {
                    BleScanDialog.this.onDeviceSelected(device, selected);
                }
                BleScanDialog.this.dismissAllowingStateLoss();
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
        // Because createAdapter reassigns the adapter field, the field ends up holding the same
        // instance the next line hands to the wheel.
        adapter = createAdapter(ctx);
        wheelView.setAdapter(createAdapter(ctx));

        emptyText = view.findViewById(ResourceIdsPrimary.textEmpty);
        emptyText.setText(ResourceIds.bleScanEmpty);
        emptyText.setVisibility(View.GONE);
        // Tapping the empty text restarts the scan, the same as the refresh button.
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
        return getString(ResourceIds.bleScanTitle);
    }

    @Override
    protected void onItemSelected(Object item, int position) {
        onDeviceSelected((BluetoothDevice) item, position);
    }

    protected void onDeviceSelected(BluetoothDevice device, int position) {
        if (getActivity() instanceof DeviceChosenListener) {
            DeviceChosenListener deviceChosenListener = (DeviceChosenListener) getActivity();
            deviceChosenListener.onDeviceChosen(device);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // rawScanListener is a field initializer, so it already exists when the scanner is built
        // here; a new scanner is made each time the dialog is created.
        rawScanner = new BleRawScanner(rawScanListener);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.clearItems();
        // onPause, onResume and refresh all dereference rawScanner, so they rely on running
        // between onCreateDialog and this point.
        rawScanner = null;
    }

    private TextView emptyText;
    private ProgressBar progressBar;
    private BleRawScanner rawScanner;

    @Override
    public void onPause() {
        super.onPause();
        // Stops before unregistering, mirroring onResume, which registers before starting.
        rawScanner.stop();
        rawScanner.unregister(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        rawScanner.register(getContext());
        rawScanner.start();

        // The spinner shows at once only when nothing has been found yet; with existing results
        // the list and indicators stay as they were.
        if (adapter.getItemCount() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    private final View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Refresh always stops and restarts, whether or not a scan is running.
            rawScanner.stop();
            rawScanner.start();
        }
    };

    private BleRawScanner.BleRawListener rawScanListener = new BleRawScanner.BleRawListener() {
        @Override
        public void onStopped() {
            // INVISIBLE keeps the spinner's layout space; the empty text shows only if the adapter
            // holds no devices.
            progressBar.setVisibility(View.INVISIBLE);
            if (adapter.getItemCount() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            }
        }

        // The scan record string is what the adapter receives with the device, and the first
        // result hides the spinner.
        @Override
        public void onDeviceFound(BluetoothDevice device, String scanRecord, short rssi) {
            ((DeviceAdapter) adapter).addDevice(device, scanRecord);
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onStarted() {
            progressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    };

    /**
     * The hosting activity implements this to receive the chosen device; other hosts get no
     * callback.
     */
    public interface DeviceChosenListener {

        void onDeviceChosen(BluetoothDevice device);

    }

}
