/*
 * Rounds the corners of a frame layout by painting over them after its children are drawn.
 * dispatchDraw draws the children and then opens an offscreen layer. It fills the layer with
 * parentBackgroundColor and punches a rounded rectangle out of that fill. When the layer is
 * composited back, only the corners and a thin inset edge keep the color. Subclasses can change
 * the inset through the two padding methods and react to size changes through onBoundsChanged,
 * which onLayout calls.
 */
package com.zenbefen.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CornerClipLayout extends FrameLayout {

    private RectF clipRect = new RectF();
    private Paint clipPaint;
    private Paint layerPaint;
    private int cornerRadius = 0;
    private int parentBackgroundColor;

    public CornerClipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    public CornerClipLayout(Context context) {
        super(context);

        initPaints();
    }

    protected void initPaints() {
        clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipPaint.setColor(0xFFFF0000);
        // SRC_OUT keeps the source only where the layer is still transparent. Drawing over the
        // opaque fill therefore clears the rounded rectangle instead of coloring it, and the
        // paint's own color matters only through its opaque alpha.
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        layerPaint.setFilterBitmap(true);
    }

    /**
     * Hook for subclasses, called from onLayout only when the bounds changed; it does nothing
     * here.
     */
    protected void onBoundsChanged() {

    }

    protected int getVerticalClipPadding() {
        return 1;
    }

    protected int getHorizontalClipPadding() {
        return 1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // A radius of 0 means no rounding, so the extra layer is skipped entirely.
        if (cornerRadius == 0) {
            return;
        }

        int height = getHeight();
        int width = getWidth();

        if (width <= 0 || height <= 0) {
            return;
        }

        // The saveLayer overload that takes flags is used only below API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.saveLayer(0, 0, width, height, layerPaint);
        } else {
            canvas.saveLayer(0, 0, width, height, layerPaint, Canvas.ALL_SAVE_FLAG);
        }

        int vpad = getVerticalClipPadding();
        int hpad = getHorizontalClipPadding();
        // Inset by the paddings: a 100x40 view with the default 1 px gives the rectangle (1, 1,
        // 99, 39), leaving a 1 px border of parentBackgroundColor on every side.
        clipRect.set(hpad, vpad, width - hpad, height - vpad);
        canvas.drawColor(parentBackgroundColor);
        canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, clipPaint);

        // Composites the layer, with its colored corners, over the children already drawn.
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            onBoundsChanged();
        }
    }

    /**
     * Both setters invalidate so the next draw uses the new value.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setParentBackgroundColor(int parentBackgroundColor) {
        this.parentBackgroundColor = parentBackgroundColor;
        invalidate();
    }

}
