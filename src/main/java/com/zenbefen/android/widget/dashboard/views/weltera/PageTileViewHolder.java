/*
 * Binds a page tile layout either to a template preview or to a live device tile, and scales the
 * item when it becomes selected or cleared. Both bind paths re-theme the layout only when the
 * theme name changed, then apply font size, alignment, size mode, offline state and labels before
 * showing a preview or the tile's value. The cast in the constructor ties this holder to
 * PageTileLayout views. onSelected and onClear mirror each other, blocking clicks and enlarging
 * the tile, then restoring both.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.interfaces.weltera.PageTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import recyclerview.swipe.SelectableViewHolder;

class PageTileViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {

    private PageTileLayout tileLayout;

    PageTileViewHolder(View itemView) {
        super(itemView);
        // Throws ClassCastException unless the adapter passed the inflated page tile layout.
        tileLayout = (PageTileLayout) itemView;
    }

    /**
     * Template-mode preview: the layout is never offline and shows the template with the span mode
     * instead of a device name, then showPreview fills in sample content.
     */
    public void bindTemplate(PageTileTemplate pageTileTemplate, String themeName, int tileSize, TextAlignment alignment, int spanMode) {
        // TextUtils.equals treats two nulls as equal; skipping the call avoids re-theming a
        // recycled view already on this theme.
        if (!TextUtils.equals(themeName, tileLayout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrFallback(themeName);
            tileLayout.applyTheme2(theme);
        }

        // Font size comes from the template here, unlike the dimmer holder, and is set before
        // alignment and size mode.
        tileLayout.setFontSize(pageTileTemplate.getFontSize());
        tileLayout.setAlignment(alignment);
        tileLayout.setTileMode(tileSize);
        tileLayout.setStateOffline(false);
        tileLayout.setShowDeviceName(pageTileTemplate.isShowDeviceName());
        tileLayout.setTemplate(pageTileTemplate, spanMode);
        tileLayout.setShowTitleLabel(pageTileTemplate.isShowTileLabel());
        tileLayout.setTitleLabel(pageTileTemplate.getValueName());
        tileLayout.showPreview(pageTileTemplate);
    }

    /**
     * Device-mode binding; deviceName is the adapter's stored name or its "New Device" fallback.
     */
    public void bindTile(Tile tile, PageTileTemplate pageTileTemplate, String themeName, int tileSize, TextAlignment alignment, int spanMode, boolean disableWhenOffline, String deviceName) {
        if (!TextUtils.equals(themeName, tileLayout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrFallback(themeName);
            tileLayout.applyTheme2(theme);
        }

        tileLayout.setFontSize(pageTileTemplate.getFontSize());
        tileLayout.setAlignment(alignment);
        tileLayout.setTileMode(tileSize);
        // Offline only when the option is on and the tile reports offline, e.g. an offline tile
        // with disableWhenOffline false looks online.
        tileLayout.setStateOffline(disableWhenOffline && !tile.isOnline());
        tileLayout.setShowDeviceName(pageTileTemplate.isShowDeviceName());
        tileLayout.setDeviceName(deviceName, spanMode);
        tileLayout.setShowTitleLabel(pageTileTemplate.isShowTileLabel());
        tileLayout.setTitleLabel(pageTileTemplate.getValueName());
        // The tile value is applied last, after all labels are set.
        tileLayout.updateValue(tile, pageTileTemplate);
    }

    @Override
    public void onClear() {
        // Restores clicks disabled by onSelected and scales back to 1 over the system short
        // animation time.
        itemView.setClickable(true);
        ViewCompat.animate(itemView)
                .scaleX(1f).scaleY(1f)
                .setDuration(itemView.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();
    }

    @Override
    public void onSelected() {
        // Blocks clicks while selected so a drag does not also open the tile, and grows the view
        // by 10%.
        itemView.setClickable(false);
        ViewCompat.animate(itemView)
                .scaleX(1.1f).scaleY(1.1f)
                .setDuration(itemView.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();
    }
}
