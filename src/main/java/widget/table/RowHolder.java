/*
 * Holds one table row's views and restyles them from the named app theme. bind rebuilds the
 * theme-derived visuals (selected background, text styles, name color list, unselected alpha) only
 * when the theme name changes, then applies the row's state and texts on every call. onSelected
 * and onClear scale the whole item up and back as drag feedback.
 */
package widget.table;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.widget.interfaces.Table;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.TableStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.Drawables;
import app.ids.ResourceIdsPrimary;
import recyclerview.swipe.SelectableViewHolder;
import app.util.OSUtil;

final class RowHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {

    TextView nameView;
    TextView valueView;
    ImageView iconView;

    /**
     * Set only inside the theme branch of bind, so it keeps its default of 0 until a bind with a
     * non-null theme name.
     */
    private float unselectedAlpha;

    /**
     * Cache key: the theme work in bind is skipped while the same name comes in again, and a null
     * name never replaces it.
     */
    private String lastThemeName;

    RowHolder(View itemView) {
        super(itemView);

        // findViewById returns null when the inflated row layout lacks an id; bind null-checks the
        // icon and value views but not the name view.
        iconView = itemView.findViewById(ResourceIdsPrimary.icon);
        nameView = itemView.findViewById(ResourceIdsPrimary.name);
        valueView = itemView.findViewById(ResourceIdsPrimary.value);
    }

    public void bind(Table.Row row, boolean selected, int style, String themeName) {
        if (themeName != null && ((lastThemeName == null || !TextUtils.equals(themeName, lastThemeName)))) {
            lastThemeName = themeName;

            AppTheme theme = ThemesManager.getInstance().getThemeOrFallback(themeName);
            TableStyle tableStyle = theme.widget.table;

            unselectedAlpha = tableStyle.unselectedAlpha;

            // StateListDrawable uses the first entry that matches, and WILD_CARD matches any
            // state, so the selected entry must be added before the transparent fallback.
            StateListDrawable drawable = new StateListDrawable();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(theme.parseColor(tableStyle.backgroundColor, tableStyle.backgroundAlpha));
            // cornersSize is given in dp and converted with the item's display metrics.
            gradientDrawable.setCornerRadius(OSUtil.dpToPx(tableStyle.cornersSize, itemView.getContext()));
            drawable.addState(new int[] {android.R.attr.state_selected}, gradientDrawable);
            ColorDrawable emptyDrawable = new ColorDrawable(Color.TRANSPARENT);
            drawable.addState(StateSet.WILD_CARD, emptyDrawable);
            itemView.setBackground(drawable);

            TextStyle nameTextStyle = theme.getTextStyle(tableStyle.nameTextStyle);
            ThemedTextView.applyTextStyle(nameView, theme, nameTextStyle);
            ThemedTextView.applyTextStyle(valueView, theme, theme.getTextStyle(tableStyle.valueTextStyle));

            // ColorStateList also takes the first matching state set; the empty set matches
            // anything and so must stay last. The selected name is drawn in currentRowColor,
            // otherwise in the name style's color.
            int[] colors = new int[] {
                    theme.parseColor(tableStyle.currentRowColor),
                    theme.parseColor(nameTextStyle)
            };
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_selected },
                    new int[] { }
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            nameView.setTextColor(colorStateList);
        }

        // Two selection notions meet here: row.isSelected() drives the background, the alphas and
        // the icon, while the selected argument (the adapter's current row) only sets the name
        // view's selected state and so its text color.
        boolean isSelected = row.isSelected();
        itemView.setSelected(isSelected);

        nameView.setAlpha(isSelected ? 1f : unselectedAlpha);
        nameView.setSelected(selected);
        nameView.setText(row.getName());

        if (iconView != null) {
            iconView.setImageResource(isSelected ? Drawables.rowSelected : Drawables.rowUnselected);
            iconView.setAlpha(isSelected ? 1f : unselectedAlpha);
            // style is used as a tint color; SRC_IN keeps the icon's shape and replaces its pixels
            // with that color.
            iconView.setColorFilter(style, PorterDuff.Mode.SRC_IN);
        }
        if (valueView != null) {
            valueView.setAlpha(isSelected ? 1f : unselectedAlpha);
            valueView.setText(row.getValue());
        }
    }

    @Override
    public void onClear() {
        // Returns the item to normal size over the platform's short animation time, undoing
        // onSelected.
        ViewCompat.animate(itemView)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(itemView.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();
    }

    @Override
    public void onSelected() {
        // Enlarges the item by 10 percent while it is picked up.
        ViewCompat.animate(itemView)
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(itemView.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();
    }
}
