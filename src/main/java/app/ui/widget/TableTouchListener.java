/*
 * Abstract base for RecyclerView item-touch listeners; it declares no members.
 */
package app.ui.widget;

import androidx.recyclerview.widget.RecyclerView;

abstract class TableTouchListener implements RecyclerView.OnItemTouchListener {
}
