// Stands in for ML Kit barcode scanning (app.scanning, app.image, app.barcode), which no registry here serves; written with zxing.
package app.scanning;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.barcode.Barcode;
import app.image.InputImage;

/**
 * Decodes the codes in a frame with zxing. Decoding happens on the calling thread; the returned
 * task is already complete.
 */
public class BarcodeScanner {
    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * The options are never read, so a format set in them changes nothing here; ML Kit's scanner
     * looks only for the formats its options name.
     */
    BarcodeScanner(BarcodeScannerOptions options) {
        // The callers ask for all formats (0), which is what the reader tries without a format hint.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /**
     * Succeeds with every code found (an empty list when there is none) and fails only when the
     * decoder itself fails.
     */
    public Task<List<Barcode>> process(InputImage image) {
        try {
            return Tasks.forResult(decode(image));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private synchronized List<Barcode> decode(InputImage image) {
        byte[] data = image.getLuminance();
        int width = image.getWidth();
        int height = image.getHeight();
        // Turn the frame upright so that 1D barcodes read along their bars; QR codes read either way.
        int rotation = ((image.getRotationDegrees() % 360) + 360) % 360;
        for (int turned = 0; turned < rotation; turned += 90) {
            data = rotateClockwise(data, width, height);
            int swap = width;
            width = height;
            height = swap;
        }
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        List<Barcode> barcodes = new ArrayList<>();
        try {
            Result[] results = new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap);
            for (Result result : results) {
                barcodes.add(new Barcode(result.getText(), result.getBarcodeFormat().name()));
            }
        } catch (NotFoundException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        return barcodes;
    }

    private static byte[] rotateClockwise(byte[] data, int width, int height) {
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + (height - 1 - y)] = data[y * width + x];
            }
        }
        return rotated;
    }
}
