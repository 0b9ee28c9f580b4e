/*
 * Holds the icon and title of a plain tile and restyles them from the bound theme. It caches the
 * theme name, the background color and the light and dark text colors, so bind only touches views
 * when a value has changed. The title takes the dark color on a light theme and the light color
 * otherwise, and a tile size of zero hides it.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.WelteRaStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.ResourceIdsPrimary;

class TileViewHolder extends RecyclerView.ViewHolder {
    private ImageView buttonIcon;
    private int darkColor;
    private int lightColor;
    private int backgroundColor;
    private boolean light;
    private TextView titleView;
    private String themeName;

    TileViewHolder(View view) {
        super(view);
        this.light = false;
        this.lightColor = Color.WHITE;
        // White and black are used until a theme is bound.
        this.darkColor = Color.BLACK;
        // Starting at 0 means a first bind with background color 0 (transparent) never calls
        // setBackgroundColor.
        this.backgroundColor = 0;
        this.buttonIcon = (ImageView) view.findViewById(ResourceIdsPrimary.tileIcon);
        // The icon keeps a white tint until a bound theme replaces the filter.
        this.buttonIcon.setColorFilter(Color.WHITE);
        this.titleView = (TextView) view.findViewById(ResourceIdsPrimary.tileTitle);
    }

    public void bind(String themeName, int tileSize, int backgroundColor) {
        // The null check makes a first bind with a null theme name still apply the fallback theme,
        // because TextUtils.equals alone would count null against null as a match.
        if (this.themeName == null || !TextUtils.equals(this.themeName, themeName)) {
            this.themeName = themeName;
            AppTheme themeOrFallback = ThemesManager.getInstance().getThemeOrFallback(themeName);
            WelteRaStyle welteRa = themeOrFallback.widget.welteRa;
            this.buttonIcon.setColorFilter(themeOrFallback.parseColor(welteRa.getButtonColor()));
            ThemedTextView.applyTextStyle(this.titleView, themeOrFallback, themeOrFallback.getTextStyle(welteRa.getTemplateTitleTextStyle()));
            this.darkColor = welteRa.getDarkColor(themeOrFallback);
            this.lightColor = welteRa.getLightColor(themeOrFallback);
            // The light flag is cached with the colors, so later binds under the same theme choose
            // the title color without a theme lookup.
            this.light = themeOrFallback.isLight();
        }
        if (backgroundColor != this.backgroundColor) {
            this.backgroundColor = backgroundColor;
            this.itemView.setBackgroundColor(backgroundColor);
        }
        // Zero hides the title; any other value shows it.
        if (tileSize == 0) {
            if (this.titleView.getVisibility() != View.GONE) {
                this.titleView.setVisibility(View.GONE);
                // Returning early leaves the text color untouched while the title is hidden; it is
                // set again the next time a non-zero size shows the title.
                return;
            }
            return;
        }
        if (this.titleView.getVisibility() != View.VISIBLE) {
            this.titleView.setVisibility(View.VISIBLE);
        }
        // Example: on a light theme the title gets the theme's dark color, and on a dark theme its
        // light color.
        if (this.light) {
            this.titleView.setTextColor(this.darkColor);
        } else {
            this.titleView.setTextColor(this.lightColor);
        }
    }
}
