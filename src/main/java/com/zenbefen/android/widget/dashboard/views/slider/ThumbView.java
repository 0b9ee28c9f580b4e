/*
 * Image view used as a slider handle that can cast a shadow. With the useElevation constant on,
 * the handle drawable becomes the view's background and setShadow turns the blur radius into the
 * view's elevation. The platform then draws the shadow from the background's outline. A shadow
 * helper from ImageUtils is released when the view leaves a window and replaced on reattach if it
 * was released.
 */
package com.zenbefen.android.widget.dashboard.views.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.ImageUtils;

public class ThumbView extends AppCompatImageView {

    /**
     * Constant switch between elevation shadows and a bitmap shadow drawn in setShadow; it decides
     * what setShadow, onSizeChanged and setThumbDrawable do.
     */
    private static final boolean useElevation = true;
    private float cornerRadius;
    private int tintColor;
    private ImageUtils.ShadowHelper roundHelper;

    public ThumbView(Context context) {
        super(context);
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));

        return paint;
    }

    /**
     * In elevation mode, negative blur values are clamped to 0 before becoming the elevation, so
     * -4 gives no elevation and 6 gives 6 px.
     */
    public void setShadow(int fillShadowColor, float fillShadowBlur) {
        if (useElevation) {
            setElevation(Math.max(fillShadowBlur, 0));
        } else {

            if (fillShadowBlur <= 0) {
                return;
            }

            int padding = (int) fillShadowBlur;

            setPaddingRelative(padding, padding, padding, padding);

            if (roundHelper == null) {
                roundHelper = new ImageUtils.ShadowHelper(getContext());
            }

            tintColor = fillShadowColor;
            cornerRadius = fillShadowBlur;

            Paint paint = createPaint();

            Drawable drawable = getDrawable();
            if (drawable != null) {
                int drawableToWidth = (int) (getWidth() - 2f * cornerRadius);
                int drawableToHeight = (int) (getHeight() - 2f * cornerRadius);

                Bitmap logoBitmap = ImageUtils.drawableToBitmap(drawable, drawableToWidth, drawableToHeight);

                if (logoBitmap != null) {
                    Bitmap logoImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(logoImage);
                    float delta = cornerRadius;
                    canvas.drawBitmap(logoBitmap, new Rect(0, 0, drawableToWidth, drawableToHeight), new RectF(delta, delta, getWidth() - delta, getHeight() - delta), paint);

                    Bitmap shadow = roundHelper.makeShadow(logoImage, delta, fillShadowColor);
                    setBackground(new BitmapDrawable(getResources(), shadow));
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A helper released by onDetachedFromWindow is replaced with a new one when the view is
        // attached again; a helper that was never created stays null.
        if (roundHelper != null && roundHelper.isReleased()) {
            roundHelper = new ImageUtils.ShadowHelper(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (roundHelper != null) {
            roundHelper.release();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (!useElevation) {
            setShadow(tintColor, cornerRadius);
        }
    }

    /**
     * In elevation mode the drawable goes to the background, so its shape gives the outline that
     * casts the shadow; otherwise it becomes the image content that setShadow renders into a
     * bitmap.
     */
    public void setThumbDrawable(Drawable drawable) {
        if (useElevation) {
            setBackground(drawable);
        } else {
            setImageDrawable(drawable);
        }
    }
}
