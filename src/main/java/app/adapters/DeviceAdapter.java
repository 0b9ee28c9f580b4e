/*
 * Keeps one wheel row per Bluetooth address. The constructor's Formatter labels a row with the
 * device name, or with the address when the name is null or empty. addDevice scans the current
 * rows in order and replaces the first row with the same address, or appends a row when none
 * matches.
 */
package app.adapters;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import app.ui.list.TextAdapter;

/**
 * Wheel of Bluetooth devices found by a scan, one row per device address, shown by name (or by
 * address when the device reports no name).
 */
public class DeviceAdapter extends TextAdapter {

    public DeviceAdapter() {
        super(new Formatter() {
            @Override
            public String format(Object item) {
                BluetoothDevice device = (BluetoothDevice) item;
                String name = device.getName();
                return TextUtils.isEmpty(name) ? device.getAddress() : name;
            }
        });
    }

    /**
     * A device seen again (same address) keeps its row; the scan detail is not shown.
     */
    public void addDevice(BluetoothDevice device, String detail) {
        // Null items are skipped. Replacing keeps the row's position, so seeing a device again
        // does not reorder the wheel.
        for (int i = 0, count = getItemCount(); i < count; i++) {
            BluetoothDevice known = (BluetoothDevice) getItem(i);
            if (known != null && TextUtils.equals(known.getAddress(), device.getAddress())) {
                replaceItem(device, i);
                return;
            }
        }
        addItem(device);
    }
}
