/*
 * Implementers must handle both methods, since neither has a default body.
 */
package listeners;

/**
 * Receives what the QR camera views report: decoded codes and camera failures.
 */
public interface ScreenCallbacks {

    void onQrCodeScanned(String code);

    void onCameraError();
}
