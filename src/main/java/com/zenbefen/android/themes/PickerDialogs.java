/*
 * Static helpers that apply the current or a given AppTheme to Android and Material views.
 * createBackground supplies rounded dialog backgrounds, and toolbar actions and snackbars take
 * their colours from the theme. applyWidgetBackground sets colours, strokes and corner radius on
 * the named layers of a widget's LayerDrawable. Several public methods only delegate to one
 * implementation, so behaviour changes belong in createBackground, styleActionMenuItem and
 * styleSnackbar.
 */
package com.zenbefen.android.themes;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.snackbar.Snackbar;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;

import app.ids.ResourceIdsPrimary;
import app.util.OSUtil;

/**
 * Theming helpers for dialogs, pickers, snackbars and widget backgrounds.
 */
public final class PickerDialogs {

    /** Corner radius of dialog backgrounds, in dp. */
    private static final float DIALOG_CORNER_RADIUS_DP = 4f;

    /**
     * Holds only static helpers; it has no instances.
     */
    private PickerDialogs() {
    }

    /** Lets the rounded background clip the dialog content. */
    public static void prepareView(View rootView) {
        // Clipping follows the view's outline, which a GradientDrawable background such as the one
        // from createBackground supplies with its rounded corners.
        rootView.setClipToOutline(true);
    }

    /** A rounded dialog background of the given colour. */
    public static Drawable createBackground(Context context, int backgroundColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(backgroundColor);
        // The 4 dp radius is converted to pixels for the given context's display.
        drawable.setCornerRadius(OSUtil.dpToPx(DIALOG_CORNER_RADIUS_DP, context));
        // A new drawable is made on each call, so one dialog's background can change without
        // touching another's.
        return drawable;
    }

    /**
     * Alias of createBackground.
     */
    public static Drawable createBackgroundDrawable(Context context, int backgroundColor) {
        return createBackground(context, backgroundColor);
    }

    /** Colours a toolbar action's text and icon with the theme's primary colour. */
    public static void styleActionMenuItem(ActionMenuItemView itemView, AppTheme appTheme) {
        // A null view is ignored, but appTheme must be non-null.
        if (itemView == null) {
            return;
        }
        int color = appTheme.getPrimaryColor();
        itemView.setTextColor(color);
        if (itemView.getItemData() != null && itemView.getItemData().getIcon() != null) {
            // mutate gives this view its own drawable state, so the filter does not tint other
            // places that share the same icon resource.
            Drawable icon = itemView.getItemData().getIcon().mutate();
            // SRC_IN keeps the icon's shape and alpha and replaces its colour with the primary
            // colour.
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            itemView.setIcon(icon);
        }
    }

    /**
     * Alias of styleActionMenuItem.
     */
    public static void themeActionMenuItem(ActionMenuItemView itemView, AppTheme appTheme) {
        styleActionMenuItem(itemView, appTheme);
    }

    /**
     * Despite its name it only styles action items, exactly like styleActionMenuItem.
     */
    public static void styleButton(ActionMenuItemView itemView, AppTheme appTheme) {
        styleActionMenuItem(itemView, appTheme);
    }

    /** Gives a snackbar the current theme's colours: dark background, light text, primary action. */
    public static void styleSnackbar(Snackbar snackbar) {
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        // Without a current theme the snackbar keeps its default look.
        if (appTheme == null) {
            return;
        }
        // The colours are chosen to contrast with the theme. A light theme gets its dark colour as
        // the background and its light colour as the text, and a dark theme gets the reverse.
        int background = appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor();
        int text = appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor();
        snackbar.setBackgroundTint(background);
        snackbar.setTextColor(text);
        snackbar.setActionTextColor(appTheme.getPrimaryColor());
        View view = snackbar.getView();
        // The message view is found by Material's snackbar_text id and allowed up to five lines.
        // If the lookup fails, the line limit is left as it is.
        TextView textView = view.findViewById(com.google.android.material.R.id.snackbar_text);
        if (textView != null) {
            textView.setMaxLines(5);
        }
    }

    /**
     * This method and the next two are aliases of styleSnackbar.
     */
    public static void applyTheme(Snackbar snackbar) {
        styleSnackbar(snackbar);
    }

    public static void themeSnackbar(Snackbar snackbar) {
        styleSnackbar(snackbar);
    }

    public static void applySnackbarStyle(Snackbar snackbar) {
        styleSnackbar(snackbar);
    }

    /**
     * Themes a widget background made of GradientDrawable layers: the border layer takes the
     * widget background, border stroke and corner radius; the highlight layers take the highlight
     * and highlighted-shadow colours.
     */
    public static void applyWidgetBackground(LayerDrawable layerDrawable, Context context, AppTheme appTheme,
                                             WidgetBaseStyle style) {
        // Computed once and applied to all three layers so that their corners line up.
        float cornerRadius = OSUtil.dpToPx(style.getCornerRadius(), context);

        Drawable border = layerDrawable.findDrawableByLayerId(ResourceIdsPrimary.layerBorder);
        // Each layer is updated only if the LayerDrawable has that id and the layer is a
        // GradientDrawable; otherwise it is skipped without error.
        if (border instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) border;
            drawable.setColor(appTheme.getWidgetBackgroundColor());
            // The stroke width goes in as whole pixels, and the stroke colour is resolved through
            // the theme's parseColor.
            drawable.setStroke(OSUtil.dpToPxInt(style.getBorderStrokeWidth(), context),
                    appTheme.parseColor(style.getBorderStrokeColor()));
            drawable.setCornerRadius(cornerRadius);
        }

        Drawable highlight = layerDrawable.findDrawableByLayerId(ResourceIdsPrimary.layerHighlight);
        if (highlight instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) highlight;
            // The highlight alpha is passed to parseColor together with the colour, unlike the
            // shadow layer below.
            drawable.setColor(appTheme.parseColor(style.getHighlightColor(), style.getHighlightAlpha()));
            drawable.setCornerRadius(cornerRadius);
        }

        Drawable overlay = layerDrawable.findDrawableByLayerId(ResourceIdsPrimary.layerHighlightOverlay);
        if (overlay instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) overlay;
            int color = appTheme.parseColor(style.getHighlightedShadowColor());
            // The shadow alpha is a fraction from 0 to 1, scaled to the 0..255 alpha byte, and it
            // replaces the parsed colour's own alpha. For example, 0.5 gives Math.round(127.5) =
            // 128.
            drawable.setColor(ColorUtils.setAlphaComponent(color, Math.round(style.getShadowAlpha() * 255f)));
            drawable.setCornerRadius(cornerRadius);
        }
    }
}
