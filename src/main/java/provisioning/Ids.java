/*
 * Holds int view ids copied from R; the private constructor blocks any instance.
 */
package provisioning;

import cc.zenbefen.appexport.R;

/**
 * View ids that the code reads by name. Each field is set from R.
 */
public final class Ids {

    private Ids() {
    }

    public static final int container = R.id.container;
    public static final int help = R.id.help;
}
