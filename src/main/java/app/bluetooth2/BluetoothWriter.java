/*
 * Serialises queued commands onto the Bluetooth socket on its own thread while the connection's
 * running flag is set. Each outgoing ServerAction is tagged with the next id and handed to the
 * connection before it is written, so that replies can be matched to it. ServerResponse objects go
 * out untagged. Any other queued type produces no bytes and is dropped.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothSocket;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.CommandHelper;
import com.zenbefen.android.model.protocol.ServerResponse;

import app.ids.ZenbefenLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes commands from the connection's action queue and writes them to the serial socket with the
 * 5-byte board header. Runs until the connection stops or a write fails; the reader notices the
 * closed socket.
 */
final class BluetoothWriter implements Runnable {

    private final BluetoothConnection connection;
    private final BluetoothSocket socket;
    private final CommandHelper commandHelper = CommandHelper.get5BytesWithoutTargetHeaderHelper();
    /** Ids start at 1 and are given only to ServerAction commands. */
    private final AtomicInteger nextId = new AtomicInteger(1);

    BluetoothWriter(BluetoothConnection connection, BluetoothSocket socket) {
        this.connection = connection;
        this.socket = socket;
    }

    @Override
    public void run() {
        OutputStream outputStream;
        try {
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            ZenbefenLog.logError("BluetoothWriter", "getOutputStream", e);
            // Without a stream the thread ends at once, and the queue is left undrained.
            return;
        }
        while (connection.running) {
            Object command;
            try {
                // Polling lets the loop see a stopped connection even when nothing is queued.
                command = connection.actionQueue.poll(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // An interrupt ends the writer just as a stopped connection does.
                return;
            }
            if (command == null) {
                continue;
            }
            byte[] bytes = null;
            if (command instanceof ServerAction) {
                ServerAction action = (ServerAction) command;
                action.setId(nextId.getAndIncrement());
                // Registered before the write so that the board's reply can find it.
                connection.addAction(action);
                bytes = commandHelper.getBytes(action);
            } else if (command instanceof ServerResponse) {
                bytes = commandHelper.getBytes((ServerResponse) command);
            }
            if (bytes == null) {
                continue;
            }
            connection.logger.debug("write: {} data={}", command, bytes);
            try {
                outputStream.write(bytes);
                // Each command is flushed on its own, so a failure stops at the first command that
                // could not be sent.
                outputStream.flush();
            } catch (IOException e) {
                ZenbefenLog.logError("BluetoothWriter", "write", e);
                // Any IO error ends the writer, and commands still queued stay unsent.
                return;
            }
        }
    }
}
