package recyclerview.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Only swiping is possible, because y always returns false and no item can be moved.
 */
public class SwipeOnlyCallback extends ItemTouchHelper.Callback
{
    private final SwipeCallback callback;

    public SwipeOnlyCallback(SwipeCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void B(RecyclerView.ViewHolder viewHolder, int i)
    {
        callback.onSwiped(viewHolder.l());
    }

    @Override
    public void c(RecyclerView view, RecyclerView.ViewHolder viewHolder)
    {
        super.c(view, viewHolder);
        // Restores the alpha that u lowers during a swipe.
        viewHolder.b.setAlpha(1.0f);
    }

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // Both the callback flag and a SwipeableViewHolder are required; otherwise no flags are
        // returned.
        if(callback.isItemViewSwipeEnabled() && viewHolder instanceof SwipeableViewHolder)
        {
            if(recyclerView.getLayoutManager() instanceof GridLayoutManager)
                return ItemTouchHelper.Callback.t(0, 0);

            // swipe start/end only
            return ItemTouchHelper.Callback.t(0, 48);
        }
        else
        {
            return ItemTouchHelper.Callback.t(0, 0);
        }
    }

    @Override
    public boolean q()
    {
        return true;
    }

    @Override
    public boolean r()
    {
        return false;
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
        return false;
    }
}
