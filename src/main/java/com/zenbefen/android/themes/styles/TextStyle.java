/*
 * Describes a text style: size, color, font key, alpha, uppercase flag and line height. It turns
 * that style into an anti-aliased Paint. Sizes are stored unscaled: getScaledSize enlarges them on
 * tablet layouts, createPaint converts the scaled value through OSUtil.spToPx, and it loads the
 * typeface that the AppTheme maps the font key to.
 */
package com.zenbefen.android.themes.styles;

import android.content.Context;
import android.graphics.Paint;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import app.util.OSUtil;

public class TextStyle {

    /**
     * Font keys stored in font and passed to AppTheme.getFont; a style keeps FONT_PRIMARY unless
     * its data sets another key.
     */
    public static final String FONT_PRIMARY = "primary";
    public static final String FONT_SECONDARY = "secondary";
    public static final String FONT_TERMINAL = "terminal";

    private int size;
    private int color;
    private String font = FONT_PRIMARY;

    private float alpha = 1f;
    private boolean uppercase;
    private int lineHeight;

    public TextStyle() {
    }

    /**
     * Copy constructor
     *
     * @param textStyle - text style to copy
     */
    public TextStyle(TextStyle textStyle) {
        this.size = textStyle.size;
        this.color = textStyle.color;
        this.font = textStyle.font;
        this.alpha = textStyle.alpha;
        this.uppercase = textStyle.uppercase;
        this.lineHeight = textStyle.lineHeight;
    }

    /**
     * Copy constructor
     *
     * @param textStyle - text style to copy
     */
    public TextStyle(TextStyle textStyle, int color) {
        // Same copy as the constructor above except that color takes the given value; alpha is
        // still copied from the source.
        this.size = textStyle.size;
        this.color = color;
        this.font = textStyle.font;
        this.alpha = textStyle.alpha;
        this.uppercase = textStyle.uppercase;
        this.lineHeight = textStyle.lineHeight;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    public String getFont(AppTheme appTheme) {
        return appTheme.getFont(font);
    }

    public String getFontName() {
        return font;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getSize() {
        return size;
    }

    public boolean isUppercase() {
        return uppercase;
    }

    public static int getScaledSize(Context context, int textSize) {
        // Integer math truncates on tablet layouts: 15 becomes 60 / 3 = 20, but 14 becomes 56 / 3
        // = 18.
        return OSUtil.isTabletLayout(context) ? textSize * 4 / 3 : textSize;
    }

    public static int getScaledSize(Context context, TextStyle textStyle) {
        return getScaledSize(context, textStyle.size);
    }

    /**
     * Only text size and typeface are set on the Paint; color, alpha, uppercase and line height
     * are left for the caller to apply.
     */
    public Paint createPaint(Context context, ThemesManager themesManager, AppTheme appTheme) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(OSUtil.spToPx(getScaledSize(context, this), context));
        paint.setTypeface(themesManager.loadTypeface(context, getFont(appTheme)));
        return paint;
    }

}
