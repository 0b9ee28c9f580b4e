/*
 * Restricts a ZXingScannerView camera scanner to QR codes and reports what happens to one
 * ScreenCallbacks listener. Decoded text goes to onQrCodeScanned and failures while processing a
 * preview frame go to onCameraError. Both constructors run initView, which sets the format list
 * and installs the result handler, so the listener can be attached at any time afterward; until
 * then results are dropped. The nested overlay replaces the library's viewfinder. It computes a
 * centered square framing rect from the view size, draws a dim mask around it with thick corner
 * marks, and exposes the rect through getFramingRect as IViewFinder requires.
 */
package com.zenbefen.android.widget.qr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import app.ids.ZenbefenLog;
import app.ids.ColorResIds;

import listeners.ScreenCallbacks;

import java.util.Collections;

import me.dm7.barcodescanner.core.DisplayUtils;
import me.dm7.barcodescanner.core.IViewFinder;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * QR-only scanner built on ZXingScannerView. Decoded text and camera failures go to the ScreenCallbacks set
 * through setQrCameraViewListener, and the framing overlay is drawn by FramingOverlay.
 */
public class ZXingQRCameraView extends ZXingScannerView {

    /**
     * Receiver for scan results and camera errors. It may be null, in which case both are dropped
     * without notice.
     */
    private ScreenCallbacks qrListener;

    public ZXingQRCameraView(Context context) {
        super(context);
        initView();
    }

    public ZXingQRCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Limiting the formats to a single QR entry keeps the decoder from trying other barcode types.
     * The handler reads qrListener when a result arrives, so a listener set after construction
     * still receives results.
     */
    private void initView() {
        setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
        setResultHandler(new ZXingScannerView.ResultHandler() {
            @Override
            public void handleResult(Result result) {
                if (qrListener != null) {
                    qrListener.onQrCodeScanned(result.getText());
                }
            }
        });
    }

    /**
     * The base class calls this to build its viewfinder, and returning FramingOverlay replaces the
     * library's default frame drawing.
     */
    @Override
    protected IViewFinder createViewFinderView(Context context) {
        return new FramingOverlay(context);
    }

