/*
 * Stand-in for a classic Bluetooth board (an HC-05 style serial module running Board's firmware).
 * It lives on Robolectric's Bluetooth shadows: discovery finds it through the system's
 * ACTION_FOUND broadcast, and it talks over the RFCOMM socket the app opens to it
 * (ShadowBluetoothSocket's streams).
 */
package stubs.boards;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SerialBoard extends Board {

    private final BluetoothDevice device;
    private final String name;
    private volatile OutputStream toApp;

    public SerialBoard(String address, String name, String token) {
        super(token);
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
    }

    /** Answers a running discovery, as the system reports a device it found. */
    public void announce(Context context) {
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_NAME, name)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
    }

    /** Takes the RFCOMM socket the app opened to this board and serves it on its own thread. */
    public void accept(BluetoothSocket socket) {
        toApp = shadowOf(socket).getInputStreamFeeder();
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[256];
            try {
                for (int count; (count = fromApp.read(buffer)) > 0; ) {
                    onBytes(buffer, count);
                }
            } catch (IOException closed) {
                // the app closed the socket
            }
        }, "serial-board");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    void transmit(byte[] bytes) {
        try {
            toApp.write(bytes);
            toApp.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
