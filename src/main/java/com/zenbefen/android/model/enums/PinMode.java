/*
 * Two plain constants; a widget picks one to set which way its data flows.
 */
package com.zenbefen.android.model.enums;

/**
 * Direction of the data a widget handles: IN reads from the device, OUT writes to it.
 */
public enum PinMode {
    IN,
    OUT
}
