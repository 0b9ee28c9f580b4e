/*
 * Adds spacing around table rows: by default only below every row except the last, otherwise above
 * every row.
 */
package widget.table;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RowSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    private boolean bottomOnly;

    public RowSpacingDecoration(int spacing, boolean bottomOnly) {
        this.spacing = spacing;
        this.bottomOnly = bottomOnly;
    }

    /**
     * Spacing stays 0 until setSpacing is called.
     */
    public RowSpacingDecoration() {
        bottomOnly = true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                              RecyclerView parent, RecyclerView.State state) {
        if (bottomOnly) {
            int position = parent.getChildAdapterPosition(view);
            // The last row gets no bottom offset, so gaps fall only between rows; with three rows,
            // positions 0 and 1 get spacing and position 2 gets none.
            if (position < parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = spacing;
            }
        } else {
            // In this mode every row, the first included, gets the gap on top.
            outRect.top = spacing;
        }
    }

    /**
     * Nothing is invalidated here; the new value is used when offsets are next queried during
     * layout.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
