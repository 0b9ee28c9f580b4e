/*
 * Factory that always returns an LeScanner for the given context and transport type.
 */
package app.bluetooth;

import android.content.Context;

import app.profile.TransportType;

public abstract class BleScanners {

    public static BleScanner create(Context context, TransportType type) {
        return new LeScanner(context, type);
    }

}
