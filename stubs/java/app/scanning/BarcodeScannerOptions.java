// Stands in for ML Kit barcode scanning (app.scanning, app.image, app.barcode), which no registry here serves; written with zxing.
package app.scanning;

/**
 * Which barcode formats a BarcodeScanner looks for; 0 means all formats.
 */
public class BarcodeScannerOptions {
    private final int barcodeFormats;

    private BarcodeScannerOptions(int barcodeFormats) {
        this.barcodeFormats = barcodeFormats;
    }

    public static class BarcodeScannerOptionsBuilder {
        private int barcodeFormats;

        /**
         * Takes a single int; ML Kit's builder takes a first format followed by more formats as
         * varargs.
         */
        public BarcodeScannerOptionsBuilder setBarcodeFormats(int barcodeFormats) {
            this.barcodeFormats = barcodeFormats;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(barcodeFormats);
        }
    }
}
