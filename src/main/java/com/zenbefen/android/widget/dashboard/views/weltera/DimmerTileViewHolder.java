/*
 * Binds a dimmer tile layout either to a template preview or to a live device tile, and scales the
 * item when it becomes selected or cleared. Both bind paths re-theme the layout only when the
 * theme name differs from the one it already carries, then push size, alignment, offline state,
 * labels and icon onto it. The constructor expects the item view to be a DimmerTileLayout and
 * attaches the selection listener to it once, so binds never touch that listener. onSelected and
 * onClear mirror each other: one blocks clicks and enlarges the tile, the other restores both.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.interfaces.weltera.DimmerTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import recyclerview.swipe.SelectableViewHolder;

class DimmerTileViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {

    private DimmerTileLayout tileLayout;

    DimmerTileViewHolder(View itemView, DimmerTileLayout.OnSelectedChangedListener listener) {
        super(itemView);

        // The cast throws ClassCastException for any other view type; the adapter builds this
        // holder only from the inflated dimmer tile layout.
        tileLayout = (DimmerTileLayout) itemView;
        tileLayout.setOnSelectedChangedListener(listener);
    }

    /**
     * Preview binding for template mode: no Tile is involved, so the layout is disabled, never
     * shown offline, and gets the template and span mode instead of a device name.
     */
    public void bindTemplate(DimmerTileTemplate pageTileTemplate, String themeName, int tileSize, TextAlignment alignment, int spanMode) {
        // TextUtils.equals treats two nulls as equal; skipping the re-theme keeps a recycled view
        // that already uses this theme from being styled again.
        if (!TextUtils.equals(themeName, tileLayout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrFallback(themeName);
            tileLayout.applyTheme2(theme);
        }

        // Disabled so a preview cannot be operated like a real dimmer; bindTile turns it back on
        // because views are recycled between both paths.
        tileLayout.setEnabled(false);
        tileLayout.setTileMode(tileSize);
        tileLayout.setAlignment(alignment);
        tileLayout.setStateOffline(false);
        tileLayout.setShowDeviceName(pageTileTemplate.isShowDeviceName());
        tileLayout.setTemplate(pageTileTemplate, spanMode);
        tileLayout.setShowTitleLabel(pageTileTemplate.isShowTileLabel());
        tileLayout.setTitleLabel(pageTileTemplate.getValueName());
        // A null icon name is passed because a template has no device whose user icon could apply.
        tileLayout.updateIcon(pageTileTemplate, null);
        tileLayout.previewTemplate(pageTileTemplate);
    }

    /**
     * Live binding for device mode; deviceName and iconName come from the adapter's per-device
     * maps, and iconName is null when the device has no user icon.
     */
    public void bindTile(Tile tile, DimmerTileTemplate pageTileTemplate, String themeName, int tileSize, TextAlignment alignment, int spanMode, boolean disableWhenOffline, String deviceName, String iconName) {
        if (!TextUtils.equals(themeName, tileLayout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrFallback(themeName);
            tileLayout.applyTheme2(theme);
        }

        tileLayout.setEnabled(true);
        tileLayout.setTileMode(tileSize);
        tileLayout.setAlignment(alignment);
        // Offline only when both the option and the tile agree, e.g. disableWhenOffline false with
        // an offline tile still renders as online.
        tileLayout.setStateOffline(disableWhenOffline && !tile.isOnline());
        tileLayout.setShowDeviceName(pageTileTemplate.isShowDeviceName());
        tileLayout.setDeviceName(deviceName, spanMode);
        tileLayout.setShowTitleLabel(pageTileTemplate.isShowTileLabel());
        tileLayout.setTitleLabel(pageTileTemplate.getValueName());
        tileLayout.updateIcon(pageTileTemplate, iconName);
        // The tile's current value is applied last, after labels and icon are in place.
        tileLayout.updateTile(tile, pageTileTemplate);
    }

    @Override
    public void onClear() {
        // Re-enables clicks disabled by onSelected and scales back to 1 over the system short
        // animation duration.
        itemView.setClickable(true);
        ViewCompat.animate(itemView)
                .scaleX(1f).scaleY(1f)
                .setDuration(itemView.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();
    }

    @Override
    public void onSelected() {
        // Clicks are blocked while selected so a drag does not also open the tile; the view grows
        // by 10%.
        itemView.setClickable(false);
        ViewCompat.animate(itemView)
                .scaleX(1.1f).scaleY(1.1f)
                .setDuration(itemView.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();
    }
}
