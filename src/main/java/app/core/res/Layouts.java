/*
 * Holds one layout id as a named constant, and no instances can be made.
 */
package app.core.res;

import cc.zenbefen.appexport.R;

/**
 * Layout resources that the code reads by name. Each field is set from R.
 */
public final class Layouts {

    private Layouts() {
    }

    public static final int twitterEdit = R.layout.twitter_edit;
}
