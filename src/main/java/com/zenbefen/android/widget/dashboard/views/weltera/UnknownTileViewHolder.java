/*
 * Holds a view with no binding logic; the adapter only sets its background color.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class UnknownTileViewHolder extends RecyclerView.ViewHolder {

    UnknownTileViewHolder(View itemView) {
        super(itemView);
    }
}
