/*
 * Maps drawable resources from the generated R class to fixed static names: the Wi-Fi level icons
 * 0 to 4 plus the select and warning icons, and nothing else.
 */
package app.prefs;

import cc.zenbefen.appexport.R;

/**
 * Drawable resources that the code reads by name. Each field is set from R.
 */
public final class Drawables {

    private Drawables() {
    }

    public static final int ic_wifi_0 = R.drawable.ic_wifi_0;
    public static final int ic_wifi_1 = R.drawable.ic_wifi_1;
    public static final int ic_wifi_2 = R.drawable.ic_wifi_2;
    public static final int ic_wifi_3 = R.drawable.ic_wifi_3;
    public static final int ic_wifi_4 = R.drawable.ic_wifi_4;
    public static final int selectIcon = R.drawable.select_icon;
    public static final int warningIcon = R.drawable.warning_icon;
}
