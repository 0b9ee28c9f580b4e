/*
 * Static table of int string resource ids, each copied from the R entry whose snake-case name
 * matches the camel-case field. The value is the id, not the text, so the text must be fetched
 * through Android Resources. A resource that is renamed or deleted stops this class from
 * compiling.
 */
package res;

import cc.zenbefen.appexport.R;

/**
 * String resources that the code reads by name. Each field is set from R.
 */
public final class StringIds {

    /**
     * The private constructor keeps the class a holder of constants only.
     */
    private StringIds() {
    }

    public static final int addAnotherDeviceHint = R.string.add_another_device_hint;
    public static final int addDeviceTitle = R.string.add_device_title;
    public static final int addressFormat = R.string.address_format;
    /**
     * Four separate Bluetooth state strings sit side by side (disabled, not supported, off and
     * unsupported), next to the screen title.
     */
    public static final int bluetoothDisabled = R.string.bluetooth_disabled;
    public static final int bluetoothNotSupported = R.string.bluetooth_not_supported;
    public static final int bluetoothOff = R.string.bluetooth_off;
    public static final int bluetoothTitle = R.string.bluetooth_title;
    public static final int bluetoothUnsupported = R.string.bluetooth_unsupported;
    public static final int cameraPermissionRationale = R.string.camera_permission_rationale;
    public static final int connectedToFormat = R.string.connected_to_format;
    public static final int connectionErrorFormat = R.string.connection_error_format;
    public static final int defaultStatus = R.string.default_status;
    /**
     * The device and project QR screens each have a title string: deviceQrTitle here and
     * projectQrTitle below.
     */
    public static final int deviceQrTitle = R.string.device_qr_title;
    public static final int deviceReadyTitle = R.string.device_ready_title;
    public static final int devicesReadyTitle = R.string.devices_ready_title;
    public static final int deviceTitle = R.string.device_title;
    public static final int doneButton = R.string.done_button;
    public static final int enableLocationMessage = R.string.enable_location_message;
    public static final int errorFormat = R.string.error_format;
    public static final int grantPermission = R.string.grant_permission;
    public static final int invalidEmail = R.string.invalid_email;
    /**
     * Location has three separate strings (a permission message, a rationale and a required
     * message), besides enableLocationMessage above.
     */
    public static final int locationPermissionMessage = R.string.location_permission_message;
    public static final int locationPermissionRationale = R.string.location_permission_rationale;
    public static final int locationRequiredMessage = R.string.location_required_message;
    /**
     * Mail and video each have their own hint and label string.
     */
    public static final int mailHint = R.string.mail_hint;
    public static final int mailLabel = R.string.mail_label;
    public static final int permissionButton = R.string.permission_button;
    public static final int projectQrTitle = R.string.project_qr_title;
    /**
     * The rationale dialog has its own negative and positive button labels.
     */
    public static final int rationaleNegativeButton = R.string.rationale_negative_button;
    public static final int rationalePositiveButton = R.string.rationale_positive_button;
    public static final int scanLabel = R.string.scan_label;
    public static final int scanQrButton = R.string.scan_qr_button;
    public static final int statusNotConnected = R.string.status_not_connected;
    public static final int tokenAssignError = R.string.token_assign_error;
    public static final int videoHint = R.string.video_hint;
    public static final int videoLabel = R.string.video_label;
}
