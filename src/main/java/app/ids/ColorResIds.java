/*
 * Names five colour ids. Each is only a resource id, and the actual colour must still be resolved
 * through the context's resources and theme.
 */
package app.ids;

import cc.zenbefen.appexport.R;

/**
 * Colour resources that the code reads by name. Each field is set from R.
 */
public final class ColorResIds {

    private ColorResIds() {
    }

    public static final int colorIdFour = R.color.color_id_four;
    public static final int colorIdOne = R.color.color_id_one;
    public static final int colorIdThree = R.color.color_id_three;
    public static final int colorIdTwo = R.color.color_id_two;
    public static final int colorTwo = R.color.color_two;
}
