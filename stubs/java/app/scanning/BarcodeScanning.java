// Stands in for ML Kit barcode scanning (app.scanning, app.image, app.barcode), which no registry here serves; written with zxing.
package app.scanning;

/**
 * Entry point for barcode scanners.
 */
public final class BarcodeScanning {

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
