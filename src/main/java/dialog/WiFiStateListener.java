/*
 * Lets the activity that shows WiFiStateDialog learn that the user pressed cancel.
 */
package dialog;

/**
 * Implemented by the activity that shows WiFiStateDialog; told when the user gives up instead of
 * turning Wi-Fi on.
 */
public interface WiFiStateListener {

    void onCancel();

}
