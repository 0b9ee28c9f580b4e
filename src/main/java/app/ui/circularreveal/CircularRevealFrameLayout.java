/*
 * FrameLayout that draws itself through a CircularRevealHelper. draw and isOpaque go to the
 * helper, which calls back into drawContent and isContentOpaque for plain FrameLayout behavior.
 * The remaining CircularReveal methods forward reveal info, scrim color and overlay to the helper.
 */
package app.ui.circularreveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * The most basic implementation of a {@link CircularReveal} that extends {@link FrameLayout} and
 * uses a {@link CircularRevealHelper} to delegate to.
 */
public class CircularRevealFrameLayout extends FrameLayout implements CircularReveal {

    /**
     * Assigned only after super(context, attrs) returns, so draw and isOpaque fall back to
     * FrameLayout if they are called during superclass construction while this is still null.
     */
    private final CircularRevealHelper revealHelper;

    public CircularRevealFrameLayout(Context context) {
        this(context, null);
    }

    public CircularRevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        revealHelper = new CircularRevealHelper(this);
    }


    @Override
    public void buildCache() {
        revealHelper.buildCache();
    }

    @Override
    public void destroyCache() {
        revealHelper.destroyCache();
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Calls super.draw, not draw. draw goes to the helper, which calls drawContent, so calling
        // draw here would recurse without end.
        super.draw(canvas);
    }

    @Override
    public boolean isContentOpaque() {
        return super.isOpaque();
    }

    @Override
    public void draw(Canvas canvas) {
        if (revealHelper != null) {
            revealHelper.drawReveal(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Nullable
    public Drawable getCircularRevealOverlayDrawable() {
        return revealHelper.getOverlayDrawable();
    }

    @Override
    public int getCircularRevealScrimColor() {
        return revealHelper.getScrimColor();
    }

    @Nullable
    @Override
    public RevealInfo getRevealInfo() {
        // The helper returns null when no reveal is set. A valid reveal comes back with its radius
        // replaced by the distance to the view's furthest corner.
        return revealHelper.copyRevealInfo();
    }

    @Override
    public boolean isOpaque() {
        return revealHelper != null ? revealHelper.isOpaqueReveal() : super.isOpaque();
    }

    @Override
    public void setCircularRevealOverlayDrawable(@Nullable Drawable drawable) {
        revealHelper.setOverlayDrawable(drawable);
    }

    @Override
    public void setCircularRevealScrimColor(@ColorInt int color) {
        revealHelper.setScrimColor(color);
    }

    @Override
    public void setRevealInfo(@Nullable RevealInfo revealInfo) {
        revealHelper.setRevealInfo(revealInfo);
    }

}
