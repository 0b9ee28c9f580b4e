/*
 * Holds a project menu row and styles it from the theme's project menu style. The separator gets a
 * background color parsed from its color and alpha, and the label gets the theme's text style.
 */
package devicelist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ExportStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.res.ViewIds;

class ProjectMenuViewHolder extends RecyclerView.ViewHolder {
    private final TextView label;
    private final View separator;

    ProjectMenuViewHolder(View itemView) {
        super(itemView);
        // Both views must exist in the inflated layout, or bindTheme fails on a null view.
        separator = itemView.findViewById(ViewIds.separator);
        label = (TextView) itemView.findViewById(ViewIds.label);
    }

    void bindTheme(AppTheme theme) {
        ThemesManager.getInstance();
        ExportStyle.ProjectMenuStyle style = theme.export.getProjectMenuStyle();

        int separatorColor = theme.parseColor(style.getSeparatorColor(), style.getSeparatorAlpha());
        TextStyle labelTextTheme = theme.getTextStyle(style.getLabelTextStyle());

        separator.setBackgroundColor(separatorColor);
        ThemedTextView.applyTextStyle(label, theme, labelTextTheme);
    }

}
