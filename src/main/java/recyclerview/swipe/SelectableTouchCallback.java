/*
 * Adds a selection notice to TouchCallback. DragCallback passes the selected item's position, and
 * -1 once the item is released.
 */
package recyclerview.swipe;

public interface SelectableTouchCallback extends TouchCallback
{
    void onSelectionChanged(int pos);
}
