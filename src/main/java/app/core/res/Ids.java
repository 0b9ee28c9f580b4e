/*
 * Names four view ids as constants for code outside R. The private constructor keeps the class
 * from being instantiated.
 */
package app.core.res;

import cc.zenbefen.appexport.R;

/**
 * View ids that the code reads by name. Each field is set from R.
 */
public final class Ids {

    private Ids() {
    }

    public static final int connectBlock = R.id.connect_block;
    public static final int connectButton = R.id.connect_button;
    public static final int disconnectButton = R.id.disconnect_button;
    public static final int usernameText = R.id.username_text;
}
