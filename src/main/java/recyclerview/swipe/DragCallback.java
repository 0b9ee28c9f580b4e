package recyclerview.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the first from position and the latest to position of a drag, so MoveListener hears one
 * call on release rather than one per step.
 */
public abstract class DragCallback extends ItemTouchHelper.Callback
{
    private final TouchCallback callback;
    private int fromPosition = -1;
    private int toPosition = -1;
    private MoveListener listener;

    public DragCallback(TouchCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void A(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        // We only want the active item
        if(actionState != 0 && viewHolder instanceof SelectableViewHolder)
        {
            SelectableViewHolder itemViewHolder = (SelectableViewHolder)viewHolder;
            itemViewHolder.onSelected();
            // A callback that is only a TouchCallback receives no selection reports.
            if(callback instanceof SelectableTouchCallback)
            {
                ((SelectableTouchCallback) callback).onSelectionChanged(viewHolder.l());
            }
        }

        super.A(viewHolder, actionState);
    }

    @Override
    public void B(RecyclerView.ViewHolder viewHolder, int i)
    {
        // The int argument is ignored; every swipe reports the holder's l() position.
        callback.onSwiped(viewHolder.l());
    }

    /**
     * Sets the listener that is told once a moved item is released at a new position.
     */
    public void setMoveListener(MoveListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void c(RecyclerView view, RecyclerView.ViewHolder viewHolder)
    {
        super.c(view, viewHolder);
        // Undoes the fade applied in u, so a reused view does not stay transparent.
        viewHolder.b.setAlpha(1.0f);

        if(viewHolder instanceof SelectableViewHolder)
        {
            SelectableViewHolder itemViewHolder = (SelectableViewHolder)viewHolder;
            itemViewHolder.onClear();
            if(callback instanceof SelectableTouchCallback)
            {
                ((SelectableTouchCallback) callback).onSelectionChanged(-1);
            }
        }

        // The listener is told only when the item ended somewhere other than where it started. The
        // positions are cleared after that report.
        if(fromPosition != -1 && toPosition != -1 && fromPosition != toPosition)
        {
            if(listener != null)
            {
                listener.onItemMoved(fromPosition, toPosition);
            }

            fromPosition = -1;
            toPosition = -1;
        }
    }

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // Grid: drag in all four directions, no swipe
        if(recyclerView.getLayoutManager() instanceof GridLayoutManager)
            return ItemTouchHelper.Callback.t(15, 0);

        // List: drag up/down, swipe start/end
        return ItemTouchHelper.Callback.t(3, 48);
    }

    @Override
    public boolean q()
    {
        return callback.isLongPressDragEnabled();
    }

    @Override
    public void u(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        if(actionState == 1)
        {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - (Math.abs(dX) / viewHolder.b.getWidth());
            viewHolder.b.setAlpha(alpha);
            viewHolder.b.setTranslationX(dX);
        }
        else
        {
            super.u(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        // Disallow if the source and target view holders are different types
        if(viewHolder.n() != target.n())
            return false;

        // We started moving, remember our from and to
        if(fromPosition == -1)
        {
            // Set only on the first step of a drag, while toPosition is overwritten on every step.
            // Example: dragging 2→3→4 stores from 2, to 4, and the listener gets (2, 4).
            fromPosition = viewHolder.l();
        }

        toPosition = target.l();

        callback.onMove(viewHolder.l(), target.l());

        return true;
    }

    public interface MoveListener
    {
        void onItemMoved(int fromPosition, int toPosition);
    }
}
