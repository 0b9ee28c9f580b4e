/*
 * Row holder for TextAdapter; the adapter sets label to the row's root TextView after constructing
 * it.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class TextViewHolder extends RecyclerView.ViewHolder {
    TextView label;

    TextViewHolder(View itemView) {
        super(itemView);
    }
}
