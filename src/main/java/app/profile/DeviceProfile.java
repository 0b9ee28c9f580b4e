/*
 * Describes each supported kind of Bluetooth serial board: the GATT service and characteristic
 * UUIDs that carry its data, its transport, and the packet and queue sizes used with it. The
 * constructors parse the UUID strings once, when the enum constants are created. fromService then
 * matches a discovered GATT service against the service UUIDs of the BLE_RAW profiles. The getters
 * return the parsed values, and any string passed as null leaves its UUID null.
 */
package app.profile;

import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import java.util.UUID;

public enum DeviceProfile
{
    /**
     * Arguments are the device description, service UUID, rx characteristic, tx characteristic and
     * transport, then packet size and queue size; most profiles use 20 and 40.
     */
    NORDIC_UART("Arduino 101, nRF8001 BLE module, RedBearLab Blend Micro, ...", "6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400003-b5a3-f393-e0a9-e50e24dcca9e", "6e400002-b5a3-f393-e0a9-e50e24dcca9e", TransportType.BLE_RAW, 20, 40),
    REDBEAR_UART("nRF51822, RedBearLab BLE Nano, RedBearLab BLE Mini, ...", "713d0000-503e-4c75-ba94-3148f18d941e", "713d0002-503e-4c75-ba94-3148f18d941e", "713d0003-503e-4c75-ba94-3148f18d941e", TransportType.BLE_RAW, 20, 40),
    SIMBLEE("Sparkfun Simblee, Lilypad Simblee, ...", "0000fe84-0000-1000-8000-00805f9b34fb", "2d30c082-f39f-4ce6-923f-3484ea480596", "2d30c083-f39f-4ce6-923f-3484ea480596", TransportType.BLE_RAW, 20, 40),
    /**
     * This is the only profile that passes an extra UUID, through the eight-argument constructor;
     * its rx and tx are the same characteristic and its packet size is 16.
     */
    DFROBOT_BLELink("BLE-Link, Bluno, ...", "0000dfb0-0000-1000-8000-00805f9b34fb", "0000dfb1-0000-1000-8000-00805f9b34fb", "0000dfb1-0000-1000-8000-00805f9b34fb", TransportType.BLE_RAW, "0000dfb2-0000-1000-8000-00805f9b34fb", 16, 40),
    MICRODUINO("Microduino, mCookie", "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff6-0000-1000-8000-00805f9b34fb", "0000fff6-0000-1000-8000-00805f9b34fb", TransportType.BLE_RAW, 20, 40),
    HM10("HM-10", "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb", TransportType.BLE_RAW, 20, 40),
    RFDUINO("RFDuino BLE", "00002220-0000-1000-8000-00805f9b34fb", "00002221-0000-1000-8000-00805f9b34fb", "00002222-0000-1000-8000-00805f9b34fb", TransportType.BLE_RAW, 20, 40),
    /**
     * Its transport is BLE_LIGHTBLUEBIN, so fromService never returns this profile even when a
     * service UUID matches.
     */
    LIGHTBLUE_BEAN("LightBlue Bean, Bean+", "a495ff10-c5b1-4b44-b512-1370f02d74de", "a495ff11-c5b1-4b44-b512-1370f02d74de", "a495ff11-c5b1-4b44-b512-1370f02d74de", TransportType.BLE_LIGHTBLUEBIN, 20, 60),
    /**
     * All UUIDs stay null here, and the five-argument constructor supplies packet size 20 and
     * queue size 40.
     */
    HC05("HC-05, HC-06, ...", null, null, null, TransportType.BLUETOOTH_SERIAL);

    private final String devices;
    private final int queueSize;
    private final int packetSize;
    private final TransportType type;
    /**
     * These fields are not final because each is assigned only when its string is non-null.
     */
    private UUID uart;
    private UUID rx;
    private UUID tx;
    private UUID extra;

    DeviceProfile(String devices, String uart, String rx, String tx, TransportType type, int packetSize, int queueSize)
    {
        this(devices, uart, rx, tx, type, null, packetSize, queueSize);
    }

    DeviceProfile(String devices, String uart, String rx, String tx, TransportType type)
    {
        this(devices, uart, rx, tx, type, 20, 40);
    }

    /**
     * UUID.fromString throws IllegalArgumentException on a malformed string, and since this runs
     * while the enum initialises, one bad entry would fail loading of every constant.
     */
    DeviceProfile(String devices, String uart, String rx, String tx, TransportType type, String extra, int packetSize, int queueSize)
    {
        this.devices = devices;
        if(uart != null)
            this.uart = UUID.fromString(uart);
        if(rx != null)
            this.rx = UUID.fromString(rx);
        if(tx != null)
            this.tx = UUID.fromString(tx);
        if(extra != null)
            this.extra = UUID.fromString(extra);
        this.type = type;
        this.packetSize = packetSize;
        this.queueSize = queueSize;
    }

    /**
     * Returns the first BLE_RAW profile, in declaration order, whose service UUID string equals
     * the service's UUID string, or null when the service has no UUID or nothing matches.
     * UUID.toString yields lowercase hex on both sides, so the comparison does not depend on the
     * table's letter case.
     */
    public static DeviceProfile fromService(BluetoothGattService service)
    {
        final UUID uuid = service.getUuid();
        if(uuid == null)
            return null;
        final String uuidString = uuid.toString();
        for(DeviceProfile profile : values())
        {
            // Filtering to BLE_RAW also skips HC05, whose null service UUID would otherwise throw
            // on toString.
            if(profile.getType() == TransportType.BLE_RAW)
                if(TextUtils.equals(uuidString, profile.getUartUuid().toString()))
                    return profile;
        }
        return null;
    }

    public UUID getExtraUuid()
    {
        return extra;
    }

    public UUID getRxUuid()
    {
        return rx;
    }

    public UUID getTxUuid()
    {
        return tx;
    }

    public TransportType getType()
    {
        return type;
    }

    public UUID getUartUuid()
    {
        return uart;
    }

    public int getQueueSize()
    {
        return queueSize;
    }

    public int getPacketSize()
    {
        return packetSize;
    }

    @Override
    public String toString()
    {
        // The text leaves out the extra UUID, packet size and queue size.
        return "BluetoothService{" +
            "devices='" + devices + '\'' +
            ", uart='" + uart + '\'' +
            ", rx='" + rx + '\'' +
            ", tx='" + tx + '\'' +
            ", type=" + type +
            '}';
    }
}
