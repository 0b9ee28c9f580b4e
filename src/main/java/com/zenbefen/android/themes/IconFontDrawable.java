/*
 * A Builder collects the glyph text, size and a ColorStateList. build passes them to the private
 * constructor, which converts the size to pixels, loads the icon typeface and sets up a centred,
 * anti-aliased Paint. draw centres the glyph in the current bounds. onStateChange swaps the paint
 * colour whenever a new drawable state resolves to a different colour.
 */
package com.zenbefen.android.themes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Draws one glyph of the icon font (icons.ttf) at a size in sp, coloured from a colour list
 * that follows the drawable's state.
 */
public final class IconFontDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: a null glyph becomes an empty string, so draw can measure it without a check.
     */
    private final String icon;
    /**
     * The size in whole pixels, used as both intrinsic width and height, so the drawable is
     * square.
     */
    private final int size;
    private final ColorStateList colors;
    /**
     * Reused by every draw to hold the glyph's measured box instead of allocating a Rect each
     * frame.
     */
    private final Rect textBounds = new Rect();

    private IconFontDrawable(Context context, String icon, float sizeSp, ColorStateList colors) {
        this.icon = icon != null ? icon : "";
        this.colors = colors;
        // sp scales with the user's font size setting. For example, 16 sp at a scaled density of
        // 2.0 gives 32 px after rounding.
        this.size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                context.getResources().getDisplayMetrics()));
        Typeface typeface = FontManager.getInstance().getIconTypeface(context);
        // Without an icon typeface the paint keeps its default font and draws the glyph text with
        // it.
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        // With no colour list the glyph is opaque black.
        paint.setColor(colors != null ? colors.getDefaultColor() : 0xFF000000);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.getTextBounds(icon, 0, icon.length(), textBounds);
        float x = bounds.exactCenterX();
        // Text bounds are measured from the baseline, so subtracting their centre puts the glyph's
        // box on the bounds' centre. Bounds 0..32 give a centre of 16, and a glyph box from -24 to
        // 0 has a centre of -12, so the baseline goes at 28.
        float y = bounds.exactCenterY() - textBounds.exactCenterY();
        canvas.drawText(icon, x, y, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public boolean isStateful() {
        // Reports stateful only when the colour list has state-specific entries, so the view does
        // not push state changes otherwise.
        return colors != null && colors.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        if (colors == null) {
            return false;
        }
        // States with no entry fall back to the default colour. The method returns true and
        // redraws only when the resolved colour differs from the current one.
        int color = colors.getColorForState(state, colors.getDefaultColor());
        if (color != paint.getColor()) {
            paint.setColor(color);
            invalidateSelf();
            return true;
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, since the glyph edges are anti-aliased and the rest of the bounds
        // stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public static final class Builder {

        private final Context context;
        private String icon;
        /**
         * The glyph size in sp when size() is never called.
         */
        private float size = 16f;
        private ColorStateList color;

        /**
         * Package-private; callers get a builder through IconFontDrawable.builder(context).
         */
        Builder(Context context) {
            this.context = context;
        }

        /** The glyph text in the icon font. */
        public Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        /** The size in sp. */
        public Builder size(float size) {
            this.size = size;
            return this;
        }

        public Builder color(ColorStateList color) {
            this.color = color;
            return this;
        }

        /**
         * Each call makes a new drawable from the current settings, so one builder can produce
         * several.
         */
        public IconFontDrawable build() {
            return new IconFontDrawable(context, icon, size, color);
        }
    }
}
