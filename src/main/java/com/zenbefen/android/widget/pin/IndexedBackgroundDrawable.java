/*
 * Draws pinsCount connector lines, each a vertical segment from the top edge that bends into a
 * horizontal segment ending at a quarter of the width, each line in its own colour. At each bend
 * height it calls the drawBlock hook so a subclass can paint the block the line leads to.
 * setPinsCount must be called before anything is drawn. It also resets the per-pin label text, so
 * setIndexName only takes effect when called after it. Alpha applies to the whole group through
 * one saved layer.
 */
package com.zenbefen.android.widget.pin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.util.SparseIntArray;

public class IndexedBackgroundDrawable extends Drawable {

    private Paint paint = new Paint();
    private SparseIntArray colors = new SparseIntArray();
    private SparseArray<String> texts = new SparseArray<String>();
    private SparseIntArray offsets = new SparseIntArray();
    private int strokeWidth;
    /**
     * Starts at Integer.MIN_VALUE and only grows in setPinsCount, which never resets it, so it
     * holds the widest label measured across all calls.
     */
    private int maxTextWidth = Integer.MIN_VALUE;
    private int pinsCount;
    private int verticalMargin;
    private int horizontalMargin;
    private int blockHeight;

    private int alpha = 255;

    public IndexedBackgroundDrawable(int strokeWidth, int verticalMargin, int blockHeight, int textSize) {
        this.strokeWidth = strokeWidth;
        this.verticalMargin = verticalMargin;
        this.blockHeight = blockHeight;

        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (pinsCount <= 0) {
            return;
        }

        Rect bounds = getBounds();
        // The layer composites all lines at the drawable's alpha in one pass, so overlapping
        // strokes get the alpha once instead of per line. Below API 26 the overload that takes
        // save flags is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.saveLayerAlpha(bounds.left,
                                  bounds.top,
                                  bounds.right,
                                  bounds.bottom,
                                  alpha);
        } else {
            canvas.saveLayerAlpha(bounds.left,
                                  bounds.top,
                                  bounds.right,
                                  bounds.bottom,
                                  alpha,
                                  Canvas.ALL_SAVE_FLAG);
        }

        int lineWidth = bounds.width() / 4;
        // This is the centre of the first of four columns inside the horizontal margins. For
        // example, width 400 and margin 20 give 20 + 360 / 4 / 2 = 65, while lineWidth is 400 / 4
        // = 100.
        int cx = horizontalMargin + (bounds.width() - (horizontalMargin << 1)) / 4 / 2;

        // Lines are spaced 1.5 stroke widths apart and centred on cx. With strokeWidth 4 and 3
        // pins, start = 65 - (6 * 3) / 2 = 56, giving x = 56, 62, 68.
        int start = cx - (strokeWidth * 3 / 2 * pinsCount) / 2;

        for (int i = 0; i < pinsCount; i++) {
            // Indexes run in reverse, so the leftmost line goes down to the lowest block and the
            // lines nest without crossing. With verticalMargin 10 and blockHeight 40, index 2 gets
            // cy = 10 + 50 * 2 + 20 = 130.
            int index = (pinsCount - 1) - i;
            int cy = verticalMargin + ((verticalMargin + blockHeight) * index) + (blockHeight / 2);

            int x = start + (strokeWidth * i * 3 / 2);

            paint.setColor(colors.get(index, Color.WHITE));

            canvas.drawLine(x, 0, x, cy, paint);
            canvas.drawLine(x, cy, lineWidth, cy, paint);

            drawBlock(canvas, index, lineWidth + maxTextWidth, cy);
        }

        canvas.restore();
    }

    /**
     * Empty here. Override it to paint block index centred at centerX and cy, where centerX is
     * lineWidth plus the widest label width.
     */
    protected void drawBlock(Canvas canvas, int index, int centerX, int cy) {
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    /**
     * Pins with no colour set are drawn white. This does not invalidate, so the change appears on
     * the next draw.
     */
    public void setColor(int pin, int color) {
        colors.put(pin, color);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    public void setIndexName(int index, String name) {
        texts.put(index, String.format("[%s]", name));
    }

    /**
     * Rebuilds the default labels "[0]", "[1]" and so on, stores each label's vertical centre
     * offset, and discards names set earlier with setIndexName.
     */
    public void setPinsCount(int count) {
        this.pinsCount = count;
        texts.clear();
        offsets.clear();
        Rect bounds = new Rect();
        for (int i = 0; i < count; i++) {
            String text = String.format("[%s]", i);
            paint.getTextBounds(text, 0, text.length(), bounds);

            texts.put(i, text);
            offsets.put(i, (int) bounds.exactCenterY());

            maxTextWidth = Math.max(maxTextWidth, bounds.width());
        }
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }
}
