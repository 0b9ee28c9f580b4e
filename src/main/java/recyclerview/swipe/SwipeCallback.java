/*
 * Receives swiped rows by adapter position and reports whether swiping is allowed at all.
 */
package recyclerview.swipe;

public interface SwipeCallback
{
    void onSwiped(int pos);

    boolean isItemViewSwipeEnabled();
}
