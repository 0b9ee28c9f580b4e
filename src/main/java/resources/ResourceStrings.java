/*
 * Int ids of two strings copied from R; res.Strings holds the same empty_value id.
 */
package resources;

import cc.zenbefen.appexport.R;

/**
 * String resources that the code reads by name. Each field is set from R.
 */
public final class ResourceStrings {

    private ResourceStrings() {
    }

    public static final int defaultTileName = R.string.default_tile_name;
    public static final int emptyValue = R.string.empty_value;
}
