/*
 * CameraX analyzer that runs each camera frame through a barcode scanner and reports every raw
 * value it finds to one ScanListener. analyze wraps the frame's media image together with its
 * rotation and submits it to the scanner. The ImageProxy is closed only when the scan task
 * completes, whether it succeeded or failed, so each frame stays held until its scan finishes.
 * CameraController creates one analyzer per bind and points its listener at the controller's
 * forwarding listener.
 */
package app.scanner;

import android.annotation.SuppressLint;
import android.media.Image;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

import org.slf4j.Logger;

import app.barcode.Barcode;
import app.ids.AppLog;
import app.image.InputImage;
import app.scanning.BarcodeScanner;
import app.scanning.BarcodeScannerOptions;
import app.scanning.BarcodeScanning;

public class ImageAnalyzer implements ImageAnalysis.Analyzer {
    private final Logger logger = AppLog.getProvider().getLogger("ImageAnalyzer");
    private ScanListener listener;
    private BarcodeScanner barcodeScanner;

    ImageAnalyzer() {
        logger.debug("created");
        BarcodeScannerOptions options =
                new BarcodeScannerOptions.BarcodeScannerOptionsBuilder()
                        .setBarcodeFormats(0)
                        .build();
        barcodeScanner = BarcodeScanning.getClient(options);
    }

    @Override
    public Size getDefaultTargetResolution() {
        return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
    }

    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public void analyze(final ImageProxy imageProxy) {
        logger.debug("analyze");
        Image mediaImage = imageProxy.getImage();
        // A frame without a media image is closed at once, since no scan task exists that would
        // close it later.
        if (mediaImage == null) {
            logger.debug("mediaImage == null");
            imageProxy.close();
            return;
        }

        // The rotation from the frame's info goes with the image so the scanner can account for
        // how the sensor image is turned.
        InputImage image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
        barcodeScanner.process(image)
                .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                    @Override
                    public void onSuccess(List<Barcode> barcodes) {
                        logger.debug("onSuccess");
                        // Every barcode in the frame is reported, so one frame can produce several
                        // callbacks, and the same code returns on later frames; BaseFocusFragment
                        // handles the repeats.
                        for (Barcode barcode : barcodes) {
                            logger.debug("onSuccess: {}", barcode);
                            // The listener is read for each barcode, so clearing it stops reports
                            // even partway through the list.
                            if (listener != null) {
                                String rawValue = barcode.getRawValue();
                                // Barcodes without a raw value are skipped.
                                if (rawValue != null) {
                                    listener.onCodeDetected(rawValue);
                                }
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Failures are only logged; the completion listener still closes the
                        // frame.
                        AppLog.logError("ImageAnalyze", "", e);
                    }
                }).addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                    @Override
                    public void onComplete(@NonNull Task<List<Barcode>> task) {
                        // Runs after both success and failure, so each submitted frame is closed
                        // exactly once.
                        imageProxy.close();
                    }
                });
    }

    /**
     * CameraController sets this to its forwarding listener.
     */
    void setListener(ScanListener listener) {
        this.listener = listener;
    }

    void setTargetRotation(int rotation) {
    }
}
