/*
 * Two plain constants for whether a device is connected; they carry no data.
 */
package com.zenbefen.android.model.enums;

/**
 * Connection state of a device.
 */
public enum Status {
    ONLINE,
    OFFLINE
}
