/*
 * Maps the action_change string resource from R to the static name actionChange.
 */
package app.prefs;

import cc.zenbefen.appexport.R;

/**
 * String resources that the code reads by name. Each field is set from R.
 */
public final class Strings {

    private Strings() {
    }

    public static final int actionChange = R.string.action_change;
}
