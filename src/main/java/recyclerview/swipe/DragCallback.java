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
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        // We only want the active item
        if(actionState != 0 && viewHolder instanceof SelectableViewHolder)
        {
            SelectableViewHolder itemViewHolder = (SelectableViewHolder)viewHolder;
            itemViewHolder.onSelected();
            // A callback that is only a TouchCallback receives no selection reports.
            if(callback instanceof SelectableTouchCallback)
            {
                ((SelectableTouchCallback) callback).onSelectionChanged(viewHolder.getBindingAdapterPosition());
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i)
    {
        // The int argument is ignored; every swipe reports the holder's adapter position.
        callback.onSwiped(viewHolder.getBindingAdapterPosition());
    }

    /**
     * Sets the listener that is told once a moved item is released at a new position.
     */
    public void setMoveListener(MoveListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void clearView(RecyclerView view, RecyclerView.ViewHolder viewHolder)
    {
        super.clearView(view, viewHolder);
        // Undoes the fade applied in onChildDraw, so a reused view does not stay transparent.
        viewHolder.itemView.setAlpha(1.0f);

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
        // positions are cleared after every drag, so the next drag starts afresh.
        if(fromPosition != -1 && toPosition != -1 && fromPosition != toPosition)
        {
            if(listener != null)
            {
                listener.onItemMoved(fromPosition, toPosition);
            }
        }

        fromPosition = -1;
        toPosition = -1;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // Grid: drag in all four directions, no swipe
        if(recyclerView.getLayoutManager() instanceof GridLayoutManager)
            return ItemTouchHelper.Callback.makeMovementFlags(15, 0);

        // List: drag up/down, swipe start/end
        return ItemTouchHelper.Callback.makeMovementFlags(3, 48);
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
        return callback.isLongPressDragEnabled();
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        if(actionState == 1)
        {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - (Math.abs(dX) / viewHolder.itemView.getWidth());
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        }
        else
        {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        // Disallow if the source and target view holders are different types
        if(viewHolder.getItemViewType() != target.getItemViewType())
            return false;

        // We started moving, remember our from and to
        if(fromPosition == -1)
        {
            // Set only on the first step of a drag, while toPosition is overwritten on every step.
            // Example: dragging 2→3→4 stores from 2, to 4, and the listener gets (2, 4).
            fromPosition = viewHolder.getBindingAdapterPosition();
        }

        toPosition = target.getBindingAdapterPosition();

        callback.onMove(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());

        return true;
    }

    public interface MoveListener
    {
        void onItemMoved(int fromPosition, int toPosition);
    }
}
