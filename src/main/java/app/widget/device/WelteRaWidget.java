/*
 * Shows a grid of tiles in a RecyclerView and turns touches on tiles into value writes or handler
 * callbacks. onBindViews finds the recycler, creates one TileEventListener that serves as both
 * scroll listener and tile action listener, and installs a new WelteRaAdapter. onWidgetUpdate
 * pushes the grid size and tiles to the view and adapter and gives the listener the project id and
 * widget. onUnbindViews reverses this and nulls the fields. The other overrides assume bind has
 * run and unbind has not. The scroll position is saved to UiStateCache on each scroll and restored
 * in onAttachViews.
 */
package app.widget.device;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.DimmerTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.weltera.ButtonTileLayout;
import com.zenbefen.android.widget.dashboard.views.weltera.WelteRaAdapter;
import com.zenbefen.android.widget.dashboard.views.weltera.DimmerTileLayout;
import com.zenbefen.android.widget.dashboard.views.weltera.TilesRecyclerView;
import com.zenbefen.android.widget.dashboard.views.weltera.TilesWidgetLayout;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;
import app.ids.UiStateCache;

import app.util.OSUtil;
import app.util.SafeParser;
import app.util.ValueFormats;

import app.widget.base.ActionHandler;
import app.widget.base.BaseWidgetView;

import java.util.ArrayList;
import java.util.Collections;

public class WelteRaWidget extends BaseWidgetView {

    /**
     * Set in onBindViews and nulled in onUnbindViews; every other method dereferences it without a
     * null check, so it must only run while bound.
     */
    private TilesRecyclerView tilesView;
    private TileEventListener tilesListener;

    public WelteRaWidget() {
        super(LayoutIds.welteRa);
    }

    @Override
    public void onWidgetUpdate(View widgetView, Project project, Widget widget) {
        WelteRa welteRa = (WelteRa) widget;

        // The grid layout is resized from the widget's rows and columns on every update before the
        // adapter gets the new tiles.
        tilesView.setSpanCount(welteRa.getRows(), welteRa.getColumns());
        RecyclerView.Adapter adapter = tilesView.getAdapter();
        if (adapter instanceof WelteRaAdapter) {
            WelteRaAdapter tilesAdapter = (WelteRaAdapter) adapter;
            tilesAdapter.setTiles(project, welteRa);
        }
        // The id stored is the project id; the listener uses it both in write actions and as the
        // cache key for scroll state, the same key onAttachViews reads.
        tilesListener.setDevice(project.getId(), welteRa);
    }

