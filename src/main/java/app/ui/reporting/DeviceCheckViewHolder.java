/*
 * Wraps a device row that is itself a CheckBoxTitleBlock, themed once from the current theme when
 * created; bind only sets the title and checked state as rows are recycled.
 */
package app.ui.reporting;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.block.CheckBoxTitleBlock;

class DeviceCheckViewHolder extends RecyclerView.ViewHolder {

    private CheckBoxTitleBlock checkBox;

    DeviceCheckViewHolder(View itemView) {
        super(itemView);
        checkBox = (CheckBoxTitleBlock)itemView;
        checkBox.applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    void bind(String title, boolean selected) {
        checkBox.setTitle(title);
        checkBox.setChecked(selected);
    }

}
