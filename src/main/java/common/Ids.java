/*
 * One view id from R held as a constant for callers to use in place of R.
 */
package common;

import cc.zenbefen.appexport.R;

/**
 * View ids that the code reads by name. Each field is set from R.
 */
public final class Ids {

    private Ids() {
    }

    public static final int reportingValue = R.id.reporting_value;
}
