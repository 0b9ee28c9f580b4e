/*
 * Int ids of five period strings, from one day up to six months, and of report_interval_msg; the
 * fields keep the snake-case R names.
 */
package resources;

import cc.zenbefen.appexport.R;

/**
 * String resources that the code reads by name. Each field is set from R.
 */
public final class StringIds {

    private StringIds() {
    }

    public static final int one_day = R.string.one_day;
    public static final int one_month = R.string.one_month;
    public static final int one_week = R.string.one_week;
    public static final int report_interval_msg = R.string.report_interval_msg;
    public static final int six_months = R.string.six_months;
    public static final int three_months = R.string.three_months;
}
