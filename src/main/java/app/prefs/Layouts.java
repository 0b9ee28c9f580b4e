/*
 * Maps the Wi-Fi device row and Wi-Fi header row layouts from R to static names for callers.
 */
package app.prefs;

import cc.zenbefen.appexport.R;

/**
 * Layout resources that the code reads by name. Each field is set from R.
 */
public final class Layouts {

    private Layouts() {
    }

    public static final int item_wifi_device = R.layout.item_wifi_device;
    public static final int item_wifi_header = R.layout.item_wifi_header;
}
