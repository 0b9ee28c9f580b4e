/*
 * Plain data holder for one over-the-air update: who started it, two timestamps and the target
 * firmware version.
 */
package com.zenbefen.android.model.device;

/**
 * State of a firmware update over the air started for the device.
 */
public class DeviceOtaInfo {

    public String otaInitiatedBy;
    public long otaInitiatedAt;
    public long otaUpdateAt;
    public String firmwareVersion;
}
