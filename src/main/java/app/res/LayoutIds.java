/*
 * Maps three row layouts from R, the device block, project menu and title block, to static names;
 * the class cannot be instantiated.
 */
package app.res;

import cc.zenbefen.appexport.R;

/**
 * Layout resources that the code reads by name. Each field is set from R.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int item_device_block = R.layout.item_device_block;
    public static final int item_project_menu = R.layout.item_project_menu;
    public static final int item_title_block = R.layout.item_title_block;
}
