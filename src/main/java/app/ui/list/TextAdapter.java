/*
 * RecyclerView adapter that shows each item as text produced by a Formatter in a themed TextView.
 * The constructor reads the current theme once, fixing the text style, normal colour and primary
 * colour used from then on. onCreateViewHolder inflates the item layout, uses its root as the
 * label and styles it, and onBindViewHolder then only sets the formatted text. The mutating
 * methods each send the matching change notice so the list redraws. updateSelection and onRecycled
 * switch a row between the primary and normal colours.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.Picker;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.LayoutIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextAdapter extends RecyclerView.Adapter {

    public interface Formatter {
        String format(Object item);
    }

    private TextStyle textStyle;
    private int textColor;
    private int primaryColor;

    /**
     * Positions in this list are the adapter positions used in notifications and binding.
     */
    private final ArrayList items = new ArrayList();
    private final Formatter formatter;

    public TextAdapter(Formatter formatter) {
        this.formatter = formatter;

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        applyTheme(appTheme);
    }

    public void addItem(Object item) {
        items.add(item);
        // The new item sits at the end; adding a third item gives position 2.
        int position = items.size() - 1;
        notifyItemInserted(position);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    protected void applyTheme(AppTheme appTheme) {
        Picker settings = appTheme.widgetSettings.picker;
        textStyle = new TextStyle(appTheme.getTextStyle(settings.getPinTypeTextStyle()));
        primaryColor = appTheme.getPrimaryColor();

        // Resolved once from the style's colour and alpha, so later theme changes don't reach rows
        // unless applyTheme runs again.
        textColor = appTheme.parseColor(textStyle.getColor(), textStyle.getAlpha());
    }

    /**
     * Inserting at position pushes the old item to position + 1, which is then removed, so the
     * size stays the same; position must be below the current size.
     */
    public void replaceItem(Object item, int position) {
        this.items.add(position, item);
        this.items.remove(position + 1);
        notifyItemChanged(position);
    }

    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItemsVarargs(Object... items) {
        this.items.clear();
        this.items.addAll(Arrays.asList(items));
        notifyDataSetChanged();
    }

    public int indexOfItem(Object item) {
        return this.items.indexOf(item);
    }

    public int indexOfOrZero(Object item) {
        // A missing item gives -1 from indexOf, which max turns into 0.
        return Math.max(this.items.indexOf(item), 0);
    }

    public Object getItem(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (index < 0 || index >= items.size()) {
            return null;
        } else {
            return items.get(index);
        }
    }

    protected int getItemLayoutId() {
        return LayoutIds.pickerItem;
    }

    protected Formatter getFormatter() {
        return formatter;
    }

    /**
     * The inflated layout's root must be a TextView, or this cast throws ClassCastException.
     */
    protected TextView asTextView(View parentView) {
        return ((TextView) parentView);
    }

    public void updateSelection(View parentView, int position, boolean selected) {
        TextView textView = asTextView(parentView);
        // Selected rows take the theme's primary colour, others the style's colour.
        textView.setTextColor(selected ? primaryColor : textColor);
    }

    public void onRecycled(View parentView) {
        TextView textView = asTextView(parentView);
        // Resets to the normal colour so a selection highlight does not carry over to the next
        // item bound to this view.
        textView.setTextColor(textColor);
    }

    protected void bindText(View parentView, TextView textView, Object item) {
        String formatted = formatter.format(item);
        textView.setText(formatted);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Holders of any other type are left unbound.
        if (vh instanceof TextViewHolder) {
            TextViewHolder holder = (TextViewHolder) vh;
            Object item = items.get(position);
            bindText(holder.itemView, holder.label, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(getItemLayoutId(), parent, false);

        TextViewHolder viewHolder = new TextViewHolder(view);
        // The label is the row's root view itself.
        viewHolder.label = asTextView(view);

        //apply style
        ThemesManager themesManager = ThemesManager.getInstance();
        // Styling happens once per created view, so rebinding a recycled holder only changes its
        // text.
        ThemedTextView.applyTextStyle(viewHolder.label, themesManager.getCurrentTheme(), textStyle);

        return viewHolder;
    }
}
