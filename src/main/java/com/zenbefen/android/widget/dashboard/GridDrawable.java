/*
 * A Drawable that paints an optional solid fill and then a grid of cell bitmaps in row-major
 * order. Cells inside the active span use the highlight bitmap and highlight paint; the rest use
 * the default ones. draw() lays out columns by rows inside the padded bounds and skips hidden
 * rows, rows outside the scroll window and rows at or beyond drawRows. Only the length of fields
 * is read while drawing, and it sets how many cells are walked. Some setters call invalidateSelf
 * while others change state without asking for a redraw.
 */
package com.zenbefen.android.widget.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.ids.Drawables;

import java.util.HashSet;

final class GridDrawable extends Drawable {

    private final Paint paint;
    private final Paint paintActive;
    /**
     * Cell indices computed as row * columns + column that draw with the highlight bitmap.
     */
    private final HashSet<Integer> active = new HashSet<>();
    private Paint backgroundPaint;
    private Rect dst = new Rect();
    /**
     * At 0 or below, draw() skips the cells but still paints the color fill.
     */
    private int alpha = 0xFF;

    private int[] fields;
    private int rows, columns;
    private int scrollTop = 0;
    /**
     * 0 means no lower limit: the full bounds height is used.
     */
    private int scrollBottom = 0;
    /**
     * Number of leading rows drawn; setRows resets it to the full row count.
     */
    private int drawRows;

    /**
     * Row indices left out of drawing; hideRow and showRow edit it without invalidating.
     */
    private HashSet<Integer> hiddenRows = new HashSet<>();
    //images
    private Bitmap pinDefault;
    private Bitmap pinHighlight;
    private Rect pinDefaultSrc;
    private Rect pinHighlightSrc;
    private int paddingHor;
    private int paddingVert;
    private int color;

    GridDrawable(Context context, int columns, int rows) {
        final Resources res = context.getResources();

        // decodeResource can return null, and draw() then paints no cells.
        pinDefault = BitmapFactory.decodeResource(res, Drawables.gridCellDefault);
        pinHighlight = BitmapFactory.decodeResource(res, Drawables.gridCellHighlight);
        pinDefaultSrc = new Rect(0, 0, pinDefault.getWidth(), pinDefault.getHeight());
        pinHighlightSrc = new Rect(0, 0, pinHighlight.getWidth(), pinHighlight.getHeight());

        this.columns = columns;
        this.rows = rows;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintActive = new Paint(paint);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    void disableActive() {
        active.clear();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The fill is drawn before the checks below, so it shows even with no fields or zero
        // alpha.
        if (color != 0) {
            canvas.drawColor(color);
        }

        if (fields == null || alpha <= 0 || pinDefault == null || pinHighlight == null) {
            return;
        }

        Rect bounds = getBounds();

        int scrollTop = this.scrollTop;
        // Rows are tested against this window so off-screen rows are not drawn, for example while
        // the grid sits in a scroll view.
        int scrollBottom = this.scrollBottom == 0 ? bounds.height() : this.scrollBottom;

        int drawAreaWidth = bounds.width() - paddingHor * 2;
        int drawAreaHeight = bounds.height() - paddingVert * 2;
        // Integer division; columns and rows must be non-zero. Example: a 962 px area and 7
        // columns give a step of 137, leaving 3 px.
        int columnStep = drawAreaWidth / this.columns;
        int rowStep = drawAreaHeight / rows;

        // Half the leftover pixels shift the grid to centre it; the 3 px leftover above gives an
        // offset of 1.
        int startX = bounds.left + paddingHor + (drawAreaWidth - (columnStep * this.columns)) / 2;
        int startY = bounds.top + paddingVert + (drawAreaHeight - (rowStep * rows)) / 2;

        Bitmap bitmap = pinDefault;
        Rect src = pinDefaultSrc;

        int left;
        int top;
        Paint paint;
        for (int i = 0; i < fields.length; i++) {
            int row = i / this.columns;
            // Indices are row-major, so once a row reaches drawRows every later index does too,
            // and drawing stops.
            if (row >= drawRows) return;

            if (hiddenRows.contains(row)) {
                continue;
            }

            top = row * rowStep + startY;
            // A row is skipped if it starts below scrollBottom or ends above scrollTop.
            if (top > scrollBottom || top + rowStep < scrollTop)
                continue;

            left = (i % this.columns) * columnStep + startX;

            paint = this.paint;
            // With no active cells, bitmap and src keep the default values set before the loop.
            if (!active.isEmpty()) {
                if (active.contains(i)) {
                    bitmap = pinHighlight;
                    src = pinHighlightSrc;
                    paint = paintActive;
                } else {
                    bitmap = pinDefault;
                    src = pinDefaultSrc;
                }
            }

            dst.left = left;
            dst.top = top;
            dst.right = left + columnStep;
            dst.bottom = top + rowStep;

            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    /**
     * Marks a rowSpan by columnSpan block starting in row 0 at logicColumn. Example: 4 columns,
     * logicColumn 1 and a 2x2 span give {1, 2, 5, 6}. There is no invalidate, so the change shows
     * on the next redraw.
     */
    void enableActive(final int logicColumn, final int columnSpan, final int rowSpan) {
        active.clear();
        for (int i = 0; i < rowSpan; i++) {
            for (int j = 0; j < columnSpan; j++) {
                active.add(columns * i + logicColumn + j);
            }
        }
    }

    void hideRow(int logicRow) {
        hiddenRows.add(logicRow);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        paintActive.setAlpha(alpha);
        invalidateSelf();
    }

    /**
     * If a decode returns null, the matching src rect keeps its old size and draw() skips the
     * cells until valid bitmaps are set.
     */
    void setCells(Resources res, int defaultCellId, int highlightCellId) {
        pinDefault = BitmapFactory.decodeResource(res, defaultCellId);
        pinHighlight = BitmapFactory.decodeResource(res, highlightCellId);

        if (pinDefault != null) {
            pinDefaultSrc = new Rect(0, 0, pinDefault.getWidth(), pinDefault.getHeight());
        }
        if (pinHighlight != null) {
            pinHighlightSrc = new Rect(0, 0, pinHighlight.getWidth(), pinHighlight.getHeight());
        }

        invalidateSelf();
    }

    public void setColor(int color) {
        this.color = color;
        backgroundPaint.setColor(color);
        invalidateSelf();
    }

    /**
     * Only the default paint takes this filter; highlighted cells are tinted through
     * setHighlightColor.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    void setDrawRows(int rows) {
        drawRows = rows;
        invalidateSelf();
    }

    public void setHighlightColor(int color) {
        // SRC_ATOP paints the color over the bitmap's opaque pixels only, so the cell shape keeps
        // its transparency.
        ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        paintActive.setColorFilter(colorFilter);
        invalidateSelf();
    }

    void setPadding(int paddingHor, int paddingVert) {
        this.paddingHor = paddingHor;
        this.paddingVert = paddingVert;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Stores the array without invalidating, so callers usually follow with a call that redraws.
     */
    void setFields(int[] fields) {
        this.fields = fields;
    }

    void setRows(int rows) {
        this.rows = rows;
        this.drawRows = this.rows;
        invalidateSelf();
    }

    /**
     * Pixel range inside the bounds that counts as visible; 0 for the bottom means the full
     * height.
     */
    void setScroll(int scrollTop, int scrollBottom) {
        this.scrollTop = scrollTop;
        this.scrollBottom = scrollBottom;
        invalidateSelf();
    }

    void showRow(int logicRow) {
        hiddenRows.remove(logicRow);
    }

}
