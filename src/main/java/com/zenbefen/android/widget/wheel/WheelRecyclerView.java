/*
 * Presents a vertical list of TextAdapter items as a picker wheel whose selected row is the one
 * centred in the view. SpacingDecoration pads above the first item and below the last so either
 * end can reach the centre, and CenterSnapHelper settles flings and drags on the child nearest the
 * centre. A scroll listener tracks that centre child, tells the adapter which view to mark or
 * unmark as selected, and reports the position to the SelectionListener. onLayout and the
 * zero-movement scroll callback re-mark the selected row after views are laid out again. Only the
 * built-in layout manager, a TextAdapter and SpacingDecoration are accepted.
 */
package com.zenbefen.android.widget.wheel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.SnapHelper;

import app.ui.list.TextAdapter;
import app.ids.DimenRes;

public final class WheelRecyclerView extends RecyclerView {

    private TextAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Adapter position of the selected row; it starts at 0 and is set by setSelection or by the
     * centre child while scrolling moves or settles.
     */
    private int selection = 0;
    private CenterSnapHelper snapHelper;
    /**
     * View currently marked as selected, kept so it can be unmarked when the selection moves; it
     * is null until a child is marked and again after detaching.
     */
    private View selectedView = null;
    private SelectionListener selectionListener;

    public interface SelectionListener {
        /**
         * fromUser is true only for the call made when a scroll that moved the list settles to
         * idle, and false for calls made while the list is still moving.
         */
        void onSelected(int selection, boolean fromUser);
    }

    public WheelRecyclerView(Context context) {
        super(context);
        initialize(context);
    }

    public WheelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        // The field is assigned before setLayoutManager is called, because the override accepts
        // only this exact instance.
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        this.setLayoutManager(layoutManager);