    @Override
    protected void onAttachViews(View widgetView, Project project, Widget widget) {
        // The cached pair holds what onScrolled stored, the first visible position in width and
        // the pixel offset of its top in height; for example (6, -40) scrolls so item 6 starts
        // 40px above the padded top edge.
        UiStateCache.TileSize tileSize = UiStateCache.getInstance()
                .getTileSize(project.getId(), widget.getId());
        if (tileSize != null) {
            RecyclerView.LayoutManager layoutManager = tilesView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.scrollToPositionWithOffset(tileSize.width, tileSize.height);
            }
        }
    }

    @Override
    protected void onApplyTheme(Context context, View widgetView, ThemesManager themesHelper, AppTheme appTheme, Widget widget) {
        RecyclerView.Adapter adapter = tilesView.getAdapter();
        if (adapter instanceof WelteRaAdapter) {
            WelteRaAdapter tilesAdapter = (WelteRaAdapter) adapter;
            tilesAdapter.setThemeName(appTheme.getName());
        }
        tilesView.applyTheme2(appTheme);
        ((TilesWidgetLayout) widgetView).applyTheme2(appTheme);
    }

    @Override
    protected void onBindViews(Context context, View widgetView, Project project, Widget widget) {
        // Turning off outline clipping lets the tiles draw past the widget's outline.
        widgetView.setClipToOutline(false);

        tilesView = widgetView.findViewById(ResourceIdsPrimary.tilesRecycler);
        tilesListener = new TileEventListener();
        tilesView.addOnScrollListener(tilesListener);

        // A new adapter is built on each bind; if one is already installed, swapAdapter with true
        // recycles the views the old adapter created.
        WelteRaAdapter tilesAdapter = new WelteRaAdapter(tilesListener);
        if (tilesView.getAdapter() == null) {
            tilesView.setAdapter(tilesAdapter);
        } else {
            tilesView.swapAdapter(tilesAdapter, true);
        }
    }

    @Override
    protected void onUnbindViews(View widgetView) {
        RecyclerView.Adapter adapter = tilesView.getAdapter();
        if (adapter instanceof WelteRaAdapter) {
            // The adapter is cleared and the listener loses its widget, so any late tile or scroll
            // callback returns early on the null check.
            WelteRaAdapter tilesAdapter = (WelteRaAdapter) adapter;
            tilesAdapter.clear();
        }

        tilesListener.setDevice(-1, null);
        tilesView.removeOnScrollListener(tilesListener);

        // Dropping pooled tile views releases views that were created for this widget.
        tilesView.getRecycledViewPool().clear();
        tilesView = null;

        tilesListener = null;
    }

    @Override
    public void setActionHandler(View widgetView, ActionHandler actionHandler) {
        super.setActionHandler(widgetView, actionHandler);
        // tilesListener exists only after onBindViews, so this must follow binding; the handler
        // receives writes and value changes from tile touches.
        tilesListener.setCallback(actionHandler);
    }

    @Override
    public void setEnabledState(View widgetView, Project project, Widget widget, boolean isEnabled) {
        RecyclerView.Adapter adapter = tilesView.getAdapter();
        if (adapter instanceof WelteRaAdapter) {
            WelteRaAdapter tilesAdapter = (WelteRaAdapter) adapter;
            tilesAdapter.setDeviceMode(isEnabled);
        }
        // A disabled widget gets a 2dp top padding on the grid; enabled resets it to 0.
        tilesView.setPaddingRelative(0, isEnabled ? 0 : OSUtil.dpToPxInt(2, widgetView.getContext()), 0, 0);
    }

    @Override
    public void setClickListener(View widgetView, Widget widget, View.OnClickListener clickListener) {
        RecyclerView.Adapter adapter = tilesView.getAdapter();
        if (adapter instanceof WelteRaAdapter) {
            WelteRaAdapter tilesAdapter = (WelteRaAdapter) adapter;
            if (clickListener == null) {
                tilesAdapter.setClickListener(null);
            } else {
                // Each tile click is wrapped so the listener sees the outer view, not the tile
                // itself.
                tilesAdapter.setClickListener(new ClickForwarder(clickListener));
            }
        }
    }

    /**
     * One object takes both scroll events and tile actions, sharing the widget, id and handler set
     * by the outer class; each event callback first returns when no widget is set, as after
     * unbind.
     */
    private final static class TileEventListener extends RecyclerView.OnScrollListener implements WelteRaAdapter.TileActionListener {

        private WelteRa tiles;
        private int deviceId;
        private ActionHandler callback;

        /**
         * Only a selection of a tile with a dimmer template acts; the tile is found by its index
         * in the widget's list, and an out-of-range index does nothing.
         */
        @Override
        public void onSelectedChanged(DimmerTileLayout tileLayout, boolean selected) {
            if (tiles == null || callback == null) {
                return;
            }
            if (!selected) {
                return;
            }

            int position = tileLayout.getTileIndex();
            ArrayList<Tile> list = tiles.getTiles();
            if (position >= 0 && position < list.size()) {
                Tile tile = list.get(position);

                TileTemplate template = tiles.getTemplateById(tile.getTemplateId());
                if (!(template instanceof DimmerTileTemplate)) {
                    return;
                }

                DimmerTileTemplate dimmerTileTemplate = (DimmerTileTemplate) template;
                SplitPin splitPin;
                switch (dimmerTileTemplate.getInteraction()) {
                    // Toggle between the pin's bounds: with min 0 and max 100, a value of 100
                    // becomes 0, 30 becomes 100 and -5 becomes 0; a value that does not parse
                    // counts as min and so becomes max.
                    case BUTTON: {
                        splitPin = tile.getSplitPin();
                        if (splitPin != null) {
                            float min = splitPin.getMin();
                            float max = splitPin.getMax();
                            float value = SafeParser.parseFloatOrDefault(splitPin.getValue(), splitPin.getMin());

                            if (Float.compare(value, max) >= 0) {
                                splitPin.setValue(String.valueOf(min));
                            } else if (Float.compare(value, min) >= 0) {
                                splitPin.setValue(String.valueOf(max));
                            } else {
                                splitPin.setValue(String.valueOf(min));
                            }

                            // The new value is stored on the pin either way, but a write is only
                            // sent when SplitPin.isNotEmpty accepts the pin.
                            if (SplitPin.isNotEmpty(splitPin)) {
                                callback.onServerAction(WriteValueAction.obtain(deviceId, tile.getDeviceId(), tiles, splitPin));
                            }
                        }
                        break;
                    }
                    // Adds the template step and wraps around the range, after ordering the bounds
                    // so one is the lower and two the upper even if min exceeds max.
                    case STEP: {
                        splitPin = tile.getSplitPin();
                        if (splitPin != null) {
                            float max = splitPin.getMax();
                            float min = splitPin.getMin();
                            float value = SafeParser.parseFloatOrDefault(splitPin.getValue(), splitPin.getMin());
                            value += dimmerTileTemplate.getStep();

                            float two = max;
                            float one = min;
                            if (Float.compare(one, two) > 0) {
                                two = min;
                                one = max;
                            }
                            // With bounds 0 and 100 and step 25, 75 becomes 100 and stays, while
                            // 100 becomes 125, is above the upper bound, and wraps to 0; a
                            // negative step taking 0 to -25 wraps to 100.
                            if (Float.compare(value, two) > 0) {
                                value = one;
                            }
                            if (Float.compare(value, one) < 0) {
                                value = two;
                            }

                            splitPin.setValue(String.valueOf(value));

                            if (SplitPin.isNotEmpty(splitPin)) {
                                callback.onServerAction(WriteValueAction.obtain(deviceId, tile.getDeviceId(), tiles, splitPin));
                            }
                        }
                        break;
                    }
                    // Any other interaction does not write a value here; the tile goes to the
                    // handler as a value change for the widget's id.
                    default: {
                        if (callback != null) {
                            callback.onValueChanged(tiles.getId(), tile);
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Rearranges the tiles based on old and new positions.
         *
         * @param oldPosition Old position.
         * @param newPosition New position.
         */
        @Override
        public void onTileMoved(int oldPosition, int newPosition) {
            // Collections.swap exchanges the two entries, so moving 0 to 3 exchanges tiles 0 and 3
            // and leaves 1 and 2 in place; the widget's device ids are swapped the same way to
            // stay aligned with the tiles.
            if (tiles == null) {
                return;
            }
            ArrayList<Tile> list = tiles.getTiles();
            if (oldPosition < list.size() && newPosition < list.size()) {
                Collections.swap(list, oldPosition, newPosition);
                tiles.swapDeviceIds(oldPosition, newPosition);
            }
        }

        /**
         * Selecting a button tile writes the pin's max and deselecting writes its min, for a tile
         * found by index as in the dimmer handler.
         */
        @Override
        public void onSelectedChanged(ButtonTileLayout tileLayout, boolean selected) {
            if (tiles == null || callback == null) {
                return;
            }

            int position = tileLayout.getTileIndex();
            ArrayList<Tile> list = tiles.getTiles();
            if (position >= 0 && position < list.size()) {
                Tile tile = list.get(position);
                SplitPin splitPin = tile.getSplitPin();
                if (splitPin != null) {
                    float value = selected ? splitPin.getMax() : splitPin.getMin();
                    // Whole values are written without a fraction, so 1.0 is sent as "1", while
                    // 0.5 stays "0.5".
                    if (ValueFormats.isWholeNumber(value)) {
                        splitPin.setValue(String.valueOf((int) value));
                    } else {
                        splitPin.setValue(String.valueOf(value));
                    }

                    if (SplitPin.isNotEmpty(splitPin)) {
                        callback.onServerAction(WriteValueAction.obtain(deviceId, tile.getDeviceId(), tiles, splitPin));
                    }
                }
            }
        }

        @Override
        public void onTemplateClicked(TileTemplate tileTemplate) {
            if (tiles == null) {
                return;
            }
            // Template clicks are only forwarded; the handler decides what a click on a template
            // does.
            if (callback != null) {
                callback.onValueChanged(tiles.getId(), tileTemplate);
            }
        }

        @Override
        public void onTileClicked(Tile tile) {
            if (tiles == null) {
                return;
            }
            if (callback != null) {
                callback.onValueChanged(tiles.getId(), tile);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (tiles == null) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // The saved pair is the first visible position and the top of the first child
                // relative to the top padding; a child at top 10 with padding 16 saves -6, which
                // onAttachViews passes back as the scroll offset.
                int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();

                int top = 0;
                View firstView = recyclerView.getChildAt(0);
                if (firstView != null) {
                    top = firstView.getTop() - recyclerView.getPaddingTop();
                }

                UiStateCache.getInstance().putTileSize(deviceId, tiles.getId(), firstVisibleItemPosition, top);
            }
        }

        void setCallback(ActionHandler callback) {
            this.callback = callback;
        }

        /**
         * The outer class calls this with (-1, null) on unbind, which makes every event callback
         * return early.
         */
        void setDevice(int deviceId, WelteRa tiles) {
            this.deviceId = deviceId;
            this.tiles = tiles;
        }
    }

    private final static class ClickForwarder implements View.OnClickListener {

        private final View.OnClickListener listener;

        ClickForwarder(View.OnClickListener listener) {
            this.listener = listener;
        }

        // Reports the click as coming from the view two levels above the clicked tile
        @Override
        public void onClick(View v) {
            View recyclerView = (View) v.getParent().getParent();
            listener.onClick(recyclerView);
        }
    }

}
