/*
 * Two hooks with no defaults, so implementers must restyle themselves in both.
 */
package recyclerview.swipe;

/**
 * A list item that shows when DragCallback picks it up and when it lets it go.
 */
public interface SelectableViewHolder {

    void onSelected();

    void onClear();
}
