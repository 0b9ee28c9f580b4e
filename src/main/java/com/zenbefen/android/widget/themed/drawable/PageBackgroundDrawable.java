/*
 * A page background made of two layers: a base drawable from resources and, inset on every side, a
 * two-tone card with rounded outer corners. The card's upper 4/9 of its height uses one color and
 * the rest uses the other, with a straight line between them. One constructor takes the two colors
 * directly; the other takes the theme's light color for the top and its primary color for the
 * bottom.
 */
package com.zenbefen.android.widget.themed.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zenbefen.android.themes.AppTheme;

import app.ids.DimenRes;
import app.ids.Drawables;

public class PageBackgroundDrawable extends LayerDrawable {

    /**
     * Draws the two-tone card. onBoundsChange prepares the three rectangles, and draw paints them
     * in a fixed order.
     */
    private static final class PageBackground extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF topRoundRect = new RectF();
        private final RectF topStrictRect = new RectF();
        private final RectF bottomRoundRect = new RectF();

        private final int topColor;
        private final int bottomColor;
        private final int cornersRadius;

        PageBackground(int topColor, int bottomColor, int cornersRadius) {
            paint.setStyle(Paint.Style.FILL);

            this.topColor = topColor;
            this.bottomColor = bottomColor;
            this.cornersRadius = cornersRadius;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The bottom color fills the whole rounded card first. The top rounded rectangle is
            // drawn over it, and the strict strip then squares off the top part's lower corners so
            // the color boundary is straight.
            paint.setColor(bottomColor);
            canvas.drawRoundRect(bottomRoundRect, cornersRadius, cornersRadius, paint);
            paint.setColor(topColor);
            canvas.drawRoundRect(topRoundRect, cornersRadius, cornersRadius, paint);
            canvas.drawRect(topStrictRect, paint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // Splits the height at 4/9 with integer math, for example height 900 with top 0 puts
            // the boundary at 400. The strip then runs from 400 minus the corner radius down to
            // 400.
            int percent40 = (bounds.height() * 4) / 9;
            int fortyTop = bounds.top + percent40;

            bottomRoundRect.set(bounds);

            topRoundRect.set(bounds);
            topRoundRect.bottom = fortyTop;

            topStrictRect.set(bounds);
            topStrictRect.bottom = fortyTop;
            topStrictRect.top = fortyTop - cornersRadius;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    public PageBackgroundDrawable(Context context, int topColor, int bottomColor) {
        super(new Drawable[]{
                ContextCompat.getDrawable(context, Drawables.page_background_base),
                new PageBackground(topColor, bottomColor, context.getResources().getDimensionPixelOffset(DimenRes.page_corners_radius))
        });
        int dp4 = context.getResources().getDimensionPixelOffset(DimenRes.page_inset);
        // Only the card layer is inset, so the base drawable shows around it as a margin of
        // page_inset on each side.
        setLayerInset(1, dp4, dp4, dp4, dp4);
    }

    public PageBackgroundDrawable(Context context, AppTheme appTheme) {
        super(new Drawable[]{
                ContextCompat.getDrawable(context, Drawables.page_background_base),
                new PageBackground(appTheme.getLightColor(), appTheme.getPrimaryColor(), context.getResources().getDimensionPixelOffset(DimenRes.page_corners_radius))
        });
        int dp4 = context.getResources().getDimensionPixelOffset(DimenRes.page_inset);
        setLayerInset(1, dp4, dp4, dp4, dp4);
    }

}
