/*
 * Bottom sheet that shows a five-column grid of icon tags from DeviceIcons. It reports the chosen
 * tag, together with a caller-supplied key, to the activity or parent fragment that implements
 * ColorSelectListener. createView builds the toolbar, the Done action and the spaced grid.
 * applyTheme styles them and creates the ColorAdapter from theme colors, and onCreateDialog then
 * copies the preselected tag into that adapter. Tapping a cell moves the highlight inside the
 * adapter, and Done reads the adapter's current tag, notifies the listener and closes the sheet.
 */
package app.picker;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseBottomSheet;
import app.ids.DeviceIcons;
import app.ids.LayoutIds;
import app.ids.MenuIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.util.OSUtil;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.PickerDialogs;
import com.zenbefen.android.widget.SquareImageView;
import com.zenbefen.android.widget.themed.ThemedToolbar;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public final class ColorPickerSheet extends BaseBottomSheet {

    /**
     * Holds the "tag" argument passed to newInstance as widgetKey, not the chosen icon; the chosen
     * icon lives in ColorAdapter.
     */
    private String selectedTag;

    private ThemedToolbar toolbar;
    private RecyclerView recyclerView;
    private ColorPickerSheet.ColorAdapter colorAdapter;

    public static ColorPickerSheet newInstance(String selectedTag, String widgetKey) {
        ColorPickerSheet fragment = new ColorPickerSheet();

        Bundle bundle = new Bundle(2);
        bundle.putString("selection", selectedTag);
        bundle.putString("tag", widgetKey);

        fragment.setArguments(bundle);

        return fragment;
    }

    private void notifySelection() {
        // The activity is checked before the parent fragment, so when both implement the listener
        // only the activity is told; the sheet closes even when neither does.
        if (getActivity() instanceof ColorSelectListener) {
            ColorSelectListener colorSelectListener = (ColorSelectListener) getActivity();
            colorSelectListener.onColorSelected(colorAdapter.getSelectedTag(), selectedTag);
        } else if (getParentFragment() instanceof ColorSelectListener) {
            ColorSelectListener colorSelectListener = (ColorSelectListener) getParentFragment();
            colorSelectListener.onColorSelected(colorAdapter.getSelectedTag(), selectedTag);
        }
        dismissAllowingStateLoss();
    }

    @Override
    protected void applyTheme(View view, AppTheme appTheme) {
        toolbar.applyTheme2(appTheme);

        view.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));

        ActionMenuItemView doneAction = view.findViewById(ResourceIdsPrimary.actionDone);
        PickerDialogs.styleButton(doneAction, appTheme);

        // Built here because its constructor takes the theme's colors; onCreateDialog later reads
        // this field.
        colorAdapter = new ColorPickerSheet.ColorAdapter(appTheme);
        recyclerView.setAdapter(colorAdapter);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(LayoutIds.iconPickerSheet, null);

        toolbar = view.findViewById(ResourceIdsPrimary.toolbar);
        toolbar.setTitle(ResourceIds.iconPickerTitle);
        toolbar.inflateMenu(MenuIds.done);

        ActionMenuItemView doneAction = view.findViewById(ResourceIdsPrimary.actionDone);
        doneAction.setOnClickListener(itemClickListener);

        recyclerView = view.findViewById(ResourceIdsPrimary.list);

        // The five columns here must match the span count given to GridSpacingDecoration below,
        // which works out rows from that number.
        GridLayoutManager layoutManager = new GridLayoutManager(inflater.getContext(), 5);
        recyclerView.setLayoutManager(layoutManager);

        int space = OSUtil.dpToPxInt(8.0F, recyclerView.getContext());
        recyclerView.addItemDecoration(new ColorPickerSheet.GridSpacingDecoration(space, 5));

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String selection = bundle.getString("selection");
            if (selection != null) {
                // This uses colorAdapter, so applyTheme must already have run; a missing selection
                // keeps the adapter's default of the first tag.
                colorAdapter.setSelectedTag(selection);
            }
            // Kept for notifySelection, which hands it back unchanged as the listener's second
            // argument.
            selectedTag = bundle.getString("tag");
        }

        return dialog;
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ColorPickerSheet.this.notifySelection();
        }
    };

    public interface ColorSelectListener {

        void onColorSelected(String colorTag, String widgetKey);

    }

    private static final class ColorAdapter extends RecyclerView.Adapter<ColorPickerSheet.ColorViewHolder> {

        /**
         * Icon path strings in grid order; each grid position is an index into this list.
         */
        private final List tags;

        private String selectedTag;
        private int selectedColor;
        private int primaryColor;

        ColorAdapter(AppTheme appTheme) {
            // Icons are tinted with the color opposite to the theme's lightness, dark on light
            // themes and light on dark ones, while primaryColor fills the selected cell's
            // background.
            selectedColor = appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor();
            primaryColor = appTheme.getPrimaryColor();

            tags = DeviceIcons.getIconPaths();
            // The selection defaults to the first tag; an empty list from getIconPaths makes
            // get(0) throw IndexOutOfBoundsException.
            selectedTag = (String) tags.get(0);
        }

        String getSelectedTag() {
            return selectedTag;
        }

        public void bindTag(ColorPickerSheet.ColorViewHolder viewHolder, int position) {
            SquareImageView color = (SquareImageView) viewHolder.itemView;
            String tag = (String) tags.get(position);
            int iconRes = DeviceIcons.resolveIconRes(tag, color.getContext());
            color.setImageResource(iconRes);
            // setSelected switches the cell between the two backgrounds of the StateListDrawable
            // built in onCreateViewHolder.
            color.setSelected(tag.equals(selectedTag));
            color.setColorFilter(selectedColor);
            // The view's tag is how tagClickListener learns which entry was tapped, since one
            // listener serves every cell.
            color.setTag(tag);
        }

        void setSelectedTag(String selectedTag) {
            this.selectedTag = selectedTag;
            // A tag that is not in the list is still stored, but no row is refreshed and no cell
            // matches it.
            int index = tags.indexOf(selectedTag);
            if (index >= 0 && index < tags.size()) {
                notifyItemChanged(index);
            }
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @Override
        public void onBindViewHolder(ColorPickerSheet.ColorViewHolder viewHolder, int i) {
            bindTag(viewHolder, i);
        }

        @Override
        public ColorPickerSheet.ColorViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            SquareImageView imageView = new SquareImageView(parent.getContext());
            imageView.setOnClickListener(tagClickListener);

            int space = OSUtil.dpToPxInt(8.0F, parent.getContext());
            imageView.setPaddingRelative(space, space, space, space);

            float px = OSUtil.dpToPx(3.0F, parent.getContext());

            StateListDrawable background = new StateListDrawable();

            GradientDrawable selectedDrawable = new GradientDrawable();
            selectedDrawable.setShape(GradientDrawable.RECTANGLE);
            selectedDrawable.setColor(primaryColor);
            selectedDrawable.setCornerRadius(px);
            // The selected state is added before the wildcard because a StateListDrawable uses its
            // first matching entry, and WILD_CARD matches every state.
            background.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);

            GradientDrawable defaultDrawable = new GradientDrawable();
            defaultDrawable.setShape(GradientDrawable.RECTANGLE);
            defaultDrawable.setStroke(0, 0);
            defaultDrawable.setColor(Color.TRANSPARENT);
            defaultDrawable.setCornerRadius(px);
            background.addState(StateSet.WILD_CARD, defaultDrawable);

            imageView.setBackground(background);

            return new ColorPickerSheet.ColorViewHolder(imageView);
        }

        private final View.OnClickListener tagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();

                // The old index is looked up before the field changes, so both the previous cell
                // and the new one are rebound; tapping the current cell rebinds the same row
                // twice.
                int oldIndex = ColorPickerSheet.ColorAdapter.this.tags.indexOf(ColorPickerSheet.ColorAdapter.this.selectedTag);

                ColorPickerSheet.ColorAdapter.this.selectedTag = tag;

                if (oldIndex >= 0 && oldIndex < ColorPickerSheet.ColorAdapter.this.tags.size()) {
                    ColorPickerSheet.ColorAdapter.this.notifyItemChanged(oldIndex);
                }

                int index = ColorPickerSheet.ColorAdapter.this.tags.indexOf(ColorPickerSheet.ColorAdapter.this.selectedTag);
                if (index >= 0 && index < ColorPickerSheet.ColorAdapter.this.tags.size()) {
                    ColorPickerSheet.ColorAdapter.this.notifyItemChanged(index);
                }
            }
        };

    }

    private static final class ColorViewHolder extends RecyclerView.ViewHolder {
        SquareImageView colorView;

        ColorViewHolder(View v) {
            super(v);
            colorView = (SquareImageView) v;
        }
    }


    public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;
        private final int spacing;

        GridSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every cell gets the full gap on both its left and right sides.
            outRect.right = outRect.left = spacing;

            // First row gets a full top gap, last row a full bottom gap, rows in between share half gaps
            if (parent.getChildAdapterPosition(view) < spanCount) {
                // Any position below spanCount counts as first row, so a list of one row keeps the
                // half bottom gap; with spacing 16 px, first-row cells get top 16 and bottom 8.
                outRect.top = spacing;
                outRect.bottom = outRect.top / 2;
            } else {
                int totalSize = parent.getAdapter().getItemCount();

                // With 12 items and 5 columns, remain is 2 and start is 10, so positions 10 and 11
                // form the last row; with 10 items remain is 0 and start is 5, giving a full last
                // row of five.
                int remain = totalSize % spanCount;
                int start = totalSize - (remain == 0 ? spanCount : remain);

                if (parent.getChildAdapterPosition(view) >= start) {
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing;
                } else {
                    // Middle rows take half gaps on each side, so two adjacent rows add up to one
                    // full gap between them.
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                }
            }
        }
    }

}
