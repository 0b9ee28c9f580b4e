/*
 * Spaces grid items and draws a shared shadow bitmap behind each child near the visible area.
 * configure must run before any shadows are drawn, because onDraw skips everything while
 * blurHelper is null. clearCache releases the helper, so configure is needed again afterwards, and
 * isPrepared reports that state.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageUtils;

import java.lang.ref.SoftReference;

final class ShadowItemDecoration extends RecyclerView.ItemDecoration {

    private int shadowColor;
    private float shadowRadius;
    private float cornerRadius = 0;

    private int spacing = 2;

    private int spanCount = 1;

    private ImageUtils.ShadowHelper blurHelper;
    private SoftReference cachedShadow;
    private int cachedWidth;
    private int cachedHeight;

    private Paint bitmapPaint;

    private int verticalOffset = 0;
    private int horizontalOffset = 0;

    void configure(Context context, int shadowColor, float shadowRadius, float cornerRadius) {
        if (blurHelper == null || blurHelper.isReleased()) {
            blurHelper = new ImageUtils.ShadowHelper(context);
        }

        this.shadowColor = shadowColor;
        this.shadowRadius = shadowRadius;
        this.cornerRadius = cornerRadius;

        this.bitmapPaint = new Paint();

        // Uses the horizontalOffset current at this call; setSpacing recomputes the value, so
        // either call order ends consistent.
        this.verticalOffset = (int) Math.max(horizontalOffset, shadowRadius);
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        // Outer columns get twice the spacing, and outer rows get the larger of that and the
        // shadow radius. For spacing 4 and radius 12, that is 8 and 12.
        this.horizontalOffset = 2 * spacing;
        this.verticalOffset = (int) Math.max(horizontalOffset, shadowRadius);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Derives row and column from the adapter position. For spanCount 3 and 7 items, rowsCount
        // is 2 and lastRow is 2, so item 6 (row 2, column 0) gets verticalOffset at the bottom and
        // horizontalOffset at the left.
        int position = parent.getChildAdapterPosition(view);

        int column = position % spanCount;
        int row = position / spanCount;

        int itemCount = parent.getAdapter().getItemCount();
        int rowsCount = itemCount / spanCount;
        int lastRow = rowsCount;
        // When items fill the last row exactly, the last row index is rowsCount minus one.
        if (itemCount % spanCount == 0) {
            lastRow--;
        }

        int spacingLeft;
        int spacingRight;

        int spacingTop;
        int spacingBottom;

        // outer edges get the larger offsets so the shadows are not clipped
        if (row == 0) {
            spacingTop = verticalOffset;
            spacingBottom = (rowsCount == 1) ? verticalOffset : spacing;
        } else if (row == lastRow) {
            spacingTop = spacing;
            spacingBottom = verticalOffset;
        } else {
            spacingTop = spacing;
            spacingBottom = spacing;
        }

        if (column == 0) {
            spacingLeft = horizontalOffset;
            spacingRight = (spanCount == 1) ? horizontalOffset : spacing;
        } else if (column == spanCount - 1) {
            spacingLeft = spacing;
            spacingRight = horizontalOffset;
        } else {
            spacingLeft = spacing;
            spacingRight = spacing;
        }

        outRect.set(spacingLeft, spacingTop, spacingRight, spacingBottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int parentWidth = parent.getWidth();

        // Draws only after configure and once the parent has a width. Children are drawn when they
        // overlap the visible span extended by the shadow radius.
        if (blurHelper != null && parentWidth > 0) {

            int childCount = parent.getChildCount();

            int parentY = parent.getScrollY();

            int minY = (int) (parentY - shadowRadius);
            int maxY = parentY + parent.getHeight() + (int) shadowRadius;

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                int top = child.getTop();
                int bottom = child.getBottom();

                if (top <= maxY && bottom >= minY) {
                    int viewWidth = child.getWidth();
                    int viewHeight = child.getHeight();

                    // the shadow bitmap is shared by all children of the same size
                    Bitmap bitmap = cachedShadow != null ? (Bitmap) cachedShadow.get() : null;
                    // The bitmap is rebuilt if the soft reference was cleared or the child size
                    // differs. Only one size is kept, so children of different sizes rebuild the
                    // bitmap in turn.
                    if (bitmap == null || cachedWidth != viewWidth || cachedHeight != viewHeight) {
                        Bitmap clearBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(clearBitmap);
                        canvas.drawColor(shadowColor);

                        bitmap = blurHelper.makeShadowAndOffset(clearBitmap, shadowRadius, shadowColor);
                        clearBitmap.recycle();

                        // cut out the area under the item so only the shadow remains
                        Paint clearPaint = new Paint();
                        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                        RectF rect = new RectF();
                        // The cleared rect is inset by shadowRadius, and the bitmap is drawn
                        // shifted up and left by shadowRadius, so the rect lines up with the
                        // child's left and top edges.
                        rect.set(shadowRadius, shadowRadius, bitmap.getWidth() - shadowRadius, bitmap.getHeight() - shadowRadius);

                        canvas = new Canvas(bitmap);
                        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, clearPaint);

                        cachedShadow = new SoftReference(bitmap);
                        cachedWidth = viewWidth;
                        cachedHeight = viewHeight;
                    }

                    c.drawBitmap(bitmap, child.getLeft() - shadowRadius, child.getTop() - shadowRadius, bitmapPaint);
                }
            }
        }
    }

    public void release() {
        clearCache();
    }

    /**
     * Releases the blur helper and drops the cached bitmap reference; onDraw draws nothing until
     * configure runs again.
     */
    void clearCache() {
        if (blurHelper != null) {
            blurHelper.release();
        }
        blurHelper = null;
        if (cachedShadow != null) {
            cachedShadow.clear();
        }
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    boolean isPrepared() {
        return blurHelper != null;
    }
}
