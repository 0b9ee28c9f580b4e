/*
 * Connects ItemTouchHelper to a SwipeCallback for lists whose rows can be swiped away but never
 * dragged. getMovementFlags grants start and end swipes only to SwipeableViewHolder rows outside a
 * grid, and only while the callback allows swiping. During a swipe, onChildDraw fades and slides
 * the row. onSwiped reports the row's adapter position, and clearView restores full opacity so a
 * recycled view is not left faded.
 */
package recyclerview.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Only swiping is possible, because onMove always returns false and no item can be moved.
 */
public class SwipeOnlyCallback extends ItemTouchHelper.Callback
{
    private final SwipeCallback callback;

    public SwipeOnlyCallback(SwipeCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i)
    {
        // The direction argument is ignored, and the callback gets only the adapter position. That
        // position can be RecyclerView.NO_POSITION if the holder is no longer bound.
        callback.onSwiped(viewHolder.getBindingAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView view, RecyclerView.ViewHolder viewHolder)
    {
        super.clearView(view, viewHolder);
        // Restores the alpha that onChildDraw lowers during a swipe.
        viewHolder.itemView.setAlpha(1.0f);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // Rows need both the callback's permission and the SwipeableViewHolder type before they
        // can swipe.
        if(callback.isItemViewSwipeEnabled() && viewHolder instanceof SwipeableViewHolder)
        {
            // A flag of 0 means no drag and no swipe, so grid rows never move. The 48 below is
            // ItemTouchHelper.START plus END (16 + 32).
            if(recyclerView.getLayoutManager() instanceof GridLayoutManager)
                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);

            // swipe start/end only
            return ItemTouchHelper.Callback.makeMovementFlags(0, 48);
        }
        else
        {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
        // Always true, so whether a row swipes is decided per holder in getMovementFlags.
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled()
    {
        // Long-press dragging is off, and the drag flags are always zero as well.
        return false;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        // Action state 1 is ItemTouchHelper.ACTION_STATE_SWIPE.
        if(actionState == 1)
        {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - (Math.abs(dX) / viewHolder.itemView.getWidth());
            // Alpha falls linearly with distance. On a row 400 px wide, a dX of -100 gives 1 -
            // 100/400 = 0.75, reaching 0 at the full width.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        }
        else
        {
            // Other action states use the default drawing.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        return false;
    }
}
