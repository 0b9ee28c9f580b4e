/*
 * Int view ids copied from R under the same snake-case names; the class is never instantiated.
 */
package res;

import cc.zenbefen.appexport.R;

/**
 * View ids that the code reads by name. Each field is set from R.
 */
public final class Ids {

    private Ids() {
    }

    public static final int flex_layout = R.id.flex_layout;
    public static final int icon = R.id.icon;
    public static final int title = R.id.title;
    public static final int value = R.id.value;
}
