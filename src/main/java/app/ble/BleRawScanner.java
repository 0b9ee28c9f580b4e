/*
 * Turns the system's Bluetooth discovery broadcasts into listener calls. A caller registers the
 * receiver with a context, then calls start and stop. Every callback except one comes from the
 * broadcast receiver, so the listener hears nothing while unregistered. The exception is start,
 * which calls onStopped directly when discovery cannot begin.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Bluetooth device discovery for a picker: register with a context, then start and stop scans;
 * the listener hears when a scan starts, each device found (with its advertised name and signal
 * strength) and when the scan ends.
 */
public class BleRawScanner {

    public interface BleRawListener {
        void onStarted();

        /**
         * The second argument is filled from the broadcast's EXTRA_NAME and may be null. rssi is
         * Short.MIN_VALUE when the broadcast carried no strength.
         */
        void onDeviceFound(BluetoothDevice device, String scanRecord, short rssi);

        void onStopped();
    }

    private final BleRawListener listener;
    /**
     * Guards register and unregister, so the receiver is added at most once and never removed
     * twice.
     */
    private boolean registered = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A found broadcast without a device is dropped rather than passed on as null.
                if (device != null) {
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    listener.onDeviceFound(device, intent.getStringExtra(BluetoothDevice.EXTRA_NAME), rssi);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                listener.onStarted();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                listener.onStopped();
            }
        }
    };

    public BleRawScanner(BleRawListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered without a handler, so onReceive and every listener call run on the main
        // thread.
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * Without a Bluetooth adapter, or with Bluetooth off, the scan ends at once.
     */
    @SuppressWarnings("MissingPermission")
    public void start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The conditions short-circuit, so startDiscovery is tried only on an enabled adapter. A
        // false return also reports a stop, and the listener then sees onStopped without a
        // matching onStarted.
        if (adapter == null || !adapter.isEnabled() || !adapter.startDiscovery()) {
            listener.onStopped();
        }
    }

    @SuppressWarnings("MissingPermission")
    public void stop() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            // No listener call is made here. onStopped follows from the finished broadcast, and
            // only while the receiver is registered.
            adapter.cancelDiscovery();
        }
    }
}
