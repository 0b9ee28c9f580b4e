/*
 * Draws a host view's content with an optional reveal shape, a scrim, and an overlay drawable
 * centered on the reveal center. The host calls drawReveal from its draw and gets its content
 * drawn back through ContentDrawer. setRevealInfo, setScrimColor and setOverlayDrawable store
 * state and invalidate the view. The fixed strategy chooses among a cached-bitmap circle, a clip
 * path or unclipped drawing. buildCache and destroyCache act only for the bitmap strategy; the
 * animation listener calls them at the start and end of a reveal.
 */
package app.ui.circularreveal;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.android.material.math.MathUtils;

/**
 * Delegate that draws the circular reveal of its host view.
 */
public class CircularRevealHelper {

    /**
     * Drawing strategy: 0 draws a cached bitmap inside the circle, 1 clips to a circular path,
     * 2 draws the content as is.
     */
    public static final int strategy;

    static {
        // Fixed at 2, so drawReveal never clips or draws a circle, buildCache and destroyCache do
        // nothing, and invalidateReveal only invalidates the view.
        strategy = 2;
    }

    /**
     * Interface implemented by Views to allow the {@link CircularRevealHelper} to perform
     * specific actions
     */
    public interface ContentDrawer {

        /**
         * Method called when this host should perform its actual drawing.
         */
        void drawContent(Canvas canvas);

        /**
         * Method called to check if the host view's content is opaque.
         */
        boolean isContentOpaque();
    }

    private final View view;
    private final ContentDrawer host;
    private final Paint circlePaint;
    private final Paint scrimPaint;
    private final Path clipPath;

    private CircularReveal.RevealInfo revealInfo;

    /**
     * cacheReady gates the bitmap strategy in isRevealing; cachingInProgress is true only while
     * buildCache draws the view into the bitmap.
     */
    private boolean cacheReady;

    private boolean cachingInProgress;

    private Drawable overlayDrawable;

    public CircularRevealHelper(ContentDrawer host) {
        this.host = host;
        // The host must also be a View; otherwise the cast throws.
        view = (View) this.host;
        // A ViewGroup host does not draw by default; clearing the flag lets its drawing run.
        view.setWillNotDraw(false);
        clipPath = new Path();
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Transparent means hasScrim stays false until setScrimColor gives a nonzero alpha.
        scrimPaint.setColor(Color.TRANSPARENT);
    }

    private void drawOverlay(Canvas canvas) {
        if (canDrawOverlay()) {
            Rect bounds = overlayDrawable.getBounds();
            // Centers the overlay bounds on the reveal center: center (100, 200) with 40x20 bounds
            // translates by (80, 190). The reverse translate afterward restores the canvas.
            float translateX = revealInfo.centerX - bounds.width() / 2f;
            float translateY = revealInfo.centerY - bounds.height() / 2f;
            canvas.translate(translateX, translateY);
            overlayDrawable.draw(canvas);
            canvas.translate(-translateX, -translateY);
        }
    }

    private boolean canDrawOverlay() {
        return !cachingInProgress && overlayDrawable != null && revealInfo != null;
    }

    private float maxRadiusFor(CircularReveal.RevealInfo revealInfo) {
        // Distance from the reveal center to the furthest corner of the view; center (0, 0) in a
        // 300x400 view gives 500.
        return MathUtils.distanceToFurthestCorner(revealInfo.centerX, revealInfo.centerY, 0f, 0f, view.getWidth(),
                view.getHeight());
    }

    private void invalidateReveal() {
        if (strategy == 1) {
            clipPath.rewind();
            if (revealInfo != null) {
                clipPath.addCircle(revealInfo.centerX, revealInfo.centerY,
                        revealInfo.radius, Path.Direction.CW);
            }
        }
        view.invalidate();
    }

    private boolean isRevealing() {
        // isRevealing is true only for a non-null RevealInfo whose isValid() returns false. Under
        // strategy 0 it also needs a built cache.
        boolean invalid = revealInfo == null || revealInfo.isValid();
        if (strategy == 0) {
            return !invalid && cacheReady;
        } else {
            return !invalid;
        }
    }

