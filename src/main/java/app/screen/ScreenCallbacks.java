/*
 * Callback contract between a scanning screen's host and the screen; the interface itself imposes
 * no call order.
 */
package app.screen;

/**
 * What a scanning screen hears from its host: scanned codes, a request to show the info message
 * and changes of the current project's state.
 */
public interface ScreenCallbacks {

    void onCodeScanned(String code);

    void onMessageRequested();

    void onProjectStateChanged(boolean isAppProject);
}
