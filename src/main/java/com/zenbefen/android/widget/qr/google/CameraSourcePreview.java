/*
 * Lays out a SurfaceView child so that it fills the whole group. The child is scaled from a fixed
 * 320x240 preview size (240x320 in portrait), centered, and cropped on one axis. The flags
 * startRequested and surfaceAvailable are the shared state: the surface callback maintains
 * surfaceAvailable, and both onLayout and surfaceCreated call startCameraIfReady. Failures are
 * logged, and in onLayout a RuntimeException also reaches the ScreenCallbacks listener as
 * onCameraError.
 */
package com.zenbefen.android.widget.qr.google;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import app.ids.ZenbefenLog;

import listeners.ScreenCallbacks;

import java.io.IOException;

/**
 * Preview the camera image in the screen.
 */
public class CameraSourcePreview extends ViewGroup {

    private SurfaceView surfaceView;
    /**
     * One of the two conditions startCameraIfReady checks.
     */
    private boolean startRequested;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    private boolean surfaceAvailable;

    private Context context;
    private ScreenCallbacks qrViewListener;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        startRequested = false;
        surfaceAvailable = false;

        // The surface is the only child added here, so onLayout's loop sizes it, and its holder
        // callback keeps surfaceAvailable current.
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    /**
     * Only ORIENTATION_PORTRAIT counts as portrait; landscape, square and undefined orientations
     * all return false.
     */
    private boolean isPortrait() {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        return false;
    }

    /**
     * Does nothing unless both flags are true.
     */
    private void startCameraIfReady() throws IOException, SecurityException {
        if (startRequested && surfaceAvailable) {
            surfaceView.getHolder();
            throw null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Assumed preview size in landscape. Only the scale it yields against the layout size
        // matters here.
        int width = 320;
        int height = 240;
        boolean portrait = isPortrait();
        if (portrait) {
            // Swap width and height sizes when in portrait
            width = 240;
            height = 320;
        }

        int layoutWidth = right - left;
        int layoutHeight = bottom - top;

        // For a 1080x1920 portrait layout the factors are 1080/240 = 4.5 and 1920/320 = 6.0.
        float widthStretchFactor = (float) layoutWidth / (float) width;
        float heightStretchFactor = (float) layoutHeight / (float) height;

        // Use the factor that requires more stretching, so we fill the whole view dimension
        // and scale the other side respectively
        float stretchFactor = Math.max(widthStretchFactor, heightStretchFactor);

        // Figure out if we need to crop the preview along the x or y axis
        int horizontalMargin = 0;
        int verticalMargin = 0;
        int finalWidth;
        int finalHeight;
        // With 4.5 and 6.0 the else branch runs: finalWidth = 240 * 6.0 = 1440, finalHeight = 1920
        // and horizontalMargin = (1440 - 1080) / 2 = 180. The child then spans x -180..1260,
        // centered, with 180 px cut off each side. Equal factors also take the else branch, with a
        // margin of 0.
        if (widthStretchFactor > heightStretchFactor) {
            // Crop preview on y axis
            finalWidth = layoutWidth;
            finalHeight = (int) (height * stretchFactor);
            verticalMargin = (finalHeight - layoutHeight) / 2;
        } else {
            // Crop preview on x axis
            finalWidth = (int) (width * stretchFactor);
            finalHeight = layoutHeight;
            horizontalMargin = (finalWidth - layoutWidth) / 2;
        }

        for (int i = 0; i < getChildCount(); ++i) {
            // One dimension will be cropped. We shift child over or up by this amount.
            getChildAt(i).layout(-1 * horizontalMargin, -1 * verticalMargin,
                    finalWidth - horizontalMargin, finalHeight - verticalMargin);
        }

        // The start attempt is made on layout too, because this can be the moment both conditions
        // first hold. A RuntimeException here notifies the listener, while in surfaceCreated it is
        // only logged.
        try {
            startCameraIfReady();
        } catch (SecurityException se) {
            ZenbefenLog.logError("CameraSourcePreview", "Do not have permission to start the camera", se);
        } catch (IOException e) {
            ZenbefenLog.logError("CameraSourcePreview", "Could not start camera source.", e);
        } catch (RuntimeException e) {
            if (qrViewListener != null) {
                qrViewListener.onCameraError();
            }
        }
    }

    /**
     * Receiver for onCameraError from onLayout. When it is null the error is ignored.
     */
    public void setQrViewListener(ScreenCallbacks screenCallbacks) {
        this.qrViewListener = screenCallbacks;
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            // Set before the start attempt so that startCameraIfReady sees the surface as ready.
            surfaceAvailable = true;
            try {
                startCameraIfReady();
            } catch (SecurityException se) {
                ZenbefenLog.logError("CameraSourcePreview", "Do not have permission to start the camera", se);
            } catch (IOException | RuntimeException e) {
                ZenbefenLog.logError("CameraSourcePreview", "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // Clearing the flag makes later layouts skip the start until the surface is created
            // again.
            surfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }
}
