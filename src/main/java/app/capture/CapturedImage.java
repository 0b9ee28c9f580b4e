/*
 * Describes one captured frame as an image payload plus its metadata, crop rectangle, rotation,
 * sensor-to-buffer matrix and processing config; every static factory builds a CapturedImageImpl.
 * The factories differ only in where the payload, format and size come from: a Bitmap, an o_2
 * image, or raw bytes whose format and size the caller supplies. The abstract getters expose those
 * same values, and hasCropMatchingSize combines two of them.
 */
package app.capture;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import androidx.camera.core.impl.utils.f_2;
import androidx.camera.core.impl.utils.p_2;
import androidx.camera.core.o_2;
import androidx.core.util.i_2;

import app.camera2.ProcessingConfig;

public abstract class CapturedImage {

    public static CapturedImage fromBitmap(Bitmap bitmap, f_2 metadata,
                                           Rect cropRect,
                                           int rotationDegrees,
                                           Matrix sensorToBufferTransformMatrix,
                                           ProcessingConfig processingConfig) {

        // Bitmaps are always tagged FLEX_RGBA_8888 and sized from their own pixels, so a 640x480
        // bitmap yields Size(640, 480); the metadata is passed through as given.
        return new CapturedImageImpl(bitmap, metadata, ImageFormat.FLEX_RGBA_8888,
                new Size(bitmap.getWidth(), bitmap.getHeight()),
                cropRect, rotationDegrees, sensorToBufferTransformMatrix, processingConfig);

    }

    public static CapturedImage fromImage(o_2 image,
                                          f_2 metadata,
                                          Rect cropRect,
                                          int rotationDegrees,
                                          Matrix sensorToBufferTransformMatrix,
                                          ProcessingConfig processingConfig) {

        // Uses the image's own width and height as the size; call fromImageWithSize directly when
        // the size to record differs from the image's dimensions.
        return fromImageWithSize(image, metadata, new Size(image.getWidth(), image.getHeight()),
                cropRect, rotationDegrees, sensorToBufferTransformMatrix, processingConfig);
    }

    public static CapturedImage fromImageWithSize(o_2 image,
                                                  f_2 metadata,
                                                  Size size,
                                                  Rect cropRect,
                                                  int rotationDegrees,
                                                  Matrix sensorToBufferTransformMatrix,
                                                  ProcessingConfig processingConfig) {

        // Only when the value returned by image.c() equals ImageFormat.JPEG is the metadata passed
        // to i_2.g with the Exif message; that same value is then recorded as the format.
        if (image.c() == ImageFormat.JPEG) {
            i_2.g(metadata, "JPEG image must have Exif.");
        }

        return new CapturedImageImpl(image, metadata, image.c(), size,
                cropRect, rotationDegrees, sensorToBufferTransformMatrix,
                processingConfig);

    }

    public static CapturedImage fromBytes(byte[] bytes,
                                          f_2 metadata,
                                          int format,
                                          Size size,
                                          Rect cropRect,
                                          int rotationDegrees,
                                          Matrix sensorToBufferTransformMatrix,
                                          ProcessingConfig processingConfig) {

        // Raw bytes carry no dimensions or format of their own, so both come from the caller
        // unchanged.
        return new CapturedImageImpl(bytes, metadata, format, size, cropRect, rotationDegrees,
                sensorToBufferTransformMatrix, processingConfig);

    }

    /**
     * Typed Object because the factories hand the implementation a Bitmap, an o_2 or a byte array.
     */
    public abstract Object getImage();

    public abstract f_2 getMetadata();

    public abstract int getJpegQuality();

    public abstract int getRotationDegrees();

    public abstract Rect getCropRect();

    public abstract Matrix getSensorToBufferTransform();

    public abstract Size getSize();

    public abstract ProcessingConfig getProcessingConfig();

    public boolean hasCropMatchingSize() {
        // The result depends only on p_2.f applied to the values of getCropRect and getSize, so
        // overriding either getter changes it.
        return p_2.f(getCropRect(), getSize());
    }

}
