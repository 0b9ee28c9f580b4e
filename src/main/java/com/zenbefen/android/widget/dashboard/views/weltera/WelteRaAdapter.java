/*
 * Feeds a RecyclerView grid of tiles in two modes: device mode lists live Tile objects, optionally
 * followed by an add tile, and template mode lists a leading device tile followed by
 * TileTemplates. setTiles copies templates, device names and user icons from the project, derives
 * square, size and span settings from the column count, and then either diffs the tile list with
 * TileDiffCallback or refreshes everything. getItemViewType maps each position to view type 1 to
 * 6, onCreateViewHolder builds the matching holder, and onBindViewHolder binds it and wires click
 * or open listeners. When the grid has more than one row it is padded with filler cells up to
 * columns times rows.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.interfaces.weltera.ButtonTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.DimmerTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.PageTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.SortType;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.ThemesManager;

import app.ids.LayoutIds;

import arrays.ArrayUtils;

import recyclerview.swipe.SelectableTouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WelteRaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SelectableTouchCallback {

    /**
     * Receives tile and template clicks, moves and selection changes; every holder that supports
     * selection shares it.
     */
    private final TileActionListener actionListener;
    /**
     * One callback reused by every diff; setTiles resets it after each use.
     */
    private final TileDiffCallback diffCallback = new TileDiffCallback();
    /**
     * Device names by device id, kept across setTiles calls so a renamed device can be detected;
     * entries are overwritten, never removed.
     */
    private final SparseArray<String> deviceNames = new SparseArray<>();
    /**
     * Rebuilt on every setTiles and holds only devices that have a user icon, so a missing entry
     * means no icon name.
     */
    private final SparseArray<String> deviceIcons = new SparseArray<>();

    private ArrayList<Tile> tiles = new ArrayList<>();
    private ArrayList<TileTemplate> templates = new ArrayList<>();
    /**
     * Reads the index set in onBindViewHolder, which in template mode is already shifted past the
     * leading device tile; out-of-range indexes are ignored.
     */
    private final TileLayout.TileOpenListener tileOpenListener =
            new TileLayout.TileOpenListener() {
                @Override
                public void onTileOpen(TileLayout tileLayout) {
                    int position = tileLayout.getTileIndex();
                    if (deviceMode) {
                        if (position >= 0 && position < tiles.size()) {
                            actionListener.onTileClicked(tiles.get(position));
                        }
                    } else {
                        if (position >= 0 && position < templates.size()) {
                            actionListener.onTemplateClicked(templates.get(position));
                        }
                    }
                }
            };
    private View.OnClickListener clickListener;
    /**
     * When true, device mode shows an add tile right after the last tile.
     */
    private boolean hasAddButton;
    private boolean deviceMode;
    private View.OnClickListener defaultClickListener = null;
    private boolean squareTiles;
    /**
     * The initial spanMode of 3 never matches spanForColumns, which returns 1 or 2, so the first
     * setTiles always takes the full-refresh branch.
     */
    private int tileSize = 2;
    private String themeName = ThemesManager.getInstance().getCurrentTheme().getName();
    private int spanMode = 3;
    private TextAlignment alignment = TextAlignment.LEFT;
    private boolean disableWhenOffline = false;
    /**
     * Forwards the change, then on selection rebinds the tile's position from the Integer stored
     * in the view tag; a missing or non-Integer tag skips the rebind.
     */
    private DimmerTileLayout.OnSelectedChangedListener dimmerSelectListener =
            new DimmerTileLayout.OnSelectedChangedListener() {
                @Override
                public void onSelectedChanged(DimmerTileLayout dimmerTileLayout, boolean selected) {
                    if (actionListener != null) {
                        actionListener.onSelectedChanged(dimmerTileLayout, selected);
                    }

                    if (selected) {
                        Object tag = dimmerTileLayout.getTag();
                        if (tag instanceof Integer) {
                            int selectedPos = (Integer) tag;
                            notifyItemChanged(selectedPos);
                        }
                    }
                }
            };
    /**
     * Minimum item count when the grid has more than one row; 0 disables padding.
     */
    private int gridCellCount = 0;
    private int color = Color.GRAY;
    /**
     * Pool of Tile objects reused by refreshTiles instead of allocating new ones.
     */
    private final LinkedList<Tile> recycledTiles = new LinkedList<>();

    public WelteRaAdapter(TileActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Listeners are detached so a recycled view cannot act on a position it no longer shows.
        holder.itemView.setOnClickListener(null);
        if (holder.itemView instanceof TileLayout) {
            ((TileLayout) holder.itemView).setOnTileOpenListener(null);
        }
    }

    public void clear() {
        tiles.clear();
        templates.clear();
        // Resetting the diff state keeps stale lists or name changes from leaking into the next
        // setTiles.
        diffCallback.reset();
        notifyDataSetChanged();
    }

    public void setDeviceMode(boolean deviceMode) {
        // Only a repeated request for device mode is skipped; switching to template mode or
        // requesting it again always rebinds everything.
        if (this.deviceMode && deviceMode) {
            return;
        }
        this.deviceMode = deviceMode;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
        notifyDataSetChanged();
    }

    public void setTiles(Project project, WelteRa tiles) {
        //update templates
        this.templates.clear();
        // Templates with a null mode are dropped because getItemViewType switches on getMode(),
        // and a switch on a null enum throws NullPointerException.
        for (TileTemplate template : tiles.getTemplates()) {
            if (template.getMode() == null) {
                continue;
            }

            this.templates.add(template);
        }

        alignment = tiles.getAlignment();
        disableWhenOffline = tiles.isDisableWhenOffline();

        deviceIcons.clear();
        for (Device device : project.getDevices()) {
            int deviceId = device.getId();

            String newDeviceName = device.getName();
            String oldDeviceName = deviceNames.get(deviceId);
            // A device seen for the first time has no stored name, so it also counts as renamed.
            if (!TextUtils.equals(oldDeviceName, newDeviceName)) {
                // Only the first template that contains the device is checked; the name change
                // forces a rebind only if that template shows device names.
                for (TileTemplate template : templates) {
                    int[] assignedDeviceIds = template.getDeviceIds();
                    if (ArrayUtils.contains(assignedDeviceIds, deviceId)) {
                        if (template.isShowDeviceName()) {
                            diffCallback.markNameChanged(deviceId);
                        }
                        break;
                    }
                }
            }
            deviceNames.put(deviceId, newDeviceName);

            if (device.isUserIcon()) {
                deviceIcons.put(deviceId, device.getIconName());
            }
        }

        int columns = tiles.getColumns();
        int rows = tiles.getRows();

        // e.g. 3 columns gives square tiles, 2 columns does not.
        boolean newSquareTiles = columns >= 3;

        // Size mode by column count: up to 3 columns gives 2, 4 or 5 gives 1, 6 or more gives 0.
        int newTileSize = 1;
        if (columns <= 3) {
            newTileSize = 2;
        } else if (columns <= 5) {
            newTileSize = 1;
        } else {
            newTileSize = 0;
        }

        int newSpanMode = spanForColumns(columns);

        // e.g. 4 columns and 3 rows pad the grid to 12 cells; a single row gives 0, so no padding.
        int newGridCellCount = rows > 1 ? columns * rows : 0;
        gridCellCount = newGridCellCount;
        this.color = tiles.getColor();

        //update tiles
        WelteRa.sortTiles(project, tiles, SortType.DEVICE_NAME_ASC);
        ArrayList<Tile> newTiles = tiles.getTiles();

        // Layout settings are unchanged, so in device mode a fine-grained diff is possible;
        // otherwise everything is rebound.
        if (squareTiles == newSquareTiles
                && tileSize == newTileSize
                && spanMode == newSpanMode) {
            if (deviceMode) {
                if (newTiles.isEmpty()) {
                    this.tiles.clear();
                    notifyDataSetChanged();
                } else {
                    // The diff must run before refreshTiles, which overwrites the old Tile objects
                    // in place through copy(); afterwards the old list would equal the new one.
                    // The updates are dispatched once this.tiles holds the new data.
                    diffCallback.setItems(newTiles, this.tiles);
                    DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback);
                    refreshTiles(newTiles);
                    result.dispatchUpdatesTo(this);
                }
            } else {
                refreshTiles(newTiles);
                notifyDataSetChanged();
            }
        } else {
            squareTiles = newSquareTiles;
            tileSize = newTileSize;
            spanMode = newSpanMode;
            refreshTiles(newTiles);
            notifyDataSetChanged();
        }

        // Clears the copied lists and the renamed ids but keeps pendingDeviceId, which
        // onSelectionChanged manages.
        diffCallback.reset();
    }

    /**
     * Moves the current tiles into the pool and refills the list by copying each new tile into a
     * pooled object, e.g. 5 old and 3 new tiles reuse 3 and leave 2 pooled for the next call.
     */
    private void refreshTiles(List<Tile> newTiles) {
        recycledTiles.addAll(tiles);
        tiles.clear();

        for (Tile newTile : newTiles) {
            Tile recycledTile = recycledTiles.pollFirst();
            if (recycledTile == null) {
                recycledTile = new Tile(newTile);
            } else {
                recycledTile.copy(newTile);
            }
            tiles.add(recycledTile);
        }
    }

    /**
     * e.g. 4 columns gives span 1 and 5 or more gives span 2.
     */
    private static int spanForColumns(int columns) {
        if (columns < 5) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onSwiped(int position) {
    }

    @Override
    public void onSelectionChanged(int state) {
        // The selected position's device id is held as pending so the next diff reports that tile
        // unchanged and does not rebind it mid-selection; -1 or an out-of-range position clears
        // it.
        if (deviceMode) {
            if (state != -1 && tiles.size() > state) {
                int deviceId = tiles.get(state).getDeviceId();
                diffCallback.setPendingDeviceId(deviceId);
            } else {
                diffCallback.setPendingDeviceId(-1);
            }
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * Linear search; returns null when no template has the id, and callers then fall back to a
     * page tile or skip binding.
     */
    private TileTemplate findTemplateById(int id) {
        for (TileTemplate template : templates) {
            if (template.getId() == id) {
                return template;
            }
        }

        return null;
    }

    @Override
    public boolean onMove(int fromPosition, int toPosition) {
        // The swap is done only when both positions hold tiles, but the listener is told about the
        // move in every device-mode case; template mode refuses all moves.
        if (deviceMode) {
            if (fromPosition < tiles.size() && toPosition < tiles.size()) {
                Collections.swap(tiles, fromPosition, toPosition);
                notifyItemMoved(fromPosition, toPosition);
            }

            this.actionListener.onTileMoved(fromPosition, toPosition);
            return true;
        }

        return false;
    }

    /**
     * Created on first use and then shared by every template-mode tile; it resolves the target
     * from the tile index, not from the adapter position.
     */
    private View.OnClickListener getDefaultClickListener() {
        if (defaultClickListener == null) {
            defaultClickListener =
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view instanceof TileLayout) {
                                int position = ((TileLayout) view).getTileIndex();
                                if (deviceMode) {
                                    if (position >= 0 && position < tiles.size()) {
                                        actionListener.onTileClicked(tiles.get(position));
                                    }
                                } else {
                                    if (position >= 0 && position < templates.size()) {
                                        actionListener.onTemplateClicked(templates.get(position));
                                    }
                                }
                            }
                        }
                    };
        }

        return defaultClickListener;
    }

    @Override
    public int getItemCount() {
        // e.g. template mode with 3 templates gives 4 items, the device tile included, and a 4 by
        // 3 grid raises that to 12.
        int count = 0;
        if (deviceMode) {
            count = tiles.size() + (hasAddButton ? 1 : 0);
        } else {
            count = templates.size() + 1;
        }

        return gridCellCount > 0 && gridCellCount > count ? gridCellCount : count;
    }

    /**
     * Negative ids keep the special cells apart from templates and tiles: -2 is the add tile, -1
     * the leading device tile, and a filler gets -200 minus its index, e.g. template-mode position
     * 5 with 3 templates becomes -204.
     */
    @Override
    public long getItemId(int position) {
        if (deviceMode) {
            if (hasAddButton && position == tiles.size()) {
                return -2;
            }

            if (position < tiles.size()) {
                return tiles.get(position).getDeviceId();
            } else {
                return -200 - position;
            }
        } else {
            if (position == 0) {
                return -1;
            }

            position = position - 1;

            if (position < templates.size()) {
                return templates.get(position).getId();
            } else {
                return -200 - position;
            }
        }
    }

    /**
     * Types: 1 page, also used for unknown modes and missing templates, 2 button, 3 dimmer, 4
     * leading device tile, 5 add tile, 6 filler cell.
     */
    @Override
    public int getItemViewType(int position) {
        if (deviceMode) {
            if (hasAddButton && position == tiles.size()) {
                return 5;
            }

            if (position < tiles.size()) {
                Tile tile = tiles.get(position);
                TileTemplate template = findTemplateById(tile.getTemplateId());
                if (template != null) {
                    switch (template.getMode()) {
                        case BUTTON:
                            return 2;
                        case DIMMER:
                            return 3;
                        default:
                            return 1;
                    }
                }

                return 1;
            } else {
                return 6;
            }
        } else {
            if (position == 0) {
                return 4;
            }

            position = position - 1;

            if (position >= templates.size()) {
                return 6;
            }

            TileTemplate template = templates.get(position);
            switch (template.getMode()) {
                case BUTTON:
                    return 2;
                case DIMMER:
                    return 3;
                default:
                    return 1;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Stays null for views that are not a TileLayout; the page, dimmer and button branches
        // rely on their views being TileLayouts, which onCreateViewHolder guarantees.
        TileLayout tileLayout = null;
        if (holder.itemView instanceof TileLayout) {
            tileLayout = (TileLayout) holder.itemView;
            tileLayout.setSquare(squareTiles);
        }

        if (holder instanceof PageTileViewHolder) {
            PageTileViewHolder pageTileViewHolder = (PageTileViewHolder) holder;

            if (deviceMode) {
                // Device mode uses the position directly; template mode subtracts 1 because
                // position 0 is the device tile.
                Tile tile = tiles.get(position);
                TileTemplate template = findTemplateById(tile.getTemplateId());
                if (template instanceof PageTileTemplate) {
                    pageTileViewHolder.bindTile(
                            tile,
                            (PageTileTemplate) template,
                            themeName,
                            tileSize,
                            alignment,
                            spanMode,
                            disableWhenOffline,
                            deviceNames.get(tile.getDeviceId(), "New Device"));
                }

                tileLayout.setOpenMode(3);
                tileLayout.setTileIndex(position);
                // Device-mode tiles react through the open listener rather than a plain click
                // listener.
                tileLayout.setOnClickListener(null);
                tileLayout.setOnTileOpenListener(tileOpenListener);
            } else {
                TileTemplate template = templates.get(position - 1);
                if (template instanceof PageTileTemplate) {
                    pageTileViewHolder.bindTemplate(
                            (PageTileTemplate) template,
                            themeName,
                            tileSize,
                            alignment,
                            spanMode);
                }

                tileLayout.setOpenMode(3);
                tileLayout.setTileIndex(position - 1);
                // Template-mode tiles use the shared click listener; an open listener left from
                // device mode was already removed in onViewRecycled.
                tileLayout.setOnClickListener(getDefaultClickListener());
            }
        } else if (holder instanceof DimmerTileViewHolder) {
            DimmerTileViewHolder dimmerViewHolder = (DimmerTileViewHolder) holder;

            if (deviceMode) {
                Tile tile = tiles.get(position);
                TileTemplate template = findTemplateById(tile.getTemplateId());
                if (template instanceof DimmerTileTemplate) {
                    DimmerTileTemplate dimmerTemplate = (DimmerTileTemplate) template;
                    dimmerViewHolder.bindTile(
                            tile,
                            dimmerTemplate,
                            themeName,
                            tileSize,
                            alignment,
                            spanMode,
                            disableWhenOffline,
                            deviceNames.get(tile.getDeviceId(), "New Device"),
                            deviceIcons.get(tile.getDeviceId()));
                    // Dimmers with PAGE interaction get the same open mode as page tiles; any
                    // other interaction gets the button tiles' mode.
                    if (dimmerTemplate.getInteraction()
                            == DimmerTileTemplate.Interaction.PAGE) {
                        tileLayout.setOpenMode(3);
                    } else {
                        tileLayout.setOpenMode(2);
                    }
                }

                tileLayout.setTileIndex(position);
                tileLayout.setOnClickListener(null);
                tileLayout.setOnTileOpenListener(tileOpenListener);
            } else {
                TileTemplate template = templates.get(position - 1);
                if (template instanceof DimmerTileTemplate) {
                    dimmerViewHolder.bindTemplate(
                            (DimmerTileTemplate) template,
                            themeName,
                            tileSize,
                            alignment,
                            spanMode);
                }

                tileLayout.setTileIndex(position - 1);
                tileLayout.setOpenMode(3);
                tileLayout.setOnClickListener(getDefaultClickListener());
            }
        } else if (holder instanceof ButtonTileViewHolder) {
            ButtonTileViewHolder buttonViewHolder = (ButtonTileViewHolder) holder;

            if (deviceMode) {
                Tile tile = tiles.get(position);
                TileTemplate template = findTemplateById(tile.getTemplateId());
                if (template instanceof ButtonTileTemplate) {
                    buttonViewHolder.bindTile(
                            tile,
                            (ButtonTileTemplate) template,
                            themeName,
                            tileSize,
                            alignment,
                            spanMode,
                            disableWhenOffline,
                            deviceNames.get(tile.getDeviceId(), "New Device"),
                            deviceIcons.get(tile.getDeviceId()));
                }

                tileLayout.setTileIndex(position);
                tileLayout.setOpenMode(2);
                tileLayout.setOnClickListener(null);
                tileLayout.setOnTileOpenListener(tileOpenListener);
            } else {
                TileTemplate template = templates.get(position - 1);
                if (template instanceof ButtonTileTemplate) {
                    buttonViewHolder.bindButtonTemplate(
                            (ButtonTileTemplate) template,
                            themeName,
                            tileSize,
                            alignment,
                            spanMode);
                }

                tileLayout.setTileIndex(position - 1);
                tileLayout.setOpenMode(3);
                tileLayout.setOnClickListener(getDefaultClickListener());
            }
        } else if (holder instanceof DeviceTileViewHolder) {
            DeviceTileViewHolder addViewHolder = (DeviceTileViewHolder) holder;
            // The leading device tile of template mode only needs the theme and grid color.
            addViewHolder.bindThemeColor(themeName, color);
        } else if (holder instanceof TileViewHolder) {
            TileViewHolder tileViewHolder = (TileViewHolder) holder;
            // The add tile is bound with the theme, size mode and color.
            tileViewHolder.bind(themeName, tileSize, color);
        } else if (holder instanceof UnknownTileViewHolder) {
            // Filler cells only take the grid color.
            holder.itemView.setBackgroundColor(color);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 1) { //page tile
            TileLayout pageTileLayout =
                    (TileLayout) inflater.inflate(LayoutIds.pageTile, parent, false);
            result = new PageTileViewHolder(pageTileLayout);
        } else if (viewType == 2) { //button tile
            TileLayout buttonTileLayout =
                    (TileLayout) inflater.inflate(LayoutIds.buttonTile, parent, false);
            result = new ButtonTileViewHolder(buttonTileLayout, actionListener);
        } else if (viewType == 3) { //dimmer tile
            TileLayout dimmerTileLayout =
                    (TileLayout) inflater.inflate(LayoutIds.dimmerTile, parent, false);
            result = new DimmerTileViewHolder(dimmerTileLayout, dimmerSelectListener);
        } else if (viewType == 5) { //add tile
            View tileLayout = inflater.inflate(LayoutIds.addTile, parent, false);
            // The click goes to whatever clickListener holds at click time, so a listener set
            // later still applies, and a null one ignores the click.
            result = new TileViewHolder(tileLayout);

            result.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onClick(v);
                            }
                        }
                    });
        } else if (viewType == 4) { //device tile
            View tileLayout = inflater.inflate(LayoutIds.deviceTile, parent, false);
            result = new DeviceTileViewHolder(tileLayout);

            result.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onClick(v);
                            }
                        }
                    });
        } else {
            // Filler cells and any unknown view type get a bare TileLayout built in code.
            result = new UnknownTileViewHolder(new TileLayout(parent.getContext()));
        }

        // New tiles start with the current app theme; the holders re-theme on bind only when the
        // adapter's theme name differs.
        if (result.itemView instanceof TileLayout) {
            TileLayout tileLayout = (TileLayout) result.itemView;
            tileLayout.setSquare(squareTiles);
            tileLayout.applyTheme2(ThemesManager.getInstance().getCurrentTheme());
        }

        return result;
    }

    /**
     * One listener serves button and dimmer selection changes as well as moves and clicks.
     */
    public interface TileActionListener extends ButtonTileLayout.OnSelectedChangedListener,
            DimmerTileLayout.OnSelectedChangedListener {

        void onTileMoved(int fromPosition, int toPosition);

        void onTemplateClicked(TileTemplate template);

        void onTileClicked(Tile tile);
    }

    /**
     * Matches tiles by device id and treats contents as equal when online state and split-pin
     * value match, unless the device is pending or was renamed.
     */
    private static final class TileDiffCallback extends DiffUtil.Callback {

        private final ArrayList<Tile> newItems = new ArrayList<>();
        private final ArrayList<Tile> oldItems = new ArrayList<>();

        /**
         * Set by onSelectionChanged and survives reset; -1 means no pending device.
         */
        private volatile int pendingDeviceId = -1;
        /**
         * Device ids whose displayed name changed in the current setTiles call; cleared by reset.
         */
        private int[] changedDeviceIds = new int[0];

        TileDiffCallback() {
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        void setPendingDeviceId(int pendingDeviceId) {
            this.pendingDeviceId = pendingDeviceId;
        }

        void markNameChanged(int deviceId) {
            changedDeviceIds = ArrayUtils.appendInt(changedDeviceIds, deviceId);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Tile newItem = newItems.get(newItemPosition);

            int deviceId = newItem.getDeviceId();
            // Checked first, so a pending device counts as unchanged even if it was also renamed.
            if (deviceId == pendingDeviceId) {
                return true;
            }

            if (ArrayUtils.contains(changedDeviceIds, deviceId)) {
                return false;
            }

            Tile oldItem = oldItems.get(oldItemPosition);
            if (oldItem.isOnline() != newItem.isOnline()) {
                return false;
            }

            return TextUtils.equals(
                    oldItem.getSplitPin().getValue(),
                    newItem.getSplitPin().getValue());
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Tile oldItem = oldItems.get(oldItemPosition);
            Tile newItem = newItems.get(newItemPosition);
            return oldItem.getDeviceId() == newItem.getDeviceId();
        }

        void reset() {
            newItems.clear();
            oldItems.clear();
            changedDeviceIds = new int[0];
        }

        void setItems(List<Tile> newItems, List<Tile> oldItems) {
            // The items are copied into the callback's own lists, so later changes to the
            // adapter's list do not alter them.
            if (!this.newItems.isEmpty()) {
                this.newItems.clear();
            }
            this.newItems.addAll(newItems);

            if (!this.oldItems.isEmpty()) {
                this.oldItems.clear();
            }
            this.oldItems.addAll(oldItems);
        }
    }
}
