/*
 * Maps the label and separator view ids from R to static names for callers.
 */
package app.res;

import cc.zenbefen.appexport.R;

/**
 * View ids that the code reads by name. Each field is set from R.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int label = R.id.label;
    public static final int separator = R.id.separator;
}
