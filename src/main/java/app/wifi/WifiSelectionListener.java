/*
 * Callback for the host activity; the scan dialog sends the picked network here.
 */
package app.wifi;

public interface WifiSelectionListener {

    void onWifiSelected(String ssid, String password,
                        boolean isOpen, String tag);

}
