/*
 * Holds two string ids as named constants. The numbers come from the resource build and can differ
 * between builds, so they should not be persisted.
 */
package app.core.res;

import cc.zenbefen.appexport.R;

/**
 * String resources that the code reads by name. Each field is set from R.
 */
public final class Strings {

    private Strings() {
    }

    public static final int connectedAs = R.string.connected_as;
    public static final int twitterUnavailable = R.string.twitter_unavailable;
}
