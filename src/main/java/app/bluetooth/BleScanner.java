/*
 * Base for Bluetooth LE scanners that report only devices advertising a UART service of the
 * requested transport type. start checks that Bluetooth is on, stores the listener, schedules an
 * automatic stop and asks the subclass to begin scanning. The subclass feeds each result to
 * notifyDevice, which filters by service UUID before calling the listener. stop cancels the
 * pending timeout, tells the listener once and releases it, then asks the subclass to end the
 * scan.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;

import app.profile.DeviceProfile;
import app.profile.TransportType;

public abstract class BleScanner {
    BluetoothAdapter adapter;
    /**
     * Filled once in the constructor with the UART UUID of every DeviceProfile whose type matches
     * the transport; advertised ParcelUuids are matched against it with equals.
     */
    private final ArrayList uuids = new ArrayList();
    private boolean scanning = false;
    ScanListener listener;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the scanner, so the
     * timeout's stop call runs on that thread.
     */
    private final Handler handler = new Handler();
    private Runnable timeoutTask;


    public BleScanner(Context c, TransportType transportType) {
        BluetoothManager bluetoothManager = (BluetoothManager) c.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            this.adapter = bluetoothManager.getAdapter();
        }

        for (DeviceProfile profile : DeviceProfile.values()) {
            if (profile.getType() == transportType) {
                uuids.add(new ParcelUuid(profile.getUartUuid()));
            }
        }
    }

    /**
     * Created lazily and then reused, so the instance that start posts is the same one that stop
     * removes.
     */
    private Runnable timeoutRunnable() {
        if (timeoutTask == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            };
        }
        return timeoutTask;
    }

    private boolean isBluetoothOff() {
        return adapter == null || !adapter.isEnabled();
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * A device whose advertisement lists no service UUIDs (null or empty) is passed on unfiltered;
     * one that lists some is passed on only if at least one of them is in uuids.
     */
    void notifyDevice(BluetoothDevice device, String name, List serviceIds) {
        if (serviceIds != null && !serviceIds.isEmpty()) {
            boolean foundService = false;
            for (Object _uuid : serviceIds) {
                ParcelUuid uuid = (ParcelUuid) _uuid;
                if (uuids.contains(uuid)) {
                    foundService = true;
                    break;
                }
            }
            if (!foundService) {
                return;
            }
        }
        // Notify client
        if (listener != null) {
            listener.onDeviceFound(device, name);
        }
    }

    public void start(ScanListener listener) {
        // With no adapter, or with Bluetooth disabled, start returns without storing the listener
        // or calling onStarted.
        if (isBluetoothOff()) {
            return;
        }
        this.listener = listener;
        if (this.listener != null) {
            this.listener.onStarted();
        }
        scanning = true;
        // Stops scanning after 10 seconds
        handler.postDelayed(timeoutRunnable(), 10_000L);
        startScan();
    }

    public void stop() {
        // The listener is cleared after onStopped, so a second stop call does not notify again.
        scanning = false;
        if (timeoutTask!= null) {
            handler.removeCallbacks(timeoutTask);
        }
        if (listener !=null) {
            listener.onStopped();
            listener = null;
        }
        // The platform scan is stopped only while Bluetooth is still on, but the flag, timeout and
        // listener are reset either way.
        if (isBluetoothOff()) {
            return;
        }
        stopScan();
    }

    abstract void startScan();

    abstract void stopScan();
}
