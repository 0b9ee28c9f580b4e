/*
 * Each constant is an int resource id copied from R, not the boolean itself, so its value must be
 * read through Android Resources.
 */
package provisioning;

import cc.zenbefen.appexport.R;

/**
 * Boolean resources that the code reads by name. Each field is set from R.
 */
public final class Bools {

    private Bools() {
    }

    public static final int filterNetworks = R.bool.filter_networks;
    public static final int showHelp = R.bool.show_help;
    public static final int verifyDevice = R.bool.verify_device;
    public static final int verifyVendor = R.bool.verify_vendor;
}
