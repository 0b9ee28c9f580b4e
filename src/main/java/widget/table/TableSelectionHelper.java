/*
 * Drag callback for a TableAdapter that allows long-press dragging only while the adapter reports
 * itself selectable.
 */
package widget.table;

import recyclerview.swipe.DragCallback;

public final class TableSelectionHelper extends DragCallback {

    private TableAdapter adapter;

    public TableSelectionHelper(TableAdapter adapter) {
        super(adapter);

        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return adapter.isSelectable();
    }

}
