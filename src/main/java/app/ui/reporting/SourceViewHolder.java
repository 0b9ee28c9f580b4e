/*
 * Header row for a report source. On creation it finds the title block, colors the separator from
 * the current theme's body separator color and alpha, and themes the block. bind fills in the
 * title, the icon and a subtitle built from the device count.
 */
package app.ui.reporting;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.Body;
import com.zenbefen.android.widget.block.TitleSubtitleArrowBlock;

import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsTertiary;

class SourceViewHolder extends RecyclerView.ViewHolder {

    private TitleSubtitleArrowBlock sourceBlock;

    SourceViewHolder(View itemView) {
        super(itemView);
        sourceBlock = itemView.findViewById(ResourceIdsPrimary.sourceBlock);

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        Body body = appTheme.widgetSettings.body;
        int color = appTheme.parseColor(body.getSeparatorColor(), body.getSeparatorAlpha());
        itemView.findViewById(ResourceIdsPrimary.separator).setBackgroundColor(color);

        sourceBlock.applyTheme2(appTheme);
    }

    void bind(String title, String iconName, int size) {
        sourceBlock.setTitle(title);
        sourceBlock.setIcon(iconName);

        Resources resources = sourceBlock.getResources();
        // The device count is both the plural quantity and its format argument, and the resulting
        // phrase is formatted into the sourceSubtitle string.
        String subtitle = resources.getString(
                ResourceIds.sourceSubtitle,
                resources.getQuantityString(ResourceIdsTertiary.deviceCount, size, size)
        );
        sourceBlock.setSubtitle(subtitle);
    }

}
