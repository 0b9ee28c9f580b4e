/*
 * Opens an RFCOMM socket to the connection's device and reads its framed stream until the
 * connection stops running. Each frame is a 5-byte header (one-byte action id, two-byte message
 * id, two-byte length or response code) followed by the body. Decoded frames are handed to
 * BluetoothConnection's processMessage or onResponse. The reader runs on the connection's
 * executor, and createCloseTask lets the connection close the socket from another thread. Every
 * exit after the device lookup closes the streams, may report a status, and calls
 * onConnectionClosed, which decides whether to reconnect.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.MessageBase;
import com.zenbefen.android.model.protocol.Response;

import app.util.BufferIO;
import app.util.IOUtils;

import app.dispatch.IdRangeCheck;
import app.dispatch.ResponseListener;

import app.ids.ZenbefenLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.UUID;

import javax.net.ssl.SSLException;

final class BluetoothReader implements Runnable {

    /**
     * Frames whose action id and length fail this check are treated as a broken stream.
     */
    private final IdRangeCheck frameValidator = new IdRangeCheck(32767);
    /**
     * Snapshotted at construction, so each reader keeps the project and target it was started with
     * even if the connection changes them later.
     */
    private final int connectionId;
    private final int projectId;
    private final int targetId;
    private final String deviceAddress;
    private final UUID serviceUuid;
    private BluetoothConnection connection;
    private BluetoothSocket socket;

    BluetoothReader(BluetoothConnection connection, String deviceAddress, UUID serviceUuid) {
        this.connection = connection;
        this.connectionId = connection.getIndex();
        this.projectId = connection.getProjectId2();
        this.targetId = connection.getTargetId();
        this.deviceAddress = deviceAddress;
        this.serviceUuid = serviceUuid;
    }

    /**
     * Action id 0 marks a response: the third field is then a response code, and no body follows.
     */
    private void parseAndSend(ByteBuffer byteBuffer, DataInputStream inputStream)
            throws IOException {

        short actionId = BufferIO.readUnsignedByte(byteBuffer);
        int messageId = BufferIO.readUnsignedShort(byteBuffer);
        int length = BufferIO.readUnsignedShort(byteBuffer);

        connection.logger.debug("parseAndSend: actionId={} messageId={} codeOrLength={} data={}",
                actionId, messageId, length, byteBuffer.array());

        if (actionId == 0) {
            connection.onResponse(Response.obtain(messageId, length));
        } else {
            // The body is read fully before the switch, so frames with ids not listed below are
            // consumed and dropped and the stream stays aligned on headers.
            if (frameValidator.isInRange(actionId, length)) {
                byte[] data = new byte[length];
                inputStream.readFully(data);

                switch (actionId) {
                    case 2:
                    case 6:
                    case 17:
                    case 29: {
                        // Login, ping and internal frames are passed on with the raw body.
                        String bodyString = new String(data);
                        connection.processMessage(actionId, MessageBase.obtain(actionId, messageId, bodyString));
                        break;
                    }
                    case 20:
                    case 25: {
                        String bodyString = new String(data);
                        // Example: action id 20, message id 7, length 3. The 3 body bytes are
                        // prefixed with the project/target pair, and the frame is passed on only
                        // if verify accepts the result.
                        String createdBody = HardwareMessage.create(new String[] {
                                HardwareMessage.createTargetPair(projectId, targetId), bodyString });
                        if (HardwareMessage.verify(createdBody)) {
                            connection.processMessage(actionId, MessageBase.obtain(actionId, messageId, createdBody));
                        }
                        break;
                    }
                    case 19:
                        String bodyString = new String(data);
                        String createdBody = HardwareMessage.create(new String[] {
                                HardwareMessage.createTargetPair(projectId, targetId), bodyString });
                        // Same prefixing as above, but checked with verify(..., 4).
                        if (HardwareMessage.verify(createdBody, 4)) {
                            connection.processMessage(actionId, MessageBase.obtain(actionId, messageId, createdBody));
                        }
                        break;
                    case 12:
                    case 13:
                    case 14: {
                        // These ids are prefixed with the target pair and passed on without
                        // verification.
                        bodyString = new String(data);
                        createdBody = HardwareMessage.create(new String[] {
                                HardwareMessage.createTargetPair(projectId, targetId), bodyString });
                        connection.processMessage(actionId, MessageBase.obtain(actionId, messageId, createdBody));
                        break;
                    }
                }
            } else {
                // A failed check calls onConnectionClosed, which clears running when it was set,
                // so the read loop stops on its next pass.
                connection.onConnectionClosed();
            }
        }
    }

    /**
     * Closing the socket from another thread ends this reader's I/O; shutdownExecutor submits this
     * task before stopping the executor.
     */
    Runnable createCloseTask() {
        return new Runnable() {
            @Override
            public void run() {
                IOUtils.closeStream(socket);
            }
        };
    }

    /**
     * Without an adapter or a device, a status is reported and the method returns early, skipping
     * the cleanup below.
     */
    @Override
    public void run() {
        ResponseListener responseListener = connection.getEventListener();
        BluetoothDevice device;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            responseListener.onDataChanged(connectionId, 2, 3006);
            return;
        }

        device = bluetoothAdapter.getRemoteDevice(deviceAddress);
        if (device == null) {
            responseListener.onDataChanged(connectionId, 2, 3100);
            return;
        }

        InputStream inputStream = null;
        DataInputStream dataInputStream = null;

        boolean isTimeoutError = false;
        boolean streamEnded = false;
        boolean isError = false;

        try {
            // A secure socket is tried first; if its connect fails, one insecure socket is tried,
            // and that failure propagates to the catch blocks.
            socket = device.createRfcommSocketToServiceRecord(serviceUuid);
            try {
                socket.connect();
            } catch (IOException e) {
                ZenbefenLog.logError("BluetoothReader", "connect", e);
                // Secure connection failed: retry with an insecure socket
                try {
                    socket = device.createInsecureRfcommSocketToServiceRecord(serviceUuid);
                } catch (Exception ex) {
                    ZenbefenLog.logError("BluetoothReader", "connect reflexion", ex);
                    throw ex;
                }
                socket.connect();
            }

            // Called before the streams are opened so that the writer and the login scheduling
            // start as soon as the link is up.
            connection.onSocketConnected(socket);
            inputStream = socket.getInputStream();
            dataInputStream = new DataInputStream(inputStream);

            // The header may arrive in pieces: read keeps the byte count across iterations, and
            // parsing happens only once all 5 bytes are in.
            final byte[] headerBuffer = new byte[5];
            int read = 0;
            ByteBuffer byteBuffer = ByteBuffer.allocate(headerBuffer.length);

            while (connection.running) {
                // Polling available() with a 10 ms sleep keeps the loop from blocking, so a
                // cleared running flag ends it quickly. An interrupt is ignored because only
                // running controls the loop.
                if (dataInputStream.available() > 0) {
                    int readBytes = dataInputStream.read(headerBuffer, read, headerBuffer.length - read);
                    if (readBytes == -1) {
                        break;
                    }
                    read += readBytes;

                    if (read == headerBuffer.length) {
                        read = 0;

                        ((Buffer) byteBuffer).clear();
                        byteBuffer.put(headerBuffer);
                        ((Buffer) byteBuffer).flip();

                        parseAndSend(byteBuffer, dataInputStream);
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // Set only when the loop exits without an exception, whether running was cleared or
            // the stream returned -1.
            streamEnded = true;
        } catch (SSLException e) {
            e.printStackTrace();
            if (e.getMessage().contains("Broken pipe") || e.getMessage().contains("Connection timed out")) {
                ZenbefenLog.logError("BluetoothReader", "BT Socket connection problem.", e);
            } else {
                ZenbefenLog.logError("BluetoothReader", "Error working with reading ssl socket.", e);
            }

            if (connection.running) {
                responseListener.onDataChanged(connectionId, 2, 3006);
            }
        } catch (IOException e) {
            ZenbefenLog.logError("BluetoothReader", "BT Socket reading exception.", e);
            if (e instanceof SocketTimeoutException) {
                isTimeoutError = true;
            } else if (connection.running) {
                responseListener.onDataChanged(connectionId, 2, 3006);
            }
        } catch (Exception e) {
            ZenbefenLog.logError("BluetoothReader", "BT Socket reading exception.", e);
        } finally {
            IOUtils.closeStream(inputStream);
            IOUtils.closeStream(dataInputStream);
            IOUtils.closeStream(socket);
            // Running still set at exit means the stop was not requested. One status is reported
            // for an ended stream and another for a timeout before onConnectionClosed runs.
            isError = connection.running;
            if (isError && streamEnded) {
                responseListener.onDataChanged(connectionId, 2, 3008);
            } else if (isError && isTimeoutError) {
                responseListener.onDataChanged(connectionId, 2, 3007);
            }
            connection.onConnectionClosed();
        }
        // The connection reference is dropped so that this finished reader holds no reference to
        // it.
        connection = null;
    }

}
