/*
 * Callbacks a BleScanner reports: found devices, scan errors, start and stop.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface ScanListener {
    void onDeviceFound(BluetoothDevice device, String name);

    void onError(int code);

    void onStarted();

    void onStopped();
}
