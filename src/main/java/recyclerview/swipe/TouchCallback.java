/*
 * Receives swipe and move events by adapter position, and reports whether long-press dragging is
 * on.
 */
package recyclerview.swipe;

public interface TouchCallback
{
    void onSwiped(int pos);

    boolean onMove(int fromPos, int toPos);

    boolean isLongPressDragEnabled();
}
