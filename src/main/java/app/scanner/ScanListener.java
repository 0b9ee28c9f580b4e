package app.scanner;

/**
 * Receives the raw text of each detected QR code or barcode.
 */
public interface ScanListener {

    /**
     * @return true to stop passing the code to further listeners, false to keep passing it.
     */
    boolean onCodeDetected(String code);
}
