/*
 * Holds one device tile: it paints the tile background with the bound color and tints the icon so
 * that it contrasts with it. Theme colors are looked up only when the theme name changes.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ResourceIdsPrimary;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

class DeviceTileViewHolder extends RecyclerView.ViewHolder {

    private String themeName;
    private int color = 0;
    private boolean isLightTheme = true;
    private int darkColor = 0xFF000000;
    private int lightColor = 0xFFFFFFFF;

    private ImageView icon;

    DeviceTileViewHolder(View itemView) {
        super(itemView);
        this.icon = itemView.findViewById(ResourceIdsPrimary.icon);
        this.icon.setColorFilter(lightColor);
    }

    /**
     * The icon tint is recomputed only when the color changes, so changing only the theme leaves
     * the tint as it was. An icon on a background matching neither theme color gets the theme's
     * dark color on light themes and its light color otherwise.
     */
    public void bindThemeColor(String themeName, int color) {
        if (this.themeName == null ||
                !TextUtils.equals(this.themeName, themeName)) {
            this.themeName = themeName;
            AppTheme theme = ThemesManager.getInstance().getThemeOrFallback(themeName);
            isLightTheme = theme.isLight();
            darkColor = theme.getDarkColor();
            lightColor = theme.getLightColor();
        }

        if (color != this.color) {
            this.color = color;
            itemView.setBackgroundColor(color);

            // keep the icon contrasting with the tile background
            if (color == darkColor) {
                icon.setColorFilter(lightColor);
            } else if (color == lightColor) {
                icon.setColorFilter(darkColor);
            } else {
                icon.setColorFilter(isLightTheme ? darkColor : lightColor);
            }
        }
    }
}
