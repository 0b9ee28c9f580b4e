/*
 * Three dimension resource ids from R held as constants, so callers can use them without importing
 * R themselves.
 */
package common;

import cc.zenbefen.appexport.R;

/**
 * Dimension resources that the code reads by name. Each field is set from R.
 */
public final class Dimens {

    private Dimens() {
    }

    public static final int rgbCenterMarkerRadius = R.dimen.rgb_center_marker_radius;
    public static final int rgbMargin = R.dimen.rgb_margin;
    public static final int rgbThumbSize = R.dimen.rgb_thumb_size;
}
