/*
 * Exposes one boolean resource id from R under the name the code reads.
 */
package app;

import cc.zenbefen.appexport.R;

/**
 * Boolean resources that the code reads by name. Each field is set from R.
 */
public final class Bools {

    private Bools() {
    }

    public static final int multiWindowOrLandscapeSupport = R.bool.multi_window_or_landscape_support;
}
