/*
 * Int layout resource ids under camel-case names, each copied from the snake-case R entry with the
 * same words, so activityDeviceQr comes from activity_device_qr.
 */
package res;

import cc.zenbefen.appexport.R;

/**
 * Layout resources that the code reads by name. Each field is set from R.
 */
public final class LayoutIds {

    /**
     * No instances exist; only the static ids are used.
     */
    private LayoutIds() {
    }

    public static final int activityBluetoothEdit = R.layout.activity_bluetooth_edit;
    public static final int activityDeviceQr = R.layout.activity_device_qr;
    public static final int activityProjectQr = R.layout.activity_project_qr;
    public static final int bluetoothSerialEdit = R.layout.bluetooth_serial_edit;
    public static final int mailEdit = R.layout.mail_edit;
    public static final int rtcEdit = R.layout.rtc_edit;
    public static final int videoEdit = R.layout.video_edit;
}
