/*
 * Manages one GATT connection to a device chosen by address and lets callers write to it. init
 * fetches the adapter and must run before connect. After connect opens the link, the callback
 * object drives state: on connection it starts service discovery. Discovery then picks the first
 * service a DeviceProfile recognises, wires that service's transmit and optional extra
 * characteristics, enables notifications on its receive characteristic when present, and reports
 * state 6. Each state change, read, write and notification goes to the single GattListener, and
 * close releases both the link and the adapter, so init is needed again before another connect.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.UUID;

import org.slf4j.Logger;

import app.ids.AppLog;
import app.profile.DeviceProfile;

public class GattClient {

    private static final Logger LOG = AppLog.provider().getLogger(GattClient.class);

    /**
     * Standard Bluetooth Client Characteristic Configuration descriptor; writing it on the receive
     * characteristic asks the peer to send notifications.
     */
    private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    /**
     * Transmit characteristic of the matched profile, set during discovery; write returns false
     * until then.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Set only when the matched profile has an extra UUID; writeNoResponse does nothing while it
     * is null.
     */
    private BluetoothGattCharacteristic noResponseCharacteristic;

    private GattListener listener;

    private int state;
    /**
     * Only ever set to true, so the high-priority request in setState happens at most once per
     * instance.
     */
    private boolean notificationsEnabled;
    /**
     * Overwritten for every service examined during discovery, so it ends up null when no service
     * matched.
     */
    private DeviceProfile profile;

    public void init(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            this.adapter = bluetoothManager.getAdapter();
        }
        this.state = BluetoothProfile.STATE_DISCONNECTED;
    }

    public void connect(Context context, String address) {
        // Before init, or after close, connect does nothing and reports no state.
        if (this.adapter == null) {
            return;
        }
        setState(2);
        // Any previous GATT object is closed first, so two connections do not stay open at once.
        if (gatt != null) {
            gatt.close();
        }
        device = adapter.getRemoteDevice(address);
        // autoConnect false makes a direct connection attempt; the results arrive through
        // gattCallback.
        gatt = device.connectGatt(context, false, gattCallback);
        LOG.debug("connect: {}", address);
    }

    public void disconnect() {
        if (gatt != null) {
            LOG.debug("disconnect");
            // Only drops the link; the GATT object is kept so reconnect can reuse it, and close is
            // what frees it.
            gatt.disconnect();
        }
        this.device = null;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public DeviceProfile getProfile() {
        return profile;
    }

    public void reconnect() {
        if (gatt != null) {
            LOG.debug("reconnect");
            // Reconnects through the existing GATT object; does nothing if connect was never
            // called or if close has run.
            gatt.connect();
        }
    }

    public void close() {
        disconnect();
        if (gatt != null) {
            LOG.debug("close");
            try {
                // A NullPointerException from the platform close is logged instead of thrown, and
                // the fields below are cleared either way.
                gatt.close();
            } catch (NullPointerException e) {
                AppLog.logError("BLE", "gatt.close", e);
            }
        }
        gatt = null;
        this.adapter = null;
    }

    public void setListener(GattListener listener) {
        this.listener = listener;
    }

    public boolean write(byte[] data) {
        // Returns false until discovery has found a transmit characteristic, and after close.
        if (gatt == null || writeCharacteristic == null) {
            return false;
        }
        writeCharacteristic.setValue(data);
        try {
            // The result tells whether the platform accepted the request; completion is reported
            // later through onCharacteristicWrite.
            boolean result = gatt.writeCharacteristic(writeCharacteristic);
            return result;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Returns nothing and silently drops the data when no extra characteristic is available.
     */
    public void writeNoResponse(byte[] data) {
        if (gatt == null || noResponseCharacteristic == null) {
            return;
        }
        noResponseCharacteristic.setValue(data);
        try {
            gatt.writeCharacteristic(noResponseCharacteristic);
        } catch (NullPointerException ignored) {
        }
    }

    private void requestHighPriority() {
        if (gatt != null) {
            LOG.debug("requestHighPriorityConnection");
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }
    }

    /**
     * Synchronized, so updates from connect and from the GATT callback do not interleave; the
     * listener is told only after the field is set.
     */
    private synchronized void setState(int newState) {
        LOG.debug("setState: state={}", newState);
        // State 6: services discovered and characteristics ready
        if (newState == 6 && !notificationsEnabled) {
            requestHighPriority();
            this.notificationsEnabled = true;
        }

        this.state = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LOG.debug("onConnectionStateChange: status={} newState={}", status, newState);
            // status is logged but does not affect the outcome; only the connected and
            // disconnected states are acted on.
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    setState(3);
                    // Discovery starts right after connecting, and its outcome arrives in
                    // onServicesDiscovered.
                    gatt.discoverServices();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    setState(4);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            LOG.debug("onServicesDiscovered: status={}", status);
            // After a failed discovery no state is reported, so the listener keeps the last state
            // it received.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothGattService service : gatt.getServices()) {
                    // The first service a profile recognises wins; the return below skips the
                    // remaining services.
                    profile = DeviceProfile.fromService(service);
                    if (profile != null) {
                        writeCharacteristic = service.getCharacteristic(profile.getTxUuid());

                        BluetoothGattCharacteristic receivingCharacteristic = service.getCharacteristic(profile.getRxUuid());
                        // Both the local notification setting and the descriptor write are needed
                        // before onCharacteristicChanged fires for this characteristic.
                        if (receivingCharacteristic != null) {
                            // Enable the notification of incoming messages
                            gatt.setCharacteristicNotification(receivingCharacteristic, true);

                            // Configure CCC (Client Characteristic Configuration)
                            BluetoothGattDescriptor config = receivingCharacteristic.getDescriptor(CCC_UUID);
                            if (config != null) {
                                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                gatt.writeDescriptor(config);
                            }
                        }

                        if (profile.getExtraUuid() != null) {
                            noResponseCharacteristic = service.getCharacteristic(profile.getExtraUuid());
                            noResponseCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        }
                        // Both characteristics use no-response writes, so write and
                        // writeNoResponse differ only in the characteristic they target.
                        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        setState(6);
                        return;
                    }
                }
                // No supported service found
                setState(7);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Neither write nor read status is checked; the listener receives the characteristic
            // whatever the outcome.
            if (listener != null) {
                listener.onWrite(characteristic);
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (listener != null) {
                listener.onChanged(characteristic);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (listener != null) {
                listener.onRead(characteristic);
            }
        }
    };

}
