/*
 * Displays a table widget as a vertical RecyclerView of rows, with a message view shown when there
 * are no rows, and supports row clicks and drag reordering. onBindViews wires a TableAdapter, a
 * row-spacing decoration and an ItemTouchHelper driven by a TableSelectionHelper. The single
 * TableListener receives clicks from the adapter and moves from the helper, and turns them into
 * model changes and server writes. onWidgetUpdate binds the current Table to that listener,
 * refreshes the adapter and message, and scrolls the current row into view. The recycler's tag
 * remembers the last row id scrolled to, so repeated updates do not scroll again.
 */
package app.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Table;
import com.zenbefen.android.model.widget.interfaces.Table.Row;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

import app.util.OSUtil;

import app.widget.base.ActionHandler;
import app.widget.base.BaseWidgetView;

import widget.table.RowSpacingDecoration;
import widget.table.TableAdapter;
import widget.table.TableSelectionHelper;

import recyclerview.swipe.DragCallback;

import java.util.ArrayList;
import java.util.List;

final public class TableWidgetBinder extends BaseWidgetView {

    private TextView messageView;
    private RecyclerView recyclerView;
    private TableSelectionHelper dragCallback;
    private ItemTouchHelper touchHelper;
    /**
     * Created once with the binder and reused across binds; unbind() clears its table and sender,
     * and bind() sets them again on update.
     */
    private TableListener listener = new TableListener();

    public TableWidgetBinder() {
        super(LayoutIds.widgetTable);
    }

