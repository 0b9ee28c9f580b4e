// Stands in for ML Kit barcode scanning (app.scanning, app.image, app.barcode), which no registry here serves; written with zxing.
package app.barcode;

/**
 * One decoded QR code or barcode.
 */
public class Barcode {
    /**
     * Holds only zxing's format name, which toString alone uses; ML Kit's Barcode exposes its
     * format through getFormat() as an int.
     */
    private final String rawValue;
    private final String format;

    public Barcode(String rawValue, String format) {
        this.rawValue = rawValue;
        this.format = format;
    }

    /**
     * The decoded text, or null when the code carries no text.
     */
    public String getRawValue() {
        return rawValue;
    }

    @Override
    public String toString() {
        return "Barcode{" + format + ", " + rawValue + "}";
    }
}
