/*
 * Declares the actions that the provisioning screens below hand back to their host activity. Each
 * fragment calls them only after checking that getActivity() implements this interface.
 */
package app.provisioning.screens;

public interface ProvisioningCallbacks {

    void onConnectClicked();

    void onSelectNetwork(String network);

    void onConnect(String ssid, String pass, boolean store);

    void onSkip();

    void close();

    void onErrorAction();

    void onHelpClicked();

    void onBack();

    void onRetryClicked();

    void onConnectSsid(String ssid);

    void onFinish();

    void onDone();

}
