/*
 * Receives GattClient events: characteristic reads, notifications, writes and numeric connection
 * states.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

public interface GattListener {
    void onRead(BluetoothGattCharacteristic characteristic);

    void onChanged(BluetoothGattCharacteristic characteristic);

    void onStateChanged(int state);

    void onWrite(BluetoothGattCharacteristic characteristic);

}
