/*
 * Stand-in for a BLE board (a Nordic UART module running the device side of the app's protocol).
 * Its firmware is Board; it lives on Robolectric's Bluetooth shadows: it advertises through ShadowBluetoothLeScanner,
 * takes the GATT connection the app opens (ShadowBluetoothGatt), reads what the app writes to its
 * TX characteristic and answers through notifications on its RX characteristic.
 */
package stubs.boards;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class BleBoard extends Board {

    private static final UUID UART = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID TO_APP = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID FROM_APP = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String name;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothGattCharacteristic toApp;
    private final BluetoothGattService uart;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    public BleBoard(String address, String name, String token) {
        super(token);
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        uart = new BluetoothGattService(UART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic fromApp = new BluetoothGattCharacteristic(FROM_APP,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        toApp = new BluetoothGattCharacteristic(TO_APP, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        toApp.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(fromApp);
        uart.addCharacteristic(toApp);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    /** One advertisement of its name and UART service, heard by the scans that run. */
    public void advertise() throws Exception {
        ByteBuffer ad = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        ad.put((byte) 2).put((byte) 0x01).put((byte) 0x06);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ad.put((byte) (nameBytes.length + 1)).put((byte) 0x09).put(nameBytes);
        ad.put((byte) 17).put((byte) 0x07);
        ad.putLong(UART.getLeastSignificantBits()).putLong(UART.getMostSignificantBits());
        byte[] bytes = new byte[ad.position()];
        ad.flip();
        ad.get(bytes);
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, bytes);
        ScanResult result = new ScanResult(device, record, -50, System.nanoTime());
        // Robolectric's scanner hands stored results only to scans whose filters match, and this app
        // scans with none: the advertisement goes to each running scan directly.
        for (ScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private void onConnect(BluetoothGatt gatt) {
        this.gatt = gatt;
        app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new Wire());
        shadowOf(gatt).addDiscoverableService(uart);
        // the radio link comes up a moment later
        main.post(() -> shadowOf(gatt).notifyConnection(device.getAddress()));
    }

    /** A notification on the RX characteristic, delivered on the main thread like the system's binder callbacks. */
    @Override
    void transmit(byte[] bytes) {
        main.post(() -> {
            toApp.setValue(bytes);
            app.onCharacteristicChanged(gatt, toApp);
        });
    }

    /** Sits between the GATT and the app's callback, and hears the writes the app makes. */
    private final class Wire extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onBytes(characteristic.getValue(), characteristic.getValue().length);
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }
    }
}
