/*
 * Carries the protocol over a GattClient link. onConnect initializes the client once and connects,
 * and outgoing bytes reach the client through a FlowControlledWriter whose wait is released by
 * each write completion. The client's single listener, listenerBroadcaster, forwards every
 * callback to all listeners in the set, including the BleCallback that assembles incoming bytes
 * and reacts to state changes. disconnect either closes the link and forces re-initialization on
 * the next connect, or asks the client to reconnect.
 */
package app.transport;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;

import app.bluetooth.GattClient;
import app.bluetooth.GattListener;
import arrays.ArrayUtils;
import app.profile.DeviceProfile;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BleTransport2 extends BleTransport {

    private final BleCallback gattCallback = new BleCallback();
    /**
     * A concurrent set, so listeners can be added or removed while a broadcast iterates, and
     * adding the same listener twice keeps one entry.
     */
    private Set listeners          = Collections.newSetFromMap(new ConcurrentHashMap());
    /**
     * Cleared by a hard disconnect, so the next onConnect calls init and setListener again.
     */
    private boolean initialized;
    private GattClient bleLink;

    private final GattListener listenerBroadcaster = new GattListener() {

        @Override
        public void onRead(BluetoothGattCharacteristic characteristic) {
            for (Object listener : BleTransport2.this.listeners) {
                ((GattListener) listener).onRead(characteristic);
            }
        }

        @Override
        public void onChanged(BluetoothGattCharacteristic characteristic) {
            for (Object listener : BleTransport2.this.listeners) {
                ((GattListener) listener).onChanged(characteristic);
            }
        }

        @Override
        public void onStateChanged(int state) {
            for (Object listener : BleTransport2.this.listeners) {
                ((GattListener) listener).onStateChanged(state);
            }
        }

        @Override
        public void onWrite(BluetoothGattCharacteristic characteristic) {
            for (Object listener : BleTransport2.this.listeners) {
                ((GattListener) listener).onWrite(characteristic);
            }
        }
    };

    public BleTransport2(int id, CommunicationService service) {
        super(id, service);
        bleLink = new GattClient();
    }

    @Override
    protected void onConnect(Project project, String address) {
        if (!initialized) {
            bleLink.init(this.communicationService);
            bleLink.setListener(listenerBroadcaster);
            initialized = true;
        }

        loggedIn = false;
        running2 = false;

        // For this profile, a fixed series of configuration strings is written without response
        // before connect is called.
        if (bleLink.getProfile() == DeviceProfile.DFROBOT_BLELink) {
            bleLink.writeNoResponse("AT\r\n".getBytes());
            bleLink.writeNoResponse("AT+PASSWORD=".getBytes());
            bleLink.writeNoResponse("DFRobot\r\n".getBytes());
            bleLink.writeNoResponse("AT+CURRUART=".getBytes());
            bleLink.writeNoResponse("115200\r\n".getBytes());
        }

        // The set keeps one entry, so repeated connects don't register the callback twice.
        addListener(gattCallback);
        bleLink.connect(this.communicationService, address);
    }

    @Override
    protected void disconnect(boolean hardDisconnect) {
        clearQueues();
        running2 = false;
        // A hard disconnect removes the callback and closes the link; a soft one keeps both and
        // asks the client to reconnect.
        if (hardDisconnect) {
            initialized = false;
            removeListener(gattCallback);
            bleLink.close();
        } else {
            bleLink.reconnect();
        }
    }

    @Override
    protected void writeBytes(byte[] bytes) {
        if (bleLink == null) {
            return;
        }
        bleLink.write(bytes);
    }

    public void addListener(GattListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GattListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected BaseWriter createWorker() {
        DeviceProfile deviceProfile = bleLink.getProfile();
        // The profile's queue size becomes the minimum interval in ms and its packet size becomes
        // the chunk size; without a profile, 40 ms and 20 bytes are used.
        return new FlowControlledWriter(this,
                deviceProfile == null ? 40 : deviceProfile.getQueueSize(),
                deviceProfile == null ? 20 : deviceProfile.getPacketSize());
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        return bleLink.getDevice();
    }

    private final class BleCallback implements GattListener {

        /**
         * Reused for every parse: clear it, copy in the first five accumulated bytes, then flip so
         * reading starts at byte 0 with limit 5.
         */
        private ByteBuffer buffer = ByteBuffer.allocate(5);
        private byte[] received = new byte[0];

        @Override
        public void onRead(BluetoothGattCharacteristic characteristic) {
            //not used
        }

        @Override
        public void onChanged(BluetoothGattCharacteristic characteristic) {
            logger.debug("onDataChanged: characteristic={}", characteristic.getValue());
            //handle received data
            received = ArrayUtils.concat(received, characteristic.getValue());
            //if we received less than command size - return and wait for rest of the data
            if (received.length < 5) {
                return;
            }

            //now we can parse
            ((Buffer) buffer).clear();
            buffer.put(received, 0, 5);
            ((Buffer) buffer).flip(); //need flip
            // parseAndSend gets the five-byte view plus all accumulated bytes, and whatever it
            // returns becomes the accumulation for the next notification. For example, with
            // notifications of 3 and then 4 bytes, the first waits and the second gives 7 bytes,
            // of which the first five fill buffer.
            received = parseAndSend(buffer, received);
            logger.debug("onDataChanged: parseAndSend result={}", received);
        }

        @Override
        public void onStateChanged(int state) {
            logger.debug("onBluetoothServiceStateChanged: state={}", state);
            // States not listed are ignored, and states 3 and 4 discard partial data so it can't
            // prefix bytes from the next connection.
            switch (state) {
                case 2:
                    sendStatus((short) 3001);
                    break;
                case 3: {
                    buffer   = ByteBuffer.allocate(5);
                    received = new byte[0];
                    break;
                }
                case 4: {
                    buffer   = ByteBuffer.allocate(5);
                    received = new byte[0];
                    if (running2) {
                        requestDevices();
                    }
                    // With running2 set, devices are requested and the link reconnects softly;
                    // otherwise it is closed hard.
                    disconnect(!running2);
                    break;
                }
                case 7:
                    sendStatus((short) 3005);
                    disconnect(true);
                    break;
                case 6:
                    startConnection();
                    break;
            }
        }

        /**
         * Each write completion releases the writer's interval wait; the cast relies on worker
         * holding the writer built by createWorker.
         */
        @Override
        public void onWrite(BluetoothGattCharacteristic characteristic) {
            ((FlowControlledWriter) worker).markReady();
        }

    }
}
