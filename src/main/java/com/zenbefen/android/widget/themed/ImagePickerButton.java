/*
 * Shows a square image button framed like a themed input field, whose image is always recolored to
 * the input field's text color. applyTheme2 builds a rounded, stroked background from the theme's
 * input-field settings and stores the text color as the image color filter. Each image setter and
 * setImageColorFilter reapplies that filter, so a new image keeps the themed color.
 * setImageZenbefenUri resolves icon resources by URI, picking the on or off variant of paired
 * icons according to pairOff.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.widget.SquareImageView;
import com.zenbefen.android.widget.ThemeListener;

import app.ids.DeviceIcons;
import app.ids.DimenRes;

import app.util.OSUtil;

/**
 * Themed ImageButton with color filter
 */
public class ImagePickerButton extends SquareImageView
        implements ThemeListener {

    /**
     * Color applied with SRC_IN to every image, so only the image's shape is kept and it is filled
     * with this color.
     */
    private int imageColorFilter = Color.WHITE;

    /**
     * Background built in applyTheme2 and kept so setBackgroundColor can change its fill without
     * replacing the stroke and corners.
     */
    private GradientDrawable backgroundDrawable;
    /**
     * Name of the last applied theme; null until the first applyTheme2 call, so that first call
     * always runs.
     */
    private String themeName = null;
    /**
     * Chooses the off variant of paired icons while true; read only in setImageZenbefenUri.
     */
    private boolean pairOff = true;

    public ImagePickerButton(Context context) {
        super(context);

        initView();
    }

    public ImagePickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        int padding = OSUtil.dpToPxInt(6, getContext());
        setPaddingRelative(padding, padding, padding, padding);

        // The theme is applied during construction, so backgroundDrawable and imageColorFilter are
        // set before any caller can use them.
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme2(AppTheme theme) {
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }
        themeName = theme.getName();

        InputField inputField = theme.widgetSettings.inputField;

        int strokeWidth = OSUtil.dpToPxInt(inputField.getStrokeWidth(), getContext());
        int strokeColor = theme.parseColor(inputField.getStrokeColor(), inputField.getStrokeAlpha());
        // A background color of -1 stands for no fill, giving a transparent background behind the
        // stroke.
        int backgroundColor = (inputField.getBackgroundColor() == -1) ? Color.TRANSPARENT
                : theme.parseColor(inputField.getBackgroundColor(), inputField.getBackgroundAlpha());

        float cornerRadiusPx;
        // A corner radius in percent, when not -1, is taken as a share of the maximum corner
        // radius dimension, otherwise the radius is read in dp. Example: a maximum of 40 px and 50
        // percent give 20 px.
        if (inputField.getCornerRadiusInPercent() != -1) {
            int maxCornerRadiusPx = getContext().getResources().getDimensionPixelSize(DimenRes.maxCornerRadius);
            cornerRadiusPx = maxCornerRadiusPx * inputField.getCornerRadiusInPercent() / 100;
        } else {
            cornerRadiusPx = OSUtil.dpToPx(inputField.getCornerRadius(), getContext());
        }

        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setStroke(strokeWidth, strokeColor);
        backgroundDrawable.setCornerRadius(cornerRadiusPx);
        backgroundDrawable.setColor(backgroundColor);
        setBackground(backgroundDrawable);

        // The image color follows the input field's text style, so icons match the text in themed
        // inputs.
        int textColor = theme.parseColor(theme.getTextStyle(inputField.getTextStyle()));
        imageColorFilter = textColor;
        setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the fill of the themed background changes; stroke and corner radius are kept.
        backgroundDrawable.setColor(color);
        backgroundDrawable.invalidateSelf();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setColorFilter(imageColorFilter, PorterDuff.Mode.SRC_IN);
    }

    public void setImageZenbefenUri(String imageUri) {
        // Paired icons have distinct on and off resources; any other URI, null included, goes
        // through resolveIconRes.
        if (imageUri != null && DeviceIcons.isPairIcon(imageUri)) {
            setImageResource(pairOff ? DeviceIcons.getOffIconRes(imageUri, getContext()) : DeviceIcons.getOnIconRes(imageUri, getContext()));
        } else {
            setImageResource(DeviceIcons.resolveIconRes(imageUri, getContext()));
        }
        // setImageResource above already applies the filter; it is set again here with the same
        // color.
        setColorFilter(imageColorFilter, PorterDuff.Mode.SRC_IN);
    }

    /**
     * The color set here lasts until the next applyTheme2 with a different theme name, which
     * replaces it with the theme's text color.
     */
    public void setImageColorFilter(int imageColorFilter) {
        this.imageColorFilter = imageColorFilter;
        setColorFilter(imageColorFilter, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setColorFilter(imageColorFilter, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setImageIcon(Icon icon) {
        super.setImageIcon(icon);
        setColorFilter(imageColorFilter, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setColorFilter(imageColorFilter, PorterDuff.Mode.SRC_IN);
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Takes effect only on the next setImageZenbefenUri call; the current image is left as it is.
     */
    public void setPairOff(boolean pairOff) {
        this.pairOff = pairOff;
    }
}
