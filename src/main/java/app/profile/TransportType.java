package app.profile;

/**
 * Only BLE_RAW profiles are matched by DeviceProfile.fromService.
 */
public enum TransportType
{
    BLE_RAW, // BLE using UART UUIDs
    BLE_LIGHTBLUEBIN, // BLE using LightBlue Bean commands
    BLUETOOTH_SERIAL // classic Bluetooth serial
}
