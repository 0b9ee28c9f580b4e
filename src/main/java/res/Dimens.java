/*
 * Int dimension resource ids; the actual sizes come from Android Resources, for example through
 * getDimensionPixelSize.
 */
package res;

import cc.zenbefen.appexport.R;

/**
 * Dimension resources that the code reads by name. Each field is set from R.
 */
public final class Dimens {

    private Dimens() {
    }

    public static final int widget_padding_horizontal = R.dimen.widget_padding_horizontal;
    public static final int widget_title_margin_bottom = R.dimen.widget_title_margin_bottom;
}
