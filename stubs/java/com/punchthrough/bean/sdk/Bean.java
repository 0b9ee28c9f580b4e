// Stand-in for com.punchthrough.bean.sdk.Bean of the LightBlue Bean Android SDK (Punch Through),
// which no package registry serves. Only the members the app calls. It opens a plain GATT link to
// the Bean's serial characteristic (service a495ff10-..., characteristic a495ff11-...) and passes
// bytes through as they are; the SDK's own serial framing is not reproduced.
package com.punchthrough.bean.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.punchthrough.bean.sdk.message.BeanError;

import java.util.UUID;

public class Bean {
    private static final UUID SERIAL_SERVICE = UUID.fromString("a495ff10-c5b1-4b44-b512-1370f02d74de");
    private static final UUID SERIAL_CHARACTERISTIC = UUID.fromString("a495ff11-c5b1-4b44-b512-1370f02d74de");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic serial;
    private BeanListener listener;
    private boolean connected;

    public Bean(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void connect(Context context, BeanListener listener) {
        this.listener = listener;
        if (gatt != null) {
            gatt.close();
        }
        connected = false;
        gatt = device.connectGatt(context, false, callback);
        if (gatt == null) {
            listener.onConnectionFailed();
        }
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void sendSerialMessage(byte[] value) {
        BluetoothGatt current = gatt;
        BluetoothGattCharacteristic characteristic = serial;
        if (current == null || characteristic == null) {
            return;
        }
        characteristic.setValue(value);
        if (!current.writeCharacteristic(characteristic) && listener != null) {
            listener.onError(BeanError.SERIAL_WRITE_FAILED);
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                serial = null;
                g.close();
                if (g == gatt) {
                    gatt = null;
                }
                if (connected) {
                    connected = false;
                    listener.onDisconnected();
                } else {
                    listener.onConnectionFailed();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERIAL_SERVICE);
            BluetoothGattCharacteristic characteristic =
                    service == null ? null : service.getCharacteristic(SERIAL_CHARACTERISTIC);
            if (status != BluetoothGatt.GATT_SUCCESS || characteristic == null) {
                listener.onError(BeanError.MISSING_SERIAL_SERVICE);
                g.disconnect();
                return;
            }
            serial = characteristic;
            g.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CONFIG);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(config);
            }
            connected = true;
            listener.onConnected();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (SERIAL_CHARACTERISTIC.equals(characteristic.getUuid())) {
                listener.onSerialMessageReceived(characteristic.getValue());
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            listener.onReadRemoteRssi(rssi);
        }
    };
}
