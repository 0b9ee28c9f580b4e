/*
 * Binds a ButtonTileLayout item view either to a button template preview or to a live tile, and
 * animates the view when swipe selection picks it up or drops it. Each bind method re-applies a
 * theme only when the requested theme name differs from the one the layout holds. It then sets
 * every display property, so a recycled view keeps nothing from its previous item. The
 * selected-changed listener is attached once, in the constructor. onSelected and onClear form a
 * pair: the first scales the view to 1.1 and turns clicks off, the second scales it back to 1.0
 * and turns clicks on again.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.interfaces.weltera.ButtonTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.themes.ThemesManager;

import recyclerview.swipe.SelectableViewHolder;

class ButtonTileViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {
    private ButtonTileLayout tileLayout;

    ButtonTileViewHolder(View view, ButtonTileLayout.OnSelectedChangedListener onSelectedChangedListener) {
        super(view);
        // The item view must be a ButtonTileLayout, or this cast throws a ClassCastException.
        this.tileLayout = (ButtonTileLayout) view;
        this.tileLayout.setOnSelectedChangedListener(onSelectedChangedListener);
    }

    /**
     * Binds a template preview: the tile is disabled, has no device icon, is never offline and is
     * deselected, and setTemplate supplies the text where bindTile uses setDeviceName.
     */
    public void bindButtonTemplate(ButtonTileTemplate buttonTileTemplate, String themeName, int tileSize, TextAlignment textAlignment, int spanMode) {
        // TextUtils.equals counts two nulls as equal, so a null theme name on a layout whose theme
        // name is also null skips theming.
        if (!TextUtils.equals(themeName, this.tileLayout.getThemeName())) {
            this.tileLayout.applyTheme2(ThemesManager.getInstance().getThemeOrFallback(themeName));
        }
        // Every property is written on each bind, because a recycled layout may still carry the
        // values of a live tile.
        this.tileLayout.setEnabled(false);
        this.tileLayout.setDeviceIconName(null);
        this.tileLayout.setAlignment(textAlignment);
        this.tileLayout.setTileMode(tileSize);
        this.tileLayout.setStateOffline(false);
        this.tileLayout.setShowDeviceName(buttonTileTemplate.isShowDeviceName());
        this.tileLayout.setTemplate(buttonTileTemplate, spanMode);
        this.tileLayout.setLabelsVisible(buttonTileTemplate.isLabelsVisibility());
        this.tileLayout.setPushMode(buttonTileTemplate.isPushMode());
        this.tileLayout.setStateOn(buttonTileTemplate.getStateOn());
        this.tileLayout.setStateOff(buttonTileTemplate.getStateOff());
        // A preview is always shown unselected, whatever state the recycled view had.
        this.tileLayout.setSelection(false);
    }

    /**
     * Binds a real tile: enabled, with a device icon and name. It shows offline only when disableWhenOffline is set
     * and the tile is not online, and selection follows the tile.
     */
    public void bindTile(Tile tile, ButtonTileTemplate buttonTileTemplate, String themeName, int tileSize, TextAlignment textAlignment, int spanMode, boolean disableWhenOffline, String deviceName, String deviceIconName) {
        if (!TextUtils.equals(themeName, this.tileLayout.getThemeName())) {
            this.tileLayout.applyTheme2(ThemesManager.getInstance().getThemeOrFallback(themeName));
        }
        this.tileLayout.setEnabled(true);
        this.tileLayout.setDeviceIconName(deviceIconName);
        this.tileLayout.setAlignment(textAlignment);
        this.tileLayout.setTileMode(tileSize);
        // The tile shows offline only when both conditions hold, for example disableWhenOffline
        // true and isOnline false; with disableWhenOffline false, an offline tile still looks
        // normal.
        this.tileLayout.setStateOffline(disableWhenOffline && !tile.isOnline());
        this.tileLayout.setShowDeviceName(buttonTileTemplate.isShowDeviceName());
        this.tileLayout.setDeviceName(deviceName, spanMode);
        this.tileLayout.setLabelsVisible(buttonTileTemplate.isLabelsVisibility());
        this.tileLayout.setPushMode(buttonTileTemplate.isPushMode());
        this.tileLayout.setStateOn(buttonTileTemplate.getStateOn());
        this.tileLayout.setStateOff(buttonTileTemplate.getStateOff());
        // Unlike the template bind, the selection state is taken from the tile itself.
        this.tileLayout.setSelection(tile);
    }

    @Override
    public void onClear() {
        this.itemView.setClickable(true);
        // The scale-back uses the platform's short animation duration, the same as onSelected, so
        // both directions take equal time.
        ViewCompat.animate(this.itemView).scaleX(1.0f).scaleY(1.0f).setDuration(this.itemView.getResources().getInteger(android.R.integer.config_shortAnimTime)).start();
    }

    @Override
    public void onSelected() {
        // Clicks stay off while the item is lifted and are restored only by onClear.
        this.itemView.setClickable(false);
        ViewCompat.animate(this.itemView).scaleX(1.1f).scaleY(1.1f).setDuration(this.itemView.getResources().getInteger(android.R.integer.config_shortAnimTime)).start();
    }
}
