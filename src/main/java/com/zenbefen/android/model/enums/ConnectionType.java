/*
 * Plain constants with no fields or methods; only their names and ordinals tell the transports
 * apart.
 */
package com.zenbefen.android.model.enums;

/**
 * How a device reaches the server or the app.
 */
public enum ConnectionType {
    ETHERNET,
    WI_FI,
    USB,
    GSM,
    BLE,
    BLUETOOTH
}
