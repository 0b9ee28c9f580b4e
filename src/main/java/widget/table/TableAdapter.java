/*
 * RecyclerView adapter that shows table rows using a single layout for all of them, chosen from
 * the order of the columns. setData picks that layout, then either reloads everything or applies a
 * DiffUtil diff against copies of the incoming rows. A click toggles the found row's own selected
 * flag and informs the listener, while selectRow moves a separate current-row highlight. onMove
 * swaps rows for drag reordering and reports the new order.
 */
package widget.table;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.widget.interfaces.Table;

import app.ids.LayoutIds;
import recyclerview.swipe.TouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TableAdapter extends RecyclerView.Adapter implements TouchCallback, View.OnClickListener {

    /**
     * Holds rows made by copyRows through new Table.Row(row), not the caller's instances; click
     * toggles change these.
     */
    private final ArrayList<Table.Row> rows = new ArrayList<>();

    /**
     * Integer.MIN_VALUE marks no current row; selectRow uses the same value for a position not
     * found.
     */
    private int selectedId = Integer.MIN_VALUE;

    private boolean clickable;
    private boolean selectable;

    private DiffCallback diffCallback;
    private TableRowListener listener;

    /**
     * Passed to each holder as the icon tint color. viewType starts at 1, the icon, name and value
     * layout.
     */
    private int styleKey = -1;
    private int viewType = 1;
    private String themeName;

    public TableAdapter() {
        // Item ids come from row ids, so ids should be unique among the rows shown.
        setHasStableIds(true);
        diffCallback = new DiffCallback();
    }

    boolean isSelectable() {
        return selectable;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((RowHolder) holder, position);
    }

    public void bindRow(RowHolder holder, int position) {
        Table.Row row = rows.get(position);
        int rowId = row.getId();

        // The row id is stored as the view's tag so onClick can find the row again after positions
        // change.
        holder.bind(row, rowId == selectedId, styleKey, themeName);
        holder.itemView.setTag(rowId);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Uses the adapter's single viewType field rather than the parameter, so changing the
        // layout needs the full reload path in setData.
        return new RowHolder(inflater.inflate(layoutResIdForType(TableAdapter.this.viewType), parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        unbindRow((RowHolder) holder);
    }

    public void unbindRow(RowHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.setOnClickListener(null);
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
        // A full rebind lets every holder see the new name and restyle itself.
        notifyDataSetChanged();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * One pass finds the positions of the new row and the old current row, stopping once both are
     * known; only those two are rebound. Example: ids [5, 7, 9], current 7, widgetId 9 gives old 1
     * and new 2. Selecting the current row again sets only the new position, and an unknown id
     * still becomes selectedId with nothing notified.
     */
    public void selectRow(int widgetId) {
        int oldPosition = Integer.MIN_VALUE;
        int newPosition = Integer.MIN_VALUE;

        int index = 0;
        for (Table.Row row : rows) {
            if (row.getId() == widgetId) {
                newPosition = index;
                if (oldPosition != Integer.MIN_VALUE) {
                    break;
                }
            } else if (row.getId() == selectedId) {
                oldPosition = index;
                if (newPosition != Integer.MIN_VALUE) {
                    break;
                }
            }

            index++;
        }
        selectedId = widgetId;

        if (oldPosition != Integer.MIN_VALUE) {
            notifyItemChanged(oldPosition);
        }
        if (newPosition != Integer.MIN_VALUE) {
            notifyItemChanged(newPosition);
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setListener(TableRowListener listener) {
        this.listener = listener;
    }

    /**
     * Layout choice for 2 or 3 columns: icon first gives 1 (three columns) or 0; name first gives
     * 4 with three columns, 2 when the second is icon, else 3; value first gives 6 when the second
     * is icon, else 5; any other first column, or another column count, gives 1. Only 3 and 5 hide
     * icons. Example: [name, value] gives 3.
     */
    public void setData(Table.Column[] newColumns, final List<? extends Table.Row> newRows, int newStyleKey) {
        boolean showIcons;
        int newViewType = 2;

        // the row layout depends on the order of the columns
        if (newColumns.length >= 2 && newColumns.length <= 3) {
            if ("icon".equals(newColumns[0].getName())) {
                showIcons = true;
                newViewType = newColumns.length == 3 ? 1 : 0;
            } else if ("name".equals(newColumns[0].getName())) {
                if (newColumns.length == 3) {
                    showIcons = true;
                    newViewType = 4;
                } else if ("icon".equals(newColumns[1].getName())) {
                    showIcons = true;
                } else {
                    showIcons = false;
                    newViewType = 3;
                }
            } else if ("value".equals(newColumns[0].getName())) {
                if ("icon".equals(newColumns[1].getName())) {
                    showIcons = true;
                    newViewType = 6;
                } else {
                    showIcons = false;
                    newViewType = 5;
                }
            } else {
                showIcons = true;
                newViewType = 1;
            }
        } else  {
            showIcons = true;
            newViewType = 1;
        }

        boolean typeChanged = false;
        if (newViewType != viewType) {
            viewType = newViewType;
            typeChanged = true;
        }

        // styleKey is updated only for layouts with icons; for the others the old value is kept.
        if (showIcons && styleKey != newStyleKey) {
            styleKey = newStyleKey;
            typeChanged = true;
        }

        // A layout or style change, or null rows, reloads everything; null leaves the table empty.
        if (typeChanged || newRows == null) {
            rows.clear();
            if (newRows != null) {
                rows.addAll(copyRows(newRows));
            }

            notifyDataSetChanged();
            return;
        }

        int oldCount = rows.size();
        int newCount = newRows.size();

        // setRows copies both lists into the callback, so the diff still sees the old rows after
        // rows is replaced below. Updates are dispatched only after rows holds the new data, so
        // item counts match.
        diffCallback.setRows(newRows, rows);
        DiffUtil.DiffResult c = DiffUtil.calculateDiff(diffCallback);

        rows.clear();
        rows.addAll(copyRows(newRows));

        c.dispatchUpdatesTo(TableAdapter.this);

        // Example: 3 rows grow to 5; if old and new position 2 hold the same unchanged row, the
        // diff reports nothing for it, so it is rebound explicitly, which for instance lets
        // RowSpacingDecoration give it the bottom gap it skipped as the last row.
        if (oldCount > 0 && newCount > oldCount) {
            int position = oldCount - 1;
            //row was added
            if (diffCallback.areItemsTheSame(position, position)
                    && diffCallback.areContentsTheSame(position, position)) {
                notifyItemChanged(position);
            }
        }

        // Empties the callback's lists so they hold no rows between calls.
        diffCallback.clear();
    }

    /**
     * Builds a fresh Row from each input row; the result is then copied into the adapter's
     * ArrayList.
     */
    private static List<? extends Table.Row> copyRows(List<? extends Table.Row> rows) {
        List<Table.Row> newRows = new LinkedList<>();
        for (Table.Row row : rows) {
            newRows.add(new Table.Row(row));
        }
        return newRows;
    }

    @Override
    public void onSwiped(int adapterPosition) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(int fromPosition, int toPosition) {
        // Positions at or beyond the row count are refused without changing anything.
        if (fromPosition >= rows.size() || toPosition >= rows.size()) {
            return false;
        }

        // The listener receives the adapter's own list, so changes it makes to that list affect
        // what is shown.
        Collections.swap(rows, fromPosition, toPosition);
        if (listener != null) {
            listener.onRowsMoved(rows);
        }

        // After the move both positions are rebound so their views reflect their new places.
        notifyItemMoved(fromPosition, toPosition);
        notifyItemChanged(toPosition);
        notifyItemChanged(fromPosition);

        return true;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public long getItemId(int position) {
        return rows.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until setClickable(true) is called; the flag starts false.
        if (!clickable) {
            return;
        }

        // The tag holds the row id set in bindRow; the row is found by a linear search on id.
        // Toggling its selected flag does not change selectedId, the current-row highlight.
        Object o = v.getTag();
        if (o instanceof Integer) {
            Table.Row foundRow = null;
            int widgetId = (int) o;

            int index = 0;
            for (Table.Row row : rows) {
                if (row.getId() == widgetId) {
                    foundRow = row;
                    break;
                }
                index++;
            }

            if (foundRow != null) {
                foundRow.setSelected(!foundRow.isSelected());
                notifyItemChanged(index);

                if (listener != null) {
                    listener.onRowClicked(foundRow);
                }
            }

        }
    }

    /**
     * Types 1 and any unlisted value use the icon, name and value layout.
     */
    private static int layoutResIdForType(int viewType) {
        switch (viewType) {
            case 0 : return LayoutIds.tableRowIconName;
            case 2 : return LayoutIds.tableRowNameIcon;
            case 3 : return LayoutIds.tableRowNameValue;
            case 4 : return LayoutIds.tableRowNameFirst;
            case 5 : return LayoutIds.tableRowValueName;
            case 6 : return LayoutIds.tableRowValueIcon;
        }

        return LayoutIds.tableRowIconNameValue;
    }

    /**
     * Reused across setData calls; it compares snapshot lists filled by setRows and emptied by
     * clear afterwards.
     */
    private static final class DiffCallback extends DiffUtil.Callback {

        private final ArrayList<Table.Row> oldRows = new ArrayList<>();
        private final ArrayList<Table.Row> newRows = new ArrayList<>();

        void clear() {
            newRows.clear();
            oldRows.clear();
        }

        void setRows(List<? extends Table.Row> newRows, List<Table.Row> oldRows) {
            if (!TableAdapter.DiffCallback.this.newRows.isEmpty()) {
                TableAdapter.DiffCallback.this.newRows.clear();
            }
            TableAdapter.DiffCallback.this.newRows.addAll(newRows);

            if (!TableAdapter.DiffCallback.this.oldRows.isEmpty()) {
                TableAdapter.DiffCallback.this.oldRows.clear();
            }
            TableAdapter.DiffCallback.this.oldRows.addAll(oldRows);
        }

        @Override
        public int getOldListSize() {
            return oldRows.size();
        }

        @Override
        public int getNewListSize() {
            return newRows.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows are the same item when their ids match; their contents match when name, value
            // and the selected flag are all equal, so a change in any of these rebinds that row.
            Table.Row oldRow = oldRows.get(oldItemPosition);
            Table.Row newRow = newRows.get(newItemPosition);

            return oldRow.getId() == newRow.getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Table.Row oldRow = oldRows.get(oldItemPosition);
            Table.Row newRow = newRows.get(newItemPosition);

            return TextUtils.equals(oldRow.getName(), newRow.getName())
                    && TextUtils.equals(oldRow.getValue(), newRow.getValue())
                    && oldRow.isSelected() == newRow.isSelected();
        }

    }

    /**
     * onRowClicked is called after a row's selected flag is toggled; onRowsMoved is called after
     * each swap during a drag.
     */
    public interface TableRowListener {

        void onRowClicked(Table.Row row);

        void onRowsMoved(ArrayList<Table.Row> rows);

    }

}
