/*
 * Static table that maps readable camel-case names to R string ids. Each value is an int id, so
 * the text itself must be fetched through Android Resources. The fields are plain copies, so a
 * string resource that is renamed or deleted stops this class from compiling.
 */
package provisioning;

import cc.zenbefen.appexport.R;

/**
 * String resources that the code reads by name. Each field is set from R.
 */
public final class Strings {

    /**
     * The private constructor keeps the class a holder of static ids that is never instantiated.
     */
    private Strings() {
    }

    public static final int appName = R.string.app_name;
    public static final int brandDeviceName = R.string.brand_device_name;
    public static final int connectHint = R.string.connect_hint;
    public static final int defaultHardwareSsid = R.string.default_hardware_ssid;
    /**
     * Error strings come as titles and messages: connection and device have only a title here,
     * while hardware, network and server each have a title and a message.
     */
    public static final int errorConnectionTitle = R.string.error_connection_title;
    public static final int errorDefaultMessage = R.string.error_default_message;
    public static final int errorDeviceTitle = R.string.error_device_title;
    public static final int errorHardwareMessage = R.string.error_hardware_message;
    public static final int errorHardwareTitle = R.string.error_hardware_title;
    public static final int errorNetworkMessage = R.string.error_network_message;
    public static final int errorNetworkTitle = R.string.error_network_title;
    public static final int errorServerMessage = R.string.error_server_message;
    public static final int errorServerTitle = R.string.error_server_title;
    public static final int hardwareSelectTitle = R.string.hardware_select_title;
    /**
     * helpUri is a string resource as well, an int id whose text must be read before it can be
     * used as a URI.
     */
    public static final int helpUri = R.string.help_uri;
    /**
     * Manual hardware and manual network each have an icon, a message and a subtitle string;
     * hardware also has a default message.
     */
    public static final int manualHardwareDefaultMessage = R.string.manual_hardware_default_message;
    public static final int manualHardwareIcon = R.string.manual_hardware_icon;
    public static final int manualHardwareMessage = R.string.manual_hardware_message;
    public static final int manualHardwareSubtitle = R.string.manual_hardware_subtitle;
    public static final int manualNetworkIcon = R.string.manual_network_icon;
    public static final int manualNetworkMessage = R.string.manual_network_message;
    public static final int manualNetworkSubtitle = R.string.manual_network_subtitle;
    public static final int noEmailAppMessage = R.string.no_email_app_message;
    public static final int scanHardwareTitle = R.string.scan_hardware_title;
    public static final int scanNetworkHint = R.string.scan_network_hint;
    public static final int scanNetworkTitle = R.string.scan_network_title;
    /**
     * Fields run in alphabetical order, so the titles that share the title prefix sit together
     * here.
     */
    public static final int titleError = R.string.title_error;
    public static final int titleHardwareConnect = R.string.title_hardware_connect;
    public static final int titleHardwareReconnect = R.string.title_hardware_reconnect;
    public static final int titleHardwareSelect = R.string.title_hardware_select;
    public static final int titleHardwareSetup = R.string.title_hardware_setup;
    public static final int titleManualHardware = R.string.title_manual_hardware;
    public static final int titleManualNetwork = R.string.title_manual_network;
    public static final int titleNetworkSelect = R.string.title_network_select;
    public static final int titlePermissions = R.string.title_permissions;
    public static final int vendor = R.string.vendor;
}
