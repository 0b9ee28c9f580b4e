/*
 * Wraps a title row whose item view must be a TitleBlock; it casts the view once so bindTheme can
 * pass the theme straight to the block.
 */
package devicelist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.block.TitleBlock;

class TitleViewHolder extends RecyclerView.ViewHolder {
    private final TitleBlock block;

    TitleViewHolder(View itemView) {
        super(itemView);
        block = (TitleBlock) itemView;
    }

    void bindTheme(AppTheme appTheme) {
        block.applyTheme2(appTheme);
    }

}
