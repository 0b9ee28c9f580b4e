/*
 * Maps the divider and title view ids from R to static names in one place.
 */
package app.prefs;

import cc.zenbefen.appexport.R;

/**
 * View ids that the code reads by name. Each field is set from R.
 */
public final class Ids {

    private Ids() {
    }

    public static final int divider = R.id.divider;
    public static final int title = R.id.title;
}