    private boolean hasScrim() {
        return !cachingInProgress && Color.alpha(scrimPaint.getColor()) != 0;
    }

    public void buildCache() {
        if (strategy == 0) {
            cachingInProgress = true;
            cacheReady = false;
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            // If the drawing cache is unavailable, the view is drawn into a new ARGB_8888 bitmap
            // instead. A zero width or height leaves no bitmap and no shader.
            if ((bitmap == null) && ((view.getWidth() != 0) && (view.getHeight() != 0))) {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // When the host routes draw to drawReveal, as CircularRevealFrameLayout does, this
                // draw runs with cachingInProgress set, so the scrim and overlay are left out of
                // the bitmap.
                view.draw(canvas);
            }
            if (bitmap != null) {
                circlePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP));
            }
            cachingInProgress = false;
            cacheReady = true;
        }
    }

    public void destroyCache() {
        if (strategy == 0) {
            cacheReady = false;
            view.destroyDrawingCache();
            circlePaint.setShader(null);
            view.invalidate();
        }
    }

    public void drawReveal(Canvas canvas) {
        if (isRevealing()) {
            switch (strategy) {
                case 1:
                    // save and restoreToCount undo the clip, so the overlay drawn afterward is not
                    // clipped.
                    int state = canvas.save();
                    canvas.clipPath(clipPath);
                    host.drawContent(canvas);
                    if (hasScrim()) {
                        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), scrimPaint);
                    }
                    canvas.restoreToCount(state);
                    break;
                case 2:
                    host.drawContent(canvas);
                    if (hasScrim()) {
                        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), scrimPaint);
                    }
                    break;
                case 0:
                    canvas.drawCircle(revealInfo.centerX, revealInfo.centerY, revealInfo.radius,
                            circlePaint);
                    if (hasScrim()) {
                        canvas.drawCircle(revealInfo.centerX, revealInfo.centerY, revealInfo.radius,
                                scrimPaint);
                    }
                    break;
                default:
                    throw new IllegalStateException("Unsupported strategy " + strategy);
            }
        } else {
            // When not revealing, content and scrim cover the whole view.
            host.drawContent(canvas);
            if (hasScrim()) {
                canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), scrimPaint);
            }
        }
        drawOverlay(canvas);
    }

    public Drawable getOverlayDrawable() {
        return overlayDrawable;
    }

    public int getScrimColor() {
        return scrimPaint.getColor();
    }

    @Nullable
    public CircularReveal.RevealInfo copyRevealInfo() {
        if (revealInfo == null) {
            return null;
        }
        CircularReveal.RevealInfo result = new CircularReveal.RevealInfo(revealInfo);
        if (result.isValid()) {
            // A valid reveal is reported with the furthest-corner distance as its radius, whatever
            // radius is stored.
            result.radius = maxRadiusFor(result);
        }
        return result;
    }

    public boolean isOpaqueReveal() {
        // Opaque only when the content is opaque and isRevealing is false.
        return host.isContentOpaque() && !isRevealing();
    }

    public void setOverlayDrawable(@Nullable Drawable overlayDrawable) {
        this.overlayDrawable = overlayDrawable;
        view.invalidate();
    }

    public void setScrimColor(@ColorInt int color) {
        scrimPaint.setColor(color);
        view.invalidate();
    }

    public void setRevealInfo(CircularReveal.RevealInfo revealInfo) {
        if (revealInfo == null) {
            this.revealInfo = null;
        } else {
            if (this.revealInfo == null) {
                this.revealInfo = new CircularReveal.RevealInfo(revealInfo);
            } else {
                this.revealInfo.set(revealInfo);
            }
            // A radius at or within 1e-4 of the furthest-corner distance becomes Float.MAX_VALUE.
            // With a max radius of 500, a radius of 500 or 499.99995 is stored as MAX_VALUE.
            if (MathUtils.geq(revealInfo.radius, maxRadiusFor(revealInfo),
                    1e-4f)) {

                this.revealInfo.radius = Float.MAX_VALUE;
            }
        }
        // Also runs for null, so clearing the reveal resets the path and redraws.
        invalidateReveal();
    }

}
