/*
 * Renders a themed, field-like button that shows either a hint or a chosen network name.
 * applyTheme2 computes and caches the colors, the text size and the trailing label, and styles the
 * background drawables. setSsid and setHint then take the text, color and end-side drawable from
 * that cache. With no SSID the button shows the hint with a tinted select icon; otherwise it shows
 * the SSID with a drawn text label. showWarning recolors the text and swaps in a warning icon
 * until setSsid, or setHint with no SSID set, replaces them.
 */
package com.zenbefen.android.provisioning.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.util.OSUtil;

import app.prefs.Drawables;
import app.prefs.Strings;

public class SelectWiFiButton extends ThemedButton {

    /**
     * ssid decides which mode is shown, and hint is kept so it can reappear when the SSID is
     * cleared.
     */
    private String ssid;
    private String ssidText;
    private String hint;

    /**
     * These stay zero until applyTheme2 runs, so text set before a theme is applied uses fully
     * transparent colors.
     */
    private int ssidColor;
    private int hintColor;
    private int changeButtonTextColor;
    private int warningColor;

    private int textSize;

    public SelectWiFiButton(Context context) {
        super(context);
    }

    public SelectWiFiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws one line of text as a compound drawable. It is sized to the text's measured bounds, so
     * the intrinsic-bounds setter gives it exactly the room the text needs.
     */
    private static final class TextDrawable extends Drawable {

        private final Paint paint;

        private final Rect textBounds;
        private final String text;

        TextDrawable(String text, Typeface tf, int textSize, int textColor) {
            this.textBounds = new Rect();
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setTypeface(tf);
            this.paint.setTextSize(textSize);
            this.paint.setColor(textColor);
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.text = text;
            paint.getTextBounds(text, 0, text.length(), textBounds);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The baseline is shifted so the glyph box, not the baseline, sits at the center. With
            // bounds from 0 to 40 and text bounds from -12 to 2, exactCenterY is -5, so the
            // baseline lands at 25 and the glyphs center at 20.
            canvas.drawText(text, bounds.centerX(), bounds.centerY() - textBounds.exactCenterY(), paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return textBounds.width();
        }

        @Override
        public int getIntrinsicHeight() {
            return textBounds.height();
        }
    }

    private void applyTextDrawable() {
        // ssidText is set only in applyTheme2, so the theme must be applied first; otherwise
        // TextDrawable fails on a null label.
        TextDrawable textDrawable = new TextDrawable(ssidText, getTypeface(), textSize, changeButtonTextColor);
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, textDrawable, null);
    }

    private void applyDefaultIcon() {
        Drawable d = ContextCompat.getDrawable(getContext(), Drawables.selectIcon);
        if (d == null) {
            return;
        }
        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same resource. A missing resource leaves the current drawable in place.
        d = DrawableCompat.wrap(d).mutate();
        d.setColorFilter(hintColor, PorterDuff.Mode.SRC_ATOP);
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, d, null);
    }

    private void applyWarningIcon() {
        Drawable d = ContextCompat.getDrawable(getContext(), Drawables.warningIcon);
        if (d == null) {
            return;
        }
        d = DrawableCompat.wrap(d).mutate();
        d.setColorFilter(warningColor, PorterDuff.Mode.SRC_ATOP);
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, d, null);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        super.init(context, attrs);
    }

    @Override
    public void applyTheme2(AppTheme theme) {
        // themeName is the inherited record of the last theme applied. Calling again with the same
        // name skips all work, so changes to a theme that keeps its name are not picked up.
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        InputField inputField = theme.widgetSettings.inputField;

        //stroke color
        int strokeColor = theme.parseColor(inputField.getStrokeColor(),
                inputField.getStrokeUnselectedAlpha());
        TextStyle textStyle = theme.getTextStyle(inputField.getTextStyle());
        ThemedTextView.applyTextStyle(this, theme, textStyle);

        ssidColor = theme.parseColor(textStyle);
        hintColor = theme.parseColor(textStyle, inputField.getHintAlpha());

        //shape
        int strokeWidth = inputField.getStrokeWidth();
        int cornerRadius = inputField.getCornerRadius();

        int strokeWidthPx = OSUtil.dpToPxInt(strokeWidth, getContext());
        float cornerRadiusPx = OSUtil.dpToPx(cornerRadius, getContext());

        final int backgroundColor;
        // A background color of -1 in the settings means no fill.
        if (inputField.getBackgroundColor() == -1) {
            backgroundColor = Color.TRANSPARENT;
        } else {
            backgroundColor = theme.parseColor(inputField.getBackgroundColor(),
                    inputField.getBackgroundAlpha());
        }

        GradientDrawable normal = getNormalDrawable();
        GradientDrawable pressed = getPressedDrawable();
        GradientDrawable focused = getFocusedDrawable();

        // All three states share one stroke, fill and radius, so pressing or focusing does not
        // change the look.
        normal.setStroke(strokeWidthPx, strokeColor);
        normal.setColor(backgroundColor);
        normal.setCornerRadius(cornerRadiusPx);

        pressed.setStroke(strokeWidthPx, strokeColor);
        pressed.setColor(backgroundColor);
        pressed.setCornerRadius(cornerRadiusPx);

        focused.setStroke(strokeWidthPx, strokeColor);
        focused.setColor(backgroundColor);
        focused.setCornerRadius(cornerRadiusPx);

        TextStyle changeButtonTextStyle = theme.getTextStyle(theme.provisioning.getChangeButtonTextStyle());
        // The label size is converted from dp to pixels once, here, for later TextDrawable
        // instances.
        textSize = OSUtil.dpToPxInt(changeButtonTextStyle.getSize(), getContext());
        changeButtonTextColor = theme.parseColor(changeButtonTextStyle.getColor(), changeButtonTextStyle.getAlpha());

        warningColor = theme.getWarningColor();
        ssidText = getContext().getString(Strings.actionChange);
    }

    public void showWarning() {
        // Only the color and icon change; the text stays as it was.
        setTextColor(warningColor);
        applyWarningIcon();
    }

    public void setHint(String hint) {
        this.hint = hint;
        // While an SSID is shown, the new hint is stored but not displayed until setSsid clears
        // the SSID.
        if (TextUtils.isEmpty(ssid)) {
            setText(hint);
            setTextColor(hintColor);
            applyDefaultIcon();
        }
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
        if (TextUtils.isEmpty(ssid)) {
            // An empty or null SSID falls back to the stored hint, which may itself be null.
            setText(hint);
            setTextColor(hintColor);
            applyDefaultIcon();
        } else {
            setText(ssid);
            setTextColor(ssidColor);
            applyTextDrawable();
        }
    }
}
