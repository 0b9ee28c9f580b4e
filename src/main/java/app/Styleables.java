/*
 * Re-exports the DashboardLayout styleable array and two of its attribute indexes from R. The
 * indexes are positions into that array, used to read enableTablets and rearrangeOnLoad from
 * obtained attributes.
 */
package app;

import cc.zenbefen.appexport.R;

/**
 * Styleables and their attribute indexes (res/values/attrs.xml) that the code reads by name. Each
 * field is set from R.
 */
public final class Styleables {

    private Styleables() {
    }

    public static final int[] DashboardLayout = R.styleable.DashboardLayout;
    public static final int DashboardLayout_enableTablets = R.styleable.DashboardLayout_enableTablets;
    public static final int DashboardLayout_rearrangeOnLoad = R.styleable.DashboardLayout_rearrangeOnLoad;
}
