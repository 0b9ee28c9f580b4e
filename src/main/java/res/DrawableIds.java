/*
 * Int drawable resource ids copied from R; a drawable that is renamed or deleted stops this class
 * from compiling.
 */
package res;

import cc.zenbefen.appexport.R;

/**
 * Drawable resources that the code reads by name. Each field is set from R.
 */
public final class DrawableIds {

    private DrawableIds() {
    }

    public static final int doneIcon = R.drawable.done_icon;
    public static final int qrCodeIcon = R.drawable.qr_code_icon;
    public static final int qrIconBackground = R.drawable.qr_icon_background;
}
