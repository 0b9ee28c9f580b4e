/*
 * Maps the two device help texts, the device name fallback and the two time templates from R to
 * static names; the private constructor keeps the class from being instantiated.
 */
package app.res;

import cc.zenbefen.appexport.R;

/**
 * String resources that the code reads by name. Each field is set from R.
 */
public final class StringIds {

    private StringIds() {
    }

    public static final int help_text_offline_device = R.string.help_text_offline_device;
    public static final int help_text_online_device = R.string.help_text_online_device;
    public static final int last_seen_tmpl = R.string.last_seen_tmpl;
    public static final int no_device_name = R.string.no_device_name;
    public static final int online_since_tmpl = R.string.online_since_tmpl;
}
