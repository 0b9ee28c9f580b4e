package app.ids;

import cc.zenbefen.appexport.R;

/**
 * Menu resources that the code reads by name. Each field is set from R.
 */
public final class MenuIds {

    private MenuIds() {
    }

    public static final int cameraMenu = R.menu.camera_menu;
    public static final int done = R.menu.done;
    public static final int refreshDone = R.menu.refresh_done;
    public static final int time_picker = R.menu.time_picker;
    public static final int timeInputMenu = R.menu.time_input_menu;
}
