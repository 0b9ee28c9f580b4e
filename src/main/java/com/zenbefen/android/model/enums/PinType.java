/*
 * Maps each pin kind to the one-letter code used in hardware message commands.
 */
package com.zenbefen.android.model.enums;

/**
 * Pin kinds of a device. The code char travels in hardware messages ("vw", "dr", ...).
 * Parcels store the ordinal, so the order of the constants must stay as it is.
 */
public enum PinType {

    DIGITAL('d'),
    ANALOG('a'),
    VIRTUAL('v');

    public final char code;

    PinType(char code) {
        this.code = code;
    }

    /** Returns the type for a code char, or null for an unknown char. */
    public static PinType getPinTypeBasedOnChar(char code) {
        for (PinType pinType : values()) {
            if (pinType.code == code) {
                return pinType;
            }
        }
        return null;
    }
}
