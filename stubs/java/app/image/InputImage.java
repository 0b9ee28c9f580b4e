// Stands in for ML Kit barcode scanning (app.scanning, app.image, app.barcode), which no registry here serves; written with zxing.
package app.image;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * A camera frame reduced to its luminance (Y) plane, the part a barcode decoder reads, plus the
 * rotation that turns it upright.
 */
public class InputImage {
    private final byte[] luminance;
    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(byte[] luminance, int width, int height, int rotationDegrees) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * Copies the first plane (Y of a YUV_420_888 frame) row by row, so the image may be closed
     * afterwards.
     */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        // Only the Y plane is copied; ML Kit's InputImage keeps the Image and reads it during
        // processing, so there it must stay open until the task ends.
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] data = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int rowStart = y * rowStride;
            for (int x = 0; x < width; x++) {
                data[y * width + x] = buffer.get(rowStart + x * pixelStride);
            }
        }
        return new InputImage(data, width, height, rotationDegrees);
    }

    public byte[] getLuminance() {
        return luminance;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
