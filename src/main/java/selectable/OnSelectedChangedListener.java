/*
 * The new state arrives as the argument, so no getter call is needed.
 */
package selectable;

/**
 * Told by AbstractSelectableTextView each time its selected state changes.
 */
public interface OnSelectedChangedListener {

    void onSelectedChanged(boolean selected);
}
