/*
 * Exposes the editTextStyle theme attribute id from R under the name the code reads.
 */
package app.attrs;

import cc.zenbefen.appexport.R;

/**
 * Theme attributes that the code reads by name. Each field is set from R.
 */
public final class AttrIds {

    private AttrIds() {
    }

    public static final int editTextStyle = R.attr.editTextStyle;
}
