/*
 * Implements scanning on the platform BluetoothLeScanner in balanced mode. Results flow through a
 * ScanResultForwarder into notifyDevice, which does the service filtering, and scan failures go to
 * the current listener's onError.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.profile.TransportType;

/**
 * Scanner based on {@link BluetoothLeScanner}.
 */

public class LeScanner extends BleScanner {

    private BluetoothLeScanner scanner;

    private ScanResultForwarder callback;


    public LeScanner(Context c, TransportType type) {
        super(c, type);
    }

    @Override
    void startScan() {
        if (adapter == null) {
            return;
        }
        // Looked up again on every start, then kept so that stopScan can use it.
        scanner = adapter.getBluetoothLeScanner();
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build();
        // With an empty filter list every advertisement is delivered, and filtering by UUID
        // happens in notifyDevice.
        List<ScanFilter> filters = new ArrayList<>();

        // One callback is created and reused, because the platform stops a scan by the same
        // callback instance it was started with.
        if (callback == null) {
            callback = new ScanResultForwarder(new ScanResultForwarder.ForwardListener() {
                @Override
                public void onDevice(BluetoothDevice device, ScanRecord record) {
                    notifyDevice(device, record.getDeviceName(), record.getServiceUuids());
                }

                @Override
                public void onFailed(int code) {
                    // The listener may already have been cleared by stop, in which case a late
                    // failure is dropped.
                    if (listener != null) {
                        listener.onError(code);
                    }
                }
            });
        }

        scanner.startScan(filters, settings, callback);
    }

    @Override
    void stopScan() {
        // There is nothing to stop if startScan never ran.
        if (adapter == null || scanner == null || callback == null) {
            return;
        }
        scanner.stopScan(callback);
    }
}
