package stubs.camera;

import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import java.nio.ByteBuffer;

/**
 * Stand-in for the phone's camera (a device): it hands an image analyzer the frames a camera
 * would, in CameraX's YUV_420_888 form (a full-size luminance plane and two quarter-size chroma
 * planes), made from a grey-scale picture of what is in front of the lens.
 */
public final class CameraStandIn {

    private static final int YUV_420_888 = 0x23;

    private final ImageAnalysis.Analyzer analyzer;
    private long timestamp;
    private int open;

    public CameraStandIn(ImageAnalysis.Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    /** Frames handed out and not yet closed by the analyzer. */
    public int openFrames() {
        return open;
    }

    /** One frame of a scene given as luminance, row by row (0 black, 255 white). */
    public void capture(byte[] luminance, int width, int height) {
        // Frames are 33 ms apart, counted in nanoseconds (about 30 a second), and the first one is
        // at 33 ms rather than on a sensor clock.
        timestamp += 33_000_000L;
        open++;
        // Frames are delivered on the calling thread whatever openFrames says, whereas CameraX's
        // ImageAnalysis runs the analyzer on its executor and by default holds back new frames
        // until the last one is closed.
        analyzer.analyze(new Frame(luminance, width, height, timestamp));
    }

    private final class Frame implements ImageProxy {
        private final MediaImage image;
        private final long time;
        private Rect crop;

        Frame(byte[] luminance, int width, int height, long time) {
            this.image = new MediaImage(luminance, width, height, time);
            this.time = time;
            this.crop = new Rect(0, 0, width, height);
        }

        @Override
        public void close() {
            if (!image.closed) {
                image.close();
                open--;
            }
        }

        @Override
        public Rect getCropRect() {
            return crop;
        }

        @Override
        public void setCropRect(Rect rect) {
            crop = rect;
        }

        @Override
        public int getFormat() {
            return YUV_420_888;
        }

        @Override
        public int getHeight() {
            return image.getHeight();
        }

        @Override
        public int getWidth() {
            return image.getWidth();
        }

        @Override
        public PlaneProxy[] getPlanes() {
            Image.Plane[] planes = image.getPlanes();
            PlaneProxy[] proxies = new PlaneProxy[planes.length];
            for (int i = 0; i < planes.length; i++) {
                final Image.Plane plane = planes[i];
                proxies[i] = new PlaneProxy() {
                    @Override
                    public int getRowStride() {
                        return plane.getRowStride();
                    }

                    @Override
                    public int getPixelStride() {
                        return plane.getPixelStride();
                    }

                    @Override
                    public ByteBuffer getBuffer() {
                        return plane.getBuffer();
                    }
                };
            }
            return proxies;
        }

        @Override
        public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override
                public TagBundle getTagBundle() {
                    return TagBundle.emptyBundle();
                }

                @Override
                public long getTimestamp() {
                    return time;
                }

                @Override
                public int getRotationDegrees() {
                    // This is always 0 here; CameraX reports the rotation that uprights the image,
                    // often 90 or 270 on phones.
                    return 0;
                }

                @Override
                public void populateExifData(ExifData.Builder exifBuilder) {
                    exifBuilder.setImageWidth(image.getWidth()).setImageHeight(image.getHeight());
                }
            };
        }

        @Override
        public Image getImage() {
            return image;
        }
    }

    /** The frame as android.media.Image, which the analyzer reads its planes from. */
    private static final class MediaImage extends Image {
        private final int width;
        private final int height;
        private final long time;
        private final Plane[] planes;
        boolean closed;

        MediaImage(byte[] luminance, int width, int height, long time) {
            this.width = width;
            this.height = height;
            this.time = time;
            byte[] chroma = new byte[((width + 1) / 2) * ((height + 1) / 2)];
            java.util.Arrays.fill(chroma, (byte) 128);
            // Planes have no row padding and a pixel stride of 1, so for width 5 and height 3 each
            // chroma plane is 3 × 2 = 6 bytes. Real camera planes often have wider strides and
            // interleaved chroma with a pixel stride of 2.
            planes = new Plane[]{new MediaPlane(luminance, width), new MediaPlane(chroma, (width + 1) / 2),
                    new MediaPlane(chroma.clone(), (width + 1) / 2)};
        }

        @Override
        public int getFormat() {
            return YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return time;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
            // This only sets a flag, so the planes stay readable after close, where a real
            // android.media.Image throws IllegalStateException.
            closed = true;
        }
    }

    private static final class MediaPlane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride;

        MediaPlane(byte[] data, int rowStride) {
            this.buffer = ByteBuffer.wrap(data);
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
