/*
 * The CircleRGBView attribute array and one index into it. The index only has meaning when reading
 * attributes obtained with this same array.
 */
package common;

import cc.zenbefen.appexport.R;

/**
 * Styleables and their attribute indexes (res/values/attrs.xml) that the code reads by name. Each
 * field is set from R.
 */
public final class Styleables {

    private Styleables() {
    }

    public static final int[] CircleRGBView = R.styleable.CircleRGBView;
    public static final int CircleRGBView_onlyUpdateOnTouchEventUp = R.styleable.CircleRGBView_onlyUpdateOnTouchEventUp;
}