    /**
     * Any exception from the library's frame processing is logged and turned into onCameraError,
     * so it does not propagate out of the camera preview callback.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            super.onPreviewFrame(data, camera);
        } catch (Exception e) {
            ZenbefenLog.logError(ZXingQRCameraView.this.getClass().getSimpleName(), "onPreviewFrame", e);

            if (qrListener != null) {
                qrListener.onCameraError();
            }
        }
    }

    /**
     * A RuntimeException from the base setFlash is logged and swallowed, so the caller gets no
     * signal that the flash state may be unchanged.
     */
    @Override
    public void setFlash(boolean flag) {
        try {
            super.setFlash(flag);
        } catch (RuntimeException e) {
            ZenbefenLog.logError(ZXingQRCameraView.this.getClass().getSimpleName(), "setFlash", e);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops delivery of both results and errors.
     */
    public void setQrCameraViewListener(ScreenCallbacks screenCallbacks) {
        this.qrListener = screenCallbacks;
    }

    /**
     * Viewfinder drawn over the camera preview. framingRect stays null until the first
     * computeFramingRect call, and onDraw draws nothing until then.
     */
    private static class FramingOverlay extends View implements IViewFinder {
        private Rect framingRect;
        private Paint maskPaint;
        private Paint framePaint;
        private Paint cornerPaint;

        /**
         * Length of each corner arm, one eighth of the frame side, set in computeFramingRect.
         */
        private int cornerLength;

        public FramingOverlay(Context context) {
            super(context);
            initPaints();
        }

        /**
         * Draws two strokes at each corner of framingRect: a vertical arm and a horizontal arm of
         * cornerLength pixels running inward. Each arm is extended 6 px outward past the corner,
         * which is half the 12 px stroke width, so the two arms fully cover the corner square.
         * With left 108, top 528 and cornerLength 108, the top-left arms run from (108,522) to
         * (108,636) and from (102,528) to (216,528).
         */
        private void drawCorners(Canvas canvas) {
            //top-left
            canvas.drawLine(framingRect.left,
                    framingRect.top - 6,
                    framingRect.left,
                    framingRect.top + cornerLength,
                    cornerPaint);
            canvas.drawLine(framingRect.left - 6,
                    framingRect.top,
                    framingRect.left + cornerLength,
                    framingRect.top,
                    cornerPaint);

            //bot-left
            canvas.drawLine(framingRect.left,
                    framingRect.bottom + 6,
                    framingRect.left,
                    framingRect.bottom - cornerLength,
                    cornerPaint);
            // At the bottom, the vertical arms start 6 px below the rect and run upward by
            // cornerLength.
            canvas.drawLine(framingRect.left - 6,
                    framingRect.bottom,
                    framingRect.left + cornerLength,
                    framingRect.bottom,
                    cornerPaint);


            //top-right
            canvas.drawLine(framingRect.right,
                    framingRect.top - 6,
                    framingRect.right,
                    framingRect.top + cornerLength,
                    cornerPaint);
            // On the right side the horizontal arms run leftward, so cornerLength is subtracted
            // from right.
            canvas.drawLine(framingRect.right + 6,
                    framingRect.top,
                    framingRect.right - cornerLength,
                    framingRect.top,
                    cornerPaint);

            //bot-right
            canvas.drawLine(framingRect.right,
                    framingRect.bottom + 6,
                    framingRect.right,
                    framingRect.bottom - cornerLength,
                    cornerPaint);
            canvas.drawLine(framingRect.right + 6,
                    framingRect.bottom,
                    framingRect.right - cornerLength,
                    framingRect.bottom,
                    cornerPaint);
        }

        /**
         * The background is transparent so that only the mask and the corners cover the preview.
         * cornerPaint strokes 12 px lines, and maskPaint fills the four mask rectangles; the
         * colors come from app color resources.
         */
        private void initPaints() {
            setBackgroundColor(Color.TRANSPARENT);

            framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            framePaint.setColor(ContextCompat.getColor(getContext(), ColorResIds.colorIdThree));
            framePaint.setStrokeWidth(6);

            cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cornerPaint.setColor(ContextCompat.getColor(getContext(), ColorResIds.colorIdTwo));
            cornerPaint.setStrokeWidth(12);
            cornerPaint.setStyle(Style.STROKE);

            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setColor(ContextCompat.getColor(getContext(), ColorResIds.colorIdFour));
            maskPaint.setStyle(Style.FILL);
        }

        /**
         * Recomputes the rect from the current view size and requests a redraw so the new rect is
         * painted.
         */
        @Override
        public void setupViewFinder() {
            computeFramingRect();
            invalidate();
        }

        /**
         * Covers everything outside framingRect, enlarged by 6 px on each side, with four
         * rectangles that do not overlap. These are a full-width band above, left and right strips
         * beside the rect, and a full-width band below. The 6 px margin matches the corner
         * overhang, so the corner strokes fall in the unmasked area. For rect (108,528)-(972,1392)
         * on a 1080x1920 canvas, the top band spans y 0..522 and the bottom band spans y
         * 1398..1920.
         */
        public void drawMask(Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            canvas.drawRect(0, 0, width, framingRect.top - 6, maskPaint);
            canvas.drawRect(0, framingRect.top - 6, framingRect.left - 6, framingRect.bottom + 6, maskPaint);
            canvas.drawRect(framingRect.right + 6, framingRect.top - 6, width, framingRect.bottom + 6, maskPaint);
            canvas.drawRect(0, framingRect.bottom + 6, width, height, maskPaint);
        }

        /**
         * Called from both setupViewFinder() and onSizeChanged. Before the view has a size, both dimensions are
         * 0, which gives an empty rect at the origin.
         */
        public synchronized void computeFramingRect() {
            // The side is 80% of the width in portrait (orientation 1), otherwise 80% of the height. For
            // a 1080x1920 view using the width: side 864, cornerLength 108, left 108, top 528.
            int length = (int) ((DisplayUtils.getScreenOrientation(getContext()) == 1 ? getWidth() : getHeight()) * 0.8f);

            cornerLength = length / 8;

            // Half of the leftover space on each axis centers the square: (1080-864)/2 = 108 and
            // (1920-864)/2 = 528.
            int left = (getWidth() - length) / 2;
            int top = (getHeight() - length) / 2;

            // A new Rect is created rather than the old one being changed, so a caller still
            // holding an earlier getFramingRect result keeps the old bounds.
            framingRect = new Rect(left, top, left + length, top + length);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn until computeFramingRect has run at least once.
            if (framingRect == null) {
                return;
            }

            drawMask(canvas);
            drawCorners(canvas);
        }

        /**
         * Recomputes the rect on every size change, including the first one from 0x0.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            computeFramingRect();
        }

        /**
         * This and the following IViewFinder styling setters have empty bodies, so the overlay's
         * look comes only from the paints built in initPaints.
         */
        @Override
        public void setLaserEnabled(boolean isLaserEnabled) {
        }

        @Override
        public void setBorderColor(int borderColor) {
        }

        @Override
        public void setBorderStrokeWidth(int borderStrokeWidth) {
        }

        @Override
        public void setBorderLineLength(int borderLineLength) {
        }

        @Override
        public void setMaskColor(int maskColor) {
        }

        @Override
        public void setBorderCornerRounded(boolean isBorderCornersRounded) {
        }

        @Override
        public void setBorderAlpha(float borderAlpha) {
        }

        @Override
        public void setBorderCornerRadius(int borderCornersRadius) {
        }

        @Override
        public void setSquareViewFinder(boolean isSquareViewFinder) {
        }

        public void setViewFinderOffset(int offset) {
        }

        @Override
        public void setLaserColor(int laserColor) {
        }

        /**
         * Null until computeFramingRect first runs.
         */
        @Override
        public Rect getFramingRect() {
            return framingRect;
        }
    }

}