        addItemDecoration(new SpacingDecoration(context.getResources()));
        setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        // With change animations off, an item rebound after a change is redrawn in place instead
        // of cross-fading.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(this);

        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull ViewHolder holder) {
                if (adapter != null) {
                    // Each recycled item view is passed to the adapter's onRecycled, but only
                    // while an adapter is set.
                    adapter.onRecycled(holder.itemView);
                }
            }
        });

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set by any scroll with vertical movement and cleared when the list next goes idle,
            // so reaching idle without a preceding scroll reports nothing.
            boolean scrolled = false;

            private void notifySelection(RecyclerView recyclerView, boolean userAction) {
                // The old view is unmarked and the new one marked only when the centre child
                // changes. The listener, however, is called on every pass that finds a centre
                // child, so it can receive the same position many times during one scroll.
                View centerView = snapHelper.findSnapView(layoutManager);
                if (centerView != null && adapter != null) {
                    if (selectedView != centerView) {
                        if (selectedView != null) {
                            adapter.updateSelection(selectedView, selection, false);
                        }

                        selection = recyclerView.getChildAdapterPosition(centerView);
                        // A centre view with no adapter position leaves selection as NO_POSITION
                        // and nothing marked, a state that both the dy == 0 branch and onLayout
                        // skip.
                        if (selection != NO_POSITION) {
                            adapter.updateSelection(centerView, selection, true);
                            selectedView = centerView;
                        } else {
                            selectedView = null;
                        }
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelected(selection, userAction);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled) {
                    scrolled = false;
                    notifySelection(recyclerView, true);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView reports dy == 0 after a layout that changes the visible range, such
                // as the jump made by setSelection. The row at the stored selection is then
                // re-marked without changing selection or calling the listener.
                if (dy == 0) {
                    if (adapter == null || selection == RecyclerView.NO_POSITION) {
                        return;
                    }

                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View child = recyclerView.getChildAt(i);
                        int position = recyclerView.getChildAdapterPosition(child);
                        if (selection == position) {
                            adapter.updateSelection(child, selection, true);
                            selectedView = child;
                            break;
                        }
                    }
                } else {
                    notifySelection(recyclerView, false);
                    scrolled = true;
                }
            }
        });
    }

    @Override
    public void addItemDecoration(@NonNull ItemDecoration decor) {
        if (!(decor instanceof SpacingDecoration)) {
            // Every other decoration type throws; initialize adds the single SpacingDecoration the
            // wheel uses.
            throw new RuntimeException("Unsupported decoration");
        }
        super.addItemDecoration(decor);
    }

    @Override
    public void addItemDecoration(@NonNull ItemDecoration decor, int index) {
        if (!(decor instanceof SpacingDecoration)) {
            throw new RuntimeException("Unsupported decoration");
        }
        super.addItemDecoration(decor, index);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the reference means setSelection won't unmark a detached view; the next layout
        // pass marks the child at the stored selection again.
        selectedView = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A layout pass may bind different views, so the child now showing the stored selection is
        // found and marked; if that position is off screen, no child matches and nothing changes.
        if (adapter == null || selection == RecyclerView.NO_POSITION) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getChildAdapterPosition(child);
            if (selection == position) {
                adapter.updateSelection(child, selection, true);
                selectedView = child;
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (getParent() != null) {
                    // Asking the parent not to intercept from the first touch keeps vertical drags
                    // inside the wheel even inside a scrolling parent; the request is released on
                    // up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (!(adapter instanceof TextAdapter)) {
            // A null adapter also throws, since null is not a TextAdapter.
            throw new RuntimeException("Unsupported adapter");
        }
        this.adapter = (TextAdapter) adapter;
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (layout != layoutManager) {
            // Any manager other than the one created in initialize throws, including null.
            throw new RuntimeException("Unsupported layout");
        }
        super.setLayoutManager(layout);
    }

    public void setSelection(int selection) {
        // The old view is unmarked only if the old selection is still inside the item range. The
        // new row is marked later, by onLayout or the dy == 0 scroll callback, and the listener is
        // not called.
        if (selectedView != null && this.selection < adapter.getItemCount()) {
            adapter.updateSelection(selectedView, this.selection, false);
        }
        this.selection = selection;

        Resources res = getResources();
        int listHeight = res.getDimensionPixelOffset(DimenRes.wheelHeight);
        int itemHeight = res.getDimensionPixelOffset(DimenRes.wheelItemHeight);
        // This offset puts the item's top where a centred item starts: with a 300 px list and 60
        // px items it is 150 - 30 = 120.
        int offset = listHeight / 2 - itemHeight / 2;

        layoutManager.scrollToPositionWithOffset(selection, offset);
    }

    public int getSelection() {
        return selection;
    }

    public void setOnSelectionChanged(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Snaps the child whose centre is nearest the container centre, and turns a fling into a jump
     * of whole items counted from that child.
     */
    private static class CenterSnapHelper extends SnapHelper {
        // Orientation helpers are created lazily on first use.
        private OrientationHelper verticalHelper;
        private OrientationHelper horizontalHelper;

        /**
         * Set in attachToRecyclerView and read by the centre calculations to map children to
         * adapter positions and to get the item count.
         */
        private RecyclerView recyclerView;

        /**
         * Averages the pixel span per adapter position across the visible children: if positions 3
         * to 7 span 100 to 400 px, each gets 300 / 5 = 60. Returns 1 when there are no children,
         * none has a position, or the span is zero, so callers never divide by zero.
         */
        private float getDistancePerChild(LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();

            if (childCount == 0) {
                return 1;
            }

            View minChild = null;
            View maxChild = null;
            int minPosition = Integer.MAX_VALUE;
            int maxPosition = Integer.MIN_VALUE;

            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.getChildAt(i);
                int position = layoutManager.getPosition(child);
                if (position == NO_POSITION) {
                    continue;
                }
                if (position < minPosition) {
                    minPosition = position;
                    minChild = child;
                }
                if (position > maxPosition) {
                    maxPosition = position;
                    maxChild = child;
                }
            }
            if (minChild == null || maxChild == null) {
                return 1;
            }

            int start = Math.min(helper.getDecoratedStart(minChild), helper.getDecoratedStart(maxChild));
            int end = Math.max(helper.getDecoratedEnd(minChild), helper.getDecoratedEnd(maxChild));

            int distance = end - start;
            if (distance == 0) {
                return 1;
            }

            return (1f * distance / ((maxPosition - minPosition) + 1));
        }

        private int distanceToCenter(LayoutManager layoutManager, View targetView, OrientationHelper helper) {
            int start;
            int end;
            int position = this.recyclerView.getChildAdapterPosition(targetView);
            // The first and last items carry the SpacingDecoration offset in their decorated
            // bounds, so their own top and half height are used instead. With a 120 px top offset,
            // a 60 px item at top 120 has a decorated centre of 0 + 180 / 2 = 90 rather than its
            // real 150.
            if (position == 0) {
                start = targetView.getTop();
                end = targetView.getMeasuredHeight() / 2;
            } else if (position == this.recyclerView.getAdapter().getItemCount() - 1) {
                start = targetView.getTop();
                end = targetView.getMeasuredHeight() / 2;
            } else {
                start = helper.getDecoratedStart(targetView);
                end = helper.getDecoratedMeasurement(targetView) / 2;
            }

            int childCenter = start + end;
            // With clipToPadding the centre of the padded area is used, otherwise half the full
            // end. The result is the signed distance from the container centre to the child
            // centre: a centre of 150 and a child starting at 100 with height 60 give 130 - 150 =
            // -20.
            int containerCenter = layoutManager.getClipToPadding()
                    ? helper.getStartAfterPadding() + helper.getTotalSpace() / 2
                    : helper.getEnd() / 2;

            return childCenter - containerCenter;
        }

        /**
         * Converts fling velocity into a whole number of items by dividing the base class's
         * distance estimate on the dominant axis by the average child span; for example, 540 px /
         * 60 px rounds to 9.
         */
        private int getScrollAmount(LayoutManager layoutManager, OrientationHelper helper, int velocityX, int velocityY) {
            int[] distances = calculateScrollDistance(velocityX, velocityY);
            float distancePerChild = getDistancePerChild(layoutManager, helper);
            if (distancePerChild <= 0) {
                return 0;
            }
            int distance =
                    Math.abs(distances[0]) > Math.abs(distances[1])
                            ? distances[0]
                            : distances[1];
            return Math.round(distance / distancePerChild);
        }

        private View findCenterView(LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            // Uses the same centre rules as distanceToCenter, so the chosen child is the one that
            // will be snapped; on a tie the earlier child wins because the comparison is strict.
            View closestChild = null;
            int containerCenter = layoutManager.getClipToPadding()
                    ? helper.getStartAfterPadding() + helper.getTotalSpace() / 2
                    : helper.getEnd() / 2;
            int absClosest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.getChildAt(i);

                int start;
                int end;
                int position = this.recyclerView.getChildAdapterPosition(child);
                if (position == 0) {
                    start = child.getTop();
                    end = child.getMeasuredHeight() / 2;
                } else if (position == this.recyclerView.getAdapter().getItemCount() - 1) {
                    start = child.getTop();
                    end = child.getMeasuredHeight() / 2;
                } else {
                    start = helper.getDecoratedStart(child);
                    end = helper.getDecoratedMeasurement(child) / 2;
                }

                int childCenter = start + end;
                int absDistance = Math.abs(childCenter - containerCenter);
                if (absDistance < absClosest) {
                    absClosest = absDistance;
                    closestChild = child;
                }
            }
            return closestChild;
        }

        @NonNull
        private OrientationHelper getHorizontalHelper(@NonNull LayoutManager layoutManager) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return horizontalHelper;
        }

        @NonNull
        private OrientationHelper getVerticalHelper(@NonNull LayoutManager layoutManager) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return verticalHelper;
        }

        @Override
        public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
            // Stored before super, because super may already look for a snap view through
            // findCenterView, which needs recyclerView set.
            this.recyclerView = recyclerView;
            super.attachToRecyclerView(recyclerView);
        }

        @NonNull
        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }

            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
            } else {
                out[1] = 0;
            }
            return out;
        }

        @Override
        public View findSnapView(LayoutManager layoutManager) {
            // Vertical is checked first, and it is the only direction the wheel's layout manager
            // scrolls.
            if (layoutManager.canScrollVertically()) {
                return findCenterView(layoutManager, getVerticalHelper(layoutManager));
            } else if (layoutManager.canScrollHorizontally()) {
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            }
            return null;
        }

        @Override
        public int findTargetSnapPosition(LayoutManager layoutManager, int velocityX, int velocityY) {
            // Each NO_POSITION return, like a zero jump below, means no fling target is picked
            // here.
            if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
                return NO_POSITION;
            }

            final int itemCount = layoutManager.getItemCount();
            if (itemCount == 0) {
                return NO_POSITION;
            }

            final View targetView = findSnapView(layoutManager);
            if (targetView == null) {
                return NO_POSITION;
            }

            final int currentPosition = layoutManager.getPosition(targetView);
            if (currentPosition == NO_POSITION) {
                return NO_POSITION;
            }

            final RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                    (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;

            // deltaJumps sign comes from the velocity which may not match the order of children in
            // the LayoutManager. To overcome this, we ask for a vector from the LayoutManager to
            // get the direction.
            final PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd == null) {
                // cannot get a vector for the given position.
                return NO_POSITION;
            }

            int vDeltaJump, hDeltaJump;
            if (layoutManager.canScrollHorizontally()) {
                hDeltaJump = getScrollAmount(layoutManager,
                        getHorizontalHelper(layoutManager), velocityX, 0);
                // A negative end vector means later positions lie toward smaller coordinates, so
                // the jump's sign is flipped to follow the layout order.
                if (vectorForEnd.x < 0) {
                    hDeltaJump = -hDeltaJump;
                }
            } else {
                hDeltaJump = 0;
            }
            if (layoutManager.canScrollVertically()) {
                vDeltaJump = getScrollAmount(layoutManager,
                        getVerticalHelper(layoutManager), 0, velocityY);
                if (vectorForEnd.y < 0) {
                    vDeltaJump = -vDeltaJump;
                }
            } else {
                vDeltaJump = 0;
            }

            int deltaJump = layoutManager.canScrollVertically() ? vDeltaJump : hDeltaJump;
            if (deltaJump == 0) {
                return NO_POSITION;
            }

            // The jump is counted from the current centre item and clamped to the list: at
            // position 10 with 12 items, a 9-item jump gives 19, which is clamped to 11.
            int targetPos = currentPosition + deltaJump;
            if (targetPos < 0) {
                targetPos = 0;
            }
            if (targetPos >= itemCount) {
                targetPos = itemCount - 1;
            }
            return targetPos;
        }
    }

    /**
     * Adds space above the first item and below the last so that either one can be scrolled to the
     * centre.
     */
    private static final class SpacingDecoration extends ItemDecoration {

        private final int offset;

        SpacingDecoration(Resources res) {
            int listHeight = res.getDimensionPixelOffset(DimenRes.wheelHeight);
            int itemHeight = res.getDimensionPixelSize(DimenRes.wheelItemHeight);
            // Half the space left around one item: a 300 px list with 60 px items gives (300 - 60)
            // / 2 = 120 px.
            offset = (listHeight - itemHeight) / 2;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull State state) {
            int position = parent.getChildAdapterPosition(view);

            // With a single item only the top offset is set, because the first-position branch is
            // checked first.
            if (position == 0) {
                outRect.top = offset;
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = offset;
            }
        }
    }
}
