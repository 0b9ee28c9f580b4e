/*
 * Carries the protocol over the LightBlue Bean SDK. onConnect builds a Bean for the given address
 * and connects it with listener4, outgoing bytes are sent as serial messages, and a
 * LightBlueBeanWriter paces them. listener4 assembles incoming serial bytes the same way
 * BleTransport2 does. It maps connect, disconnect and failure events to startConnection, status
 * updates and device requests. A connection is attempted only when the project holds a device
 * whose board type marks it as a Bean.
 */
package app.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import arrays.ArrayUtils;

import com.punchthrough.bean.sdk.Bean;
import com.punchthrough.bean.sdk.BeanListener;
import com.punchthrough.bean.sdk.message.BeanError;
import com.punchthrough.bean.sdk.message.ScratchBank;

/**
 * Support for LightBlue Bean transport
 */
public class LightBlueBeanTransport extends BleTransport {

    private Bean beanConnection;

    /**
     * True if any device's board type starts with the Bean prefix; devices with a null board type
     * are skipped, and an empty device list gives false.
     */
    public static boolean hasBeanDevice(Project project) {
        for (Device device : project.getDevices()) {
            String boardType = device.getBoardType();
            if (boardType != null && boardType.startsWith("LightBlue Bean")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as hasBeanDevice, except the matching device must also have the given id.
     */
    public static boolean hasBeanDeviceWithId(Project project, int deviceId) {
        for (Device device : project.getDevices()) {
            String boardType = device.getBoardType();
            if (device.getId() == deviceId && boardType != null && boardType.startsWith("LightBlue Bean")) {
                return true;
            }
        }
        return false;
    }

    public LightBlueBeanTransport(int id, CommunicationService service) {
        super(id, service);
    }

    @Override
    protected int getPingInterval() {
        return 15 * 1000; //every 15 sec
    }

    @Override
    protected int getInitialDelay() {
        return 1000;
    }

    @Override
    protected void onConnect(Project project, String address) {
        // Without a Bean device, no connection is attempted and status 3005 is reported.
        if (!hasBeanDevice(project)) {
            sendStatus((short) 3005);
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice bean = bluetoothAdapter.getRemoteDevice(address);

        // A new Bean is built on every connect and replaces any earlier one.
        beanConnection = new Bean(bean);
        beanConnection.connect(communicationService.getBaseContext(), listener4);
        // Status 3001 is sent as soon as connect() returns, not from a connection callback.
        sendStatus((short) 3001);
    }

    @Override
    protected void disconnect(boolean hardDisconnect) {
        // A NullPointerException from disconnect() is swallowed so that the queues still get cleared.
        if (beanConnection != null) {
            try {
                beanConnection.disconnect();
            } catch (NullPointerException npe) {
                //ignored
            }
        }
        clearQueues();
        // A hard disconnect drops the connection, and later writes are ignored. A soft one calls
        // connect() again on the same connection with the same listener.
        if (hardDisconnect) {
            beanConnection = null;
        } else {
            if (beanConnection != null) {
                beanConnection.connect(communicationService.getBaseContext(), listener4);
            }
        }
    }

    @Override
    protected void writeBytes(byte[] bytes) {
        if (beanConnection == null) {
            return;
        }
        beanConnection.sendSerialMessage(bytes);
    }

    @Override
    protected BaseWriter createWorker() {
        return new LightBlueBeanWriter(this);
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        // Null before the first connect and after a hard disconnect.
        return beanConnection != null ? beanConnection.getDevice() : null;
    }

    /**
     * Created with the instance, so it exists before any onConnect uses it, and the same listener
     * serves every Bean built later.
     */
    private final BeanListener listener4 = new BeanListener() {

        private ByteBuffer buffer = ByteBuffer.allocate(5);
        private byte[] received = new byte[0];

        @Override
        public void onDisconnected() {
            logger.debug("LightBlueBeanTransport.onDisconnected: isConnected={}", running2);
            // Devices are requested only if running2 was set, and running2 is cleared right after,
            // so a second disconnect event requests nothing.
            if (running2) {
                requestDevices();
            }
            running2 = false;

            buffer   = ByteBuffer.allocate(5);
            received = new byte[0];

            sendStatus((short) 3003);
        }

        @Override
        public void onConnected() {
            buffer   = ByteBuffer.allocate(5);
            received = new byte[0];
            startConnection();
            logger.debug("LightBlueBeanTransport.onConnected");
        }

        @Override
        public void onReadRemoteRssi(int arg0) {
            //unused
        }

        // Handled like onDisconnected, except the partial-data buffers are kept.
        @Override
        public void onConnectionFailed() {
            logger.debug("LightBlueBeanTransport.onConnectionFailed: isConnected={}", running2);
            if (running2) {
                requestDevices();
            }
            running2 = false;
            sendStatus((short) 3003);
        }

        @Override
        public void onSerialMessageReceived(byte[] message) {
            logger.debug("LightBlueBeanTransport.onSerialMessageReceived: message={}", message);
            //handle received data
            received = ArrayUtils.concat(received, message);
            //if we received less than command size - return and wait for rest of the data
            if (received.length < 5) {
                return;
            }

            //now we can parse
            ((Buffer) buffer).clear();
            buffer.put(received, 0, 5);
            ((Buffer) buffer).flip(); //need flip
            // As in BleTransport2, parseAndSend's result replaces the accumulation, and each
            // message triggers at most one parse.
            received = parseAndSend(buffer, received);
        }

        @Override
        public void onScratchValueChanged(ScratchBank beanData, byte[] strength) {
            //no op
        }

        // Errors are only logged; no state or status changes.
        @Override
        public void onError(BeanError error) {
            logger.debug("LightBlueBeanTransport.onError: error={}", error);
        }
    };
}
