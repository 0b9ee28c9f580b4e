/*
 * Constant holder that maps the status-bar names the code reads to generated R ids, two colours
 * and four styles, each as a Dark and Light pair; the private constructor blocks instances and
 * nothing changes after class loading.
 */
package app.ids;

import cc.zenbefen.appexport.R;

/**
 * Status-bar colours and the activity and dialog themes chosen by the app theme's status bar (dark
 * or light) that the code reads by name. Each field is set from R.
 */
public final class StatusBarResources {

    private StatusBarResources() {
    }

    public static final int statusBarColorDark = R.color.status_bar_color_dark;
    public static final int statusBarColorLight = R.color.status_bar_color_light;
    public static final int statusBarIconColorDark = R.style.AppTheme_Dialog_Dark;
    public static final int statusBarIconColorLight = R.style.AppTheme_Dialog_Light;
    public static final int statusBarShadowColorDark = R.style.AppTheme_Dark;
    public static final int statusBarShadowColorLight = R.style.AppTheme_Light;
}
