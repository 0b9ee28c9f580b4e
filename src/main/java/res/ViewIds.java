/*
 * Static table of int view ids, each copied from the R id whose snake-case name matches the
 * camel-case field, for lookups such as findViewById. Only the ids live here; the views themselves
 * come from the layouts. An id that is renamed or deleted stops this class from compiling.
 */
package res;

import cc.zenbefen.appexport.R;

/**
 * View ids that the code reads by name. Each field is set from R.
 */
public final class ViewIds {

    /**
     * Private, so the class holds constants only.
     */
    private ViewIds() {
    }

    public static final int addByQrButton = R.id.add_by_qr_button;
    public static final int addDeviceButton = R.id.add_device_button;
    public static final int addDeviceHint = R.id.add_device_hint;
    public static final int clearButton = R.id.clear_button;
    public static final int connectBlock = R.id.connect_block;
    public static final int connectBlockView = R.id.connect_block_view;
    public static final int connectButton = R.id.connect_button;
    public static final int deviceAddressView = R.id.device_address_view;
    /**
     * Ids that share the deviceQr prefix form one group of five, and the projectQr ids another
     * group of three.
     */
    public static final int deviceQrContainer = R.id.device_qr_container;
    public static final int deviceQrIcon = R.id.device_qr_icon;
    public static final int deviceQrRoot = R.id.device_qr_root;
    public static final int deviceQrSubtitle = R.id.device_qr_subtitle;
    public static final int deviceQrTitle = R.id.device_qr_title;
    public static final int disconnectButton = R.id.disconnect_button;
    public static final int editText = R.id.edit_text;
    public static final int labelView = R.id.label_view;
    public static final int projectQrContainer = R.id.project_qr_container;
    public static final int projectQrIcon = R.id.project_qr_icon;
    public static final int projectQrTitle = R.id.project_qr_title;
    public static final int qrFragmentContainer = R.id.qr_fragment_container;
    public static final int scanButton = R.id.scan_button;
    /**
     * title and titleView are distinct ids, as are statusText and statusView, so each lookup must
     * use the id its layout declares.
     */
    public static final int statusText = R.id.status_text;
    public static final int statusView = R.id.status_view;
    public static final int subtitle = R.id.subtitle;
    public static final int title = R.id.title;
    public static final int titleView = R.id.title_view;
    public static final int tzButton = R.id.tz_button;
}
