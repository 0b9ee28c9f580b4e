/*
 * Displays a picture loaded from a URL or the app's bundled assets, placed entirely through an
 * image matrix. loadImage stores the scaling mode, opacity, zoom and rotation, switches the view
 * to matrix scaling and starts a Picasso load. When the bitmap arrives, and again whenever layout
 * changes the view's bounds, updateImageMatrix maps the drawable into the view. It then rotates
 * and scales the result about the view's center. clearImage cancels any pending load and resets
 * the stored transform values.
 */
package com.zenbefen.android.widget.dashboard.views.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenbefen.android.model.widget.displays.Image;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import util.StringUtil;

public class ImageWidgetView extends AppCompatImageView {

    /**
     * Reused for every recomputation; it is reset before each build so earlier rotations and
     * scales do not pile up.
     */
    private final Matrix matrix = new Matrix();
    private final RectF sourceRect = new RectF();
    private final RectF targetRect = new RectF();

    /**
     * alpha and scale are fractions in [0, 1] and rotation is degrees in [0, 360]; loadImage
     * writes them and clearImage resets all three except scaling.
     */
    private Image.ImageScaling scaling = Image.ImageScaling.FIT;
    private float alpha = 1;
    private float scale = 1;
    private float rotation = 0;

    private final Callback loadCallback = new Callback() {
        @Override
        public void onSuccess() {
            // The matrix can only be built once Picasso has set the drawable, since before that
            // getDrawable has nothing to measure.
            updateImageMatrix();
        }

        @Override
        public void onError(Exception e) {

        }
    };

    public ImageWidgetView(Context context) {
        super(context);
    }

    public ImageWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateImageMatrix() {
        int width = getWidth();
        int height = getHeight();

        // Before the first layout there is no target rectangle; onLayout calls back here once the
        // size is known.
        if (width == 0 || height == 0) {
            return;
        }

        Drawable imageDrawable = getDrawable();
        if (imageDrawable == null) {
            return;
        }

        matrix.reset();

        int imageDrawableWidth = imageDrawable.getIntrinsicWidth();
        int imageDrawableHeight = imageDrawable.getIntrinsicHeight();

        targetRect.set(0, 0, width, height);
        // FIT scales the whole drawable uniformly and centers it, leaving empty bands along the
        // shorter side.
        if (scaling == Image.ImageScaling.FIT) {

            sourceRect.set(0, 0, imageDrawableWidth, imageDrawableHeight);
            matrix.setRectToRect(sourceRect, targetRect, Matrix.ScaleToFit.CENTER);

        } else {

            // Any other mode crops: a centered region of the drawable with the view's aspect ratio
            // is chosen and stretched over the whole view.
            float scaledBitmapWidth;
            float scaledBitmapHeight;

            if (imageDrawableWidth >= width && imageDrawableHeight >= height) {

                float heightRatio = 1f * imageDrawableHeight / height;
                float widthRatio = 1f * imageDrawableWidth / width;
                // Example: a 100x50 view and a 400x100 drawable give ratios 2 and 4; the minimum,
                // 2, selects a 200x100 region starting at x 100, y 0.
                float ratio = Math.min(heightRatio, widthRatio);

                scaledBitmapWidth = width * ratio;
                scaledBitmapHeight = height * ratio;

                float startX = (imageDrawableWidth - scaledBitmapWidth) / 2;
                float startY = (imageDrawableHeight - scaledBitmapHeight) / 2;

                sourceRect.set(startX, startY, scaledBitmapWidth + startX, scaledBitmapHeight + startY);
                matrix.setRectToRect(sourceRect, targetRect, Matrix.ScaleToFit.CENTER);

            } else {

                float heightRatio = 1f * height / imageDrawableHeight;
                float widthRatio = 1f * width / imageDrawableWidth;
                // Example: a 100x100 view and a 50x200 drawable give ratios 0.5 and 2; the
                // maximum, 2, selects a 50x50 region starting at x 0, y 75.
                float ratio = Math.max(heightRatio, widthRatio);

                scaledBitmapWidth = width / ratio;
                scaledBitmapHeight = height / ratio;

                float startX = (imageDrawableWidth - scaledBitmapWidth) / 2;
                float startY = (imageDrawableHeight - scaledBitmapHeight) / 2;

                sourceRect.set(startX, startY, scaledBitmapWidth + startX, scaledBitmapHeight + startY);
                matrix.setRectToRect(sourceRect, targetRect, Matrix.ScaleToFit.CENTER);
            }

        }

        int pivotX = width / 2;
        int pivotY = height / 2;

        // Both are post-applied, so they act on the already fitted image and pivot on the view
        // center; scale is at most 1 and can only shrink it.
        matrix.postRotate(rotation, pivotX, pivotY);
        matrix.postScale(scale, scale, pivotX, pivotY);

        setImageMatrix(matrix);
        setAlpha(alpha);
    }

    public void clearImage() {
        Picasso.get().cancelRequest(this);
        setImageBitmap(null);

        alpha = 1;
        scale = 1;
        rotation = 0;

        matrix.reset();
    }

    public void loadImage(String imageURL, Image.ImageScaling scaling,
                          int alpha, int scale, int rotation) {
        if (StringUtil.isEmpty(imageURL)) {
            clearImage();
            return;
        }

        setScaleType(ImageView.ScaleType.MATRIX);

        this.scaling = scaling;
        // Inputs are percentages: an alpha of 150 becomes 1 and a scale of 40 becomes 0.4. A
        // rotation of -30 becomes 0.
        this.alpha = Math.max(Math.min(1f * alpha / 100, 1), 0);
        this.scale = Math.max(Math.min(1f * scale / 100, 1), 0);
        this.rotation = Math.max(Math.min(rotation, 360), 0);

        if (imageURL.startsWith("assets://")) {
            imageURL = imageURL.replace("assets://", "file:///android_asset/");
        }

        // fit() waits until the view is measured and resizes the bitmap to lie inside it, so
        // updateImageMatrix sees the resized intrinsic size.
        Picasso.get().load(imageURL)
                .fit()
                .centerInside()
                .into(this, loadCallback);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            updateImageMatrix();
        }
    }
}
