/*
 * Two string resource ids from R held as constants for callers that refer to them here.
 */
package core;

import cc.zenbefen.appexport.R;

/**
 * String resources that the code reads by name. Each field is set from R.
 */
public final class Strings {

    private Strings() {
    }

    public static final int device_operations = R.string.device_operations;
    public static final int global = R.string.global;
}
