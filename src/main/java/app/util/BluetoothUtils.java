/*
 * Produces a display label for a Bluetooth device. It prefers the name the device reports and
 * falls back to its hardware address when that name is null or empty.
 */
package app.util;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BluetoothUtils {

    @NonNull
    public static String getDeviceName(@NonNull BluetoothDevice bluetoothDevice) {
        String deviceName = bluetoothDevice.getName();
        if (!TextUtils.isEmpty(deviceName)) {
            return deviceName;
        } else {
            return bluetoothDevice.getAddress();
        }
    }

    /**
     * The fallback order is device name, then a non-empty defaultValue, then the address, so an
     * empty defaultValue behaves like null.
     */
    @NonNull
    public static String getDeviceNameOrDefault(@NonNull BluetoothDevice bluetoothDevice,
                                                @Nullable String defaultValue) {
        String deviceName = bluetoothDevice.getName();
        if (!TextUtils.isEmpty(deviceName)) {
            return deviceName;
        } else if (!TextUtils.isEmpty(defaultValue)) {
            return defaultValue;
        }
        return bluetoothDevice.getAddress();
    }

}
