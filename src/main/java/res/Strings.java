/*
 * Int ids of the empty_value, state_off and state_on strings; the text comes from Android
 * Resources.
 */
package res;

import cc.zenbefen.appexport.R;

/**
 * String resources that the code reads by name. Each field is set from R.
 */
public final class Strings {

    private Strings() {
    }

    public static final int empty_value = R.string.empty_value;
    public static final int state_off = R.string.state_off;
    public static final int state_on = R.string.state_on;
}