    @Override
    protected void onBindViews(Context context, View contentView, Project project, Widget widget) {
        this.messageView = contentView.findViewById(ResourceIdsPrimary.tableMessage);
        this.recyclerView = contentView.findViewById(ResourceIdsPrimary.tableList);

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);

        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Change animations are turned off so that rows rebound after an update do not crossfade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        TableAdapter adapter = new TableAdapter();
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RowSpacingDecoration());

        // The selection helper doubles as the drag callback, and its move events go to the same
        // listener as row clicks.
        dragCallback = new TableSelectionHelper(adapter);
        dragCallback.setMoveListener(listener);

        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onUnbindViews(View contentView) {
        if (touchHelper != null) {
            // Attaching to null removes the helper's touch handling from the recycler, and the
            // recycled row views are dropped.
            touchHelper.attachToRecyclerView(null);
            recyclerView.getRecycledViewPool().clear();
        }

        DragCallback callback = dragCallback;
        if (callback != null) {
            callback.setMoveListener(null);
        }

        // Removes the first decoration, the RowSpacingDecoration added in onBindViews, so a later
        // bind does not stack a second one.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof TableAdapter) {
            ((TableAdapter) adapter).setListener(null);
        }

        listener.unbind();
    }

    @Override
    public void setActionHandler(View contentView, ActionHandler actionHandler) {
        super.setActionHandler(contentView, actionHandler);

        listener.setActionSender(actionHandler);
    }

    @Override
    public void onWidgetUpdate(View contentView, Project project, Widget widget) {
        Table table = (Table) widget;

        // The listener is bound first, so clicks and moves on the refreshed rows act on this
        // table.
        listener.bind(table, project.getId());

        TableAdapter adapter = (TableAdapter) recyclerView.getAdapter();
        List<Row> rows = table.getRows();
        if (adapter != null) {
            adapter.setData(table.getColumns(), rows, table.getColor());
            adapter.setClickable(table.isClickableRows());
            adapter.setSelectable(table.isReorderingAllowed());
            adapter.selectRow(table.getCurrentRowIndex());
        }

        // The message shows only when there are no rows, and it is hidden only when it is
        // currently visible.
        if (rows.isEmpty()) {
            messageView.setVisibility(View.VISIBLE);
        } else if (messageView.getVisibility() == View.VISIBLE) {
            messageView.setVisibility(View.GONE);
        }

        // The current row index is matched against row ids, not list positions. Example: rows with
        // ids 5, 7 and 9 and a current value of 7 give position 1. The tag is stored before the
        // search, so an id with no matching row is also remembered, and the loop then ends at
        // rows.size() and nothing scrolls.
        int id = table.getCurrentRowIndex();
        if (id >= 0) {
            Object tag = recyclerView.getTag();
            if (tag instanceof Integer && (int) tag == id) {
                return;
            }

            recyclerView.setTag(id);

            int position = 0;
            for (Row row : rows) {
                if (row.getId() == id) {
                    break;
                }
                position++;
            }

            if (position < rows.size()) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // It scrolls only when the row is not fully visible; when no row is completely
                // visible both positions are -1, so it always scrolls.
                if (position < first || position > last) {
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        }
    }

    @Override
    protected void onApplyTheme(Context context, View contentView, ThemesManager themesManager, AppTheme theme, Widget widget) {
        TableAdapter adapter = (TableAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setThemeName(theme.getName());
        }

        if (recyclerView.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration decorItem = recyclerView.getItemDecorationAt(0);
            if (decorItem instanceof RowSpacingDecoration) {
                // The theme's divider height in dp is converted to pixels, and the decorations are
                // invalidated so that the new spacing is laid out.
                int spacing = OSUtil.dpToPxInt(theme.widget.table.dividerHeight, context);
                ((RowSpacingDecoration) decorItem).setSpacing(spacing);
                recyclerView.invalidateItemDecorations();
            }
        }

        // The empty-table message takes the theme's table message text style.
        TextStyle textStyle = theme.getTextStyle(theme.widget.table.messageTextStyle);
        ThemedTextView.applyTextStyle(messageView, theme, textStyle);
    }

    /**
     * Applies row moves and clicks to the bound Table and sends the matching writes; pinId holds
     * the project id passed to bind.
     */
    private static final class TableListener implements TableAdapter.TableRowListener, DragCallback.MoveListener {

        private Table table;
        private int pinId;
        private ActionHandler actionSender;

        void unbind() {
            this.table = null;
            this.actionSender = null;
        }

        void setActionSender(ActionHandler actionSender) {
            this.actionSender = actionSender;
        }

        void bind(Table table, int pinId) {
            this.table = table;
            this.pinId = pinId;
        }

        @Override
        public void onItemMoved(int oldIndex, int newIndex) {
            // Without a sender the local reorder is skipped too, so the model only changes when it
            // could also be sent.
            if (table == null || actionSender == null) {
                return;
            }

            List<Row> data = table.getRows();
            // The row is removed, then inserted, and a newIndex at or past the shrunken size
            // appends it. Example: 4 rows, moving 0 to 3: after removal the size is 3, so the row
            // is appended and ends at index 3.
            Row row = data.remove(oldIndex);
            if (newIndex < data.size()) {
                data.add(newIndex, row);
            } else {
                data.add(row);
            }

            // The model is reordered even without a pin, but the position write is only sent when
            // a pin exists.
            if (table.isPinNotEmpty()) {
                actionSender.onServerAction(
                        Table.createPositionChangeWrite(
                                table,
                                pinId,
                                oldIndex,
                                newIndex
                        )
                );
            }
        }

        @Override
        public void onRowClicked(Row row) {
            // Nothing happens, not even a local selection change, unless a table with a pin and a
            // sender is bound.
            if (table == null || table.isPinEmpty()
                    || actionSender == null) {
                return;
            }

            List<Row> data = table.getRows();
            // The clicked row is located in the model with indexOf, and the model's copy takes the
            // clicked row's selected flag before the selection write is sent.
            int index = data.indexOf(row);
            if (index >= 0 && index < data.size()) {
                Row rowOrig = data.get(index);
                rowOrig.setSelected(row.isSelected());
            }

            actionSender.onServerAction(Table.createSelectionWrite(table, pinId, row));
        }

        @Override
        public void onRowsMoved(ArrayList orders) {

        }
    }
}
