package recyclerview.swipe;

/**
 * Marks a list item that may be swiped away. SwipeOnlyCallback gives swipe flags only to holders
 * implementing it.
 */
public interface SwipeableViewHolder {
}
