/*
 * Shows a horizontal row of text buttons that acts as a single-choice selector, built from strings
 * or string resource ids. updateItems reuses existing SegmentedTextButton children, trims surplus
 * ones from the end and appends new ones. It gives each child an Integer tag equal to its
 * position, a corner mode that rounds only the outer ends of the row, and equal layout weight. A
 * click reads the tag, selects that position through setSelectedIndex, then reports it to the
 * TextSwitchSelectionListener. Theme changes and setColor are passed to every child; each button
 * swaps background, text color and typeface by its selected state.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;
import com.zenbefen.android.widget.ThemeListener;

import app.ids.ZenbefenLog;
import app.ids.DimenRes;

import app.util.OSUtil;

public class SegmentedTextSwitch extends LinearLayout implements ThemeListener {

    /**
     * Start margin placed before every item except the first, set in init to 2 dp in pixels.
     */
    private int spacing = 0;
    private String themeName;
    /**
     * Fill of the selected background, shared by all children. applyTheme2 resets it from the
     * theme and setColor replaces it.
     */
    private int color = Color.GREEN;
    /**
     * Last index passed to setSelectedIndex; it is stored even when no child has that position.
     */
    private int selectedIndex = 0;

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                // setSelectedIndex runs before the listener, so getSelectedIndex already returns
                // the clicked position inside onItemSelected. A programmatic setSelectedIndex call
                // does not notify the listener.
                int index = (int) tag;
                setSelectedIndex(index);
                if (listener != null) {
                    listener.onItemSelected(index);
                }
            }
        }
    };

    private TextSwitchSelectionListener listener;

    public SegmentedTextSwitch(Context context) {
        super(context);
        init(context);
    }

    /**
     * Resizes the row to provider.getCount() while keeping existing buttons. Example: going from 3
     * to 5 items relabels children 0 to 2, gives child 2 mode 1 because more follow, and then adds
     * child 3 with mode 1 and child 4 with mode 2. Labels are upper-cased with the default locale.
     */
    private void updateItems(ItemProvider provider) {
        int newSize = provider.getCount();
        // Clearing everything returns before updateWeightSum, so the weight sum keeps its previous
        // value.
        if (newSize == 0) {
            removeAllViews();
            return;
        }

        while (getChildCount() > newSize) {
            // Removing at position newSize each time drops the tail one by one. For example, 5
            // children and 3 items remove the views at index 3 twice.
            removeViewAt(newSize);
        }

        int oldSize = getChildCount();
        for (int i = 0; i < oldSize; i++) {
            SegmentedTextButton child = (SegmentedTextButton) getChildAt(i);
            child.setText(provider.getItem(i).toUpperCase());
            child.setColor2(color);
            // Tags are rewritten to match positions, because the click listener reports the tag as
            // the selected index.
            child.setTag(i);

            // Only the last reused child can need a new corner mode: it gets the right-rounded
            // mode 2 when it stays last, and square mode 1 when new buttons follow it. The first
            // child keeps the left-rounded mode 0 it was created with.
            if (i == oldSize - 1) {
                if (oldSize == newSize) {
                    child.setCornerMode(2);
                } else {
                    child.setCornerMode(1);
                }
            }
        }

        if (newSize > oldSize) {
            // New buttons take the theme the switch last applied, or a fallback, so they match the
            // existing children.
            AppTheme appTheme = ThemesManager.getInstance().getThemeOrFallback(themeName);
            int i = oldSize;
            while (i < newSize) {
                SegmentedTextButton segmentedTextButton = new SegmentedTextButton(getContext());
                segmentedTextButton.applyTheme2(appTheme);
                segmentedTextButton.setColor2(color);
                // Mode 0 is checked first, so a single-item row gives its only button left
                // rounding only.
                if (i == 0) {
                    segmentedTextButton.setCornerMode(0);
                } else if (i == newSize - 1) {
                    segmentedTextButton.setCornerMode(2);
                } else {
                    segmentedTextButton.setCornerMode(1);
                }
                segmentedTextButton.setOnClickListener(clickListener);
                LayoutParams layoutParams = generateDefaultLayoutParams();
                if (i > 0) {
                    layoutParams.setMarginStart(spacing);
                }

                segmentedTextButton.setText(provider.getItem(i).toUpperCase());
                segmentedTextButton.setTag(i);

                // configureButton runs before addView, so its height and weight changes to
                // layoutParams take effect when the button is added.
                configureButton(segmentedTextButton, i, layoutParams);
                addView(segmentedTextButton, layoutParams);

                i++;
            }
        }

        updateWeightSum();
    }

    /**
     * Lets string arrays and resource id arrays share updateItems; items are fetched by index only
     * while updateItems builds the row.
     */
    private interface ItemProvider {
        String getItem(int index);
        int getCount();
    }

    public SegmentedTextSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        this.spacing = OSUtil.dpToPxInt(2f, context);
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    public void disableItem(int index) {
        // Indexes outside the current children are ignored. The half alpha marks a disabled item,
        // and setEnabled(false) stops it from receiving clicks.
        if (index >= 0 && index < getChildCount()) {
            getChildAt(index).setEnabled(false);
            getChildAt(index).setAlpha(0.5f);
        }
    }

    public void enableItem(int index) {
        if (index >= 0 && index < getChildCount()) {
            getChildAt(index).setEnabled(true);
            getChildAt(index).setAlpha(1f);
        }
    }

    public void setItemsFromResources(final int[] ids) {
        updateItems(new ItemProvider() {
            @Override
            public String getItem(int position) {
                // Each label is resolved from resources when updateItems asks for it, so the text
                // follows the current configuration's locale.
                return getResources().getString(ids[position]);
            }

            @Override
            public int getCount() {
                return ids.length;
            }
        });
    }

    public void setItems(final String... items) {
        updateItems(new ItemProvider() {
            @Override
            public String getItem(int position) {
                return items[position];
            }

            @Override
            public int getCount() {
                return items.length;
            }
        });
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        if (TextUtils.equals(this.themeName, appTheme.getName())) {
            return;
        }
        this.themeName = appTheme.getName();

        int num = getChildCount();
        // Recomputed before the children are updated, so both the existing children and the
        // buttons added later by updateItems use the theme's fill. Any color set earlier through
        // setColor is replaced.
        this.color = appTheme.parseColor(appTheme.widgetSettings.button.selectableButton.getBackgroundColor());

        for (int i = 0; i < num; i++) {
            SegmentedTextButton child = (SegmentedTextButton) getChildAt(i);
            child.applyTheme2(appTheme);
            // Applied after the child's own theme pass, so the switch's shared color ends up as
            // the child's selected fill.
            child.setColor2(this.color);
        }
    }

    /**
     * Gives each button the height from the segmentedSwitchHeight dimension and weight 1.
     * Subclasses can override this together with updateWeightSum to size items differently.
     */
    protected void configureButton(AppCompatButton button, int index, LayoutParams layoutParams) {
        layoutParams.height = getResources().getDimensionPixelSize(DimenRes.segmentedSwitchHeight);
        layoutParams.weight = 1;
    }

    protected void updateWeightSum() {
        // With every child at weight 1 and a weight sum equal to the child count, each button gets
        // an equal share. For example, 4 buttons each take a quarter of the width.
        setWeightSum(getChildCount());
    }

    public String getThemeName() {
        return this.themeName;
    }

    public void setColor(int color) {
        // An unchanged color returns early, so the children are not redrawn.
        if (this.color == color) {
            return;
        }
        this.color = color;
        int num = getChildCount();
        for (int i = 0; i < num; i++) {
            ((SegmentedTextButton) getChildAt(i)).setColor2(color);
        }
    }

    public TextSwitchSelectionListener getOnSelectionChangedListener() {
        return listener;
    }

    public void setOnSelectionChangedListener(TextSwitchSelectionListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Selects by child position rather than by tag. This gives the same result as the click path
     * because updateItems sets each tag to its position. An out-of-range index leaves every child
     * unselected.
     */
    public void setSelectedIndex(int index) {
        int num = getChildCount();
        for (int i = 0; i < num; i++) {
            ((SegmentedTextButton) getChildAt(i)).setSelected(i == index);
        }
        selectedIndex = index;
    }

    /**
     * Text button with a state-list background whose selected layer is filled with a shared color
     * and whose normal layer is outlined. Its typeface and text color follow the selected state,
     * and cornerMode rounds the left side (0), the right side (2) or neither.
     */
    static final class SegmentedTextButton extends AppCompatButton implements ThemeListener {

        private GradientDrawable selectedBackground;
        private GradientDrawable normalBackground;
        private int cornerMode = 1;
        private String themeName;
        private float cornerRadius;
        private int color = Color.GREEN;
        private Typeface selectedTypeface, normalTypeface;

        private OnClickListener clickListener;

        public SegmentedTextButton(Context context) {
            super(context);
            initBackground();
        }

        /**
         * The background layers are created before applyTheme2 is called, because applyTheme2 and
         * setCornerMode write to them without null checks.
         */
        private void initBackground() {
            setPaddingRelative(0, 0, 0, 0);

            StateListDrawable stateListDrawable = new StateListDrawable();

            selectedBackground = new GradientDrawable();
            selectedBackground.setShape(GradientDrawable.RECTANGLE);

            normalBackground = new GradientDrawable();
            normalBackground.setShape(GradientDrawable.RECTANGLE);

            // Selected entry first, since StateListDrawable picks the first matching state set and
            // WILD_CARD matches every state.
            stateListDrawable.addState(new int[]{ android.R.attr.state_selected }, selectedBackground);
            stateListDrawable.addState(StateSet.WILD_CARD, normalBackground);

            setBackground(stateListDrawable);

            applyTheme2(ThemesManager.getInstance().getCurrentTheme());
        }

        public void setCornerMode(int cornerMode) {
            this.cornerMode = cornerMode;

            switch (cornerMode) {
                case 0: {
                    normalBackground.setCornerRadii(new float[] {cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
                    selectedBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
                    break;
                }
                // Reached for any value other than 0 or 2, so mode 1 gives a button square corners
                // for the middle of a row.
                default: {
                    normalBackground.setCornerRadius(0f);
                    selectedBackground.setCornerRadius(0f);
                    break;
                }
                case 2: {
                    normalBackground.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
                    selectedBackground.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
                    break;
                }
            }
        }

        /**
         * Changes only the selected layer's fill. postInvalidate schedules a redraw and can be
         * called from any thread.
         */
        public void setColor2(int color) {
            this.color = color;
            selectedBackground.setColor(color);
            postInvalidate();
        }

        @Override
        public void applyTheme2(AppTheme appTheme) {
            if (TextUtils.equals(this.themeName, appTheme.getName())) {
                return;
            }
            this.themeName = appTheme.getName();

            Context context = getContext();
            ThemesManager themesManager = ThemesManager.getInstance();

            ButtonStyle.SelectableButtonStyleDetails style = appTheme.widgetSettings.button.selectableButton;

            TextStyle normalTextStyle = appTheme.getTextStyle(style.getNormalTextStyle());
            TextStyle selectedTextStyle = appTheme.getTextStyle(style.getSelectedTextStyle());

            //background
            int backgroundColor = style.getUnselectedBackgroundColor() != -1 ? appTheme.parseColor(style.getUnselectedBackgroundColor(), style.getUnselectedBackgroundAlpha()) : 0;
            int normalOutlineColor = appTheme.parseColor(style.getStrokeColor(), style.getStrokeAlpha());

            selectedTypeface = themesManager.loadTypeface(context, selectedTextStyle.getFont(appTheme));
            normalTypeface = themesManager.loadTypeface(context, normalTextStyle.getFont(appTheme));

            int normalOutlineWidth = OSUtil.dpToPxInt(style.getStrokeWidth(), getContext());
            cornerRadius = OSUtil.dpToPx(style.getCornerRadius(), getContext());

            // color is set from the theme here, so SegmentedTextSwitch calls setColor2 after
            // applyTheme2 to apply its own shared color.
            color = appTheme.parseColor(style.getBackgroundColor());

            //selected
            selectedBackground.setShape(GradientDrawable.RECTANGLE);
            selectedBackground.setColor(color);

            //normal
            normalBackground.setShape(GradientDrawable.RECTANGLE);
            normalBackground.setStroke(normalOutlineWidth, normalOutlineColor);
            normalBackground.setColor(backgroundColor);
            normalBackground.setCornerRadius(cornerRadius);

            // Called after cornerRadius is updated, so this row position's corners replace the
            // uniform radius just set on the normal layer.
            setCornerMode(this.cornerMode);
            ThemedTextView.applyTextStyle(this, appTheme, normalTextStyle);

            // Colors pair with states by index: the selected text-style color goes with
            // state_selected, and the normal color with WILD_CARD for every other state.
            int[] colors = new int[] { appTheme.parseColor(selectedTextStyle), appTheme.parseColor(normalTextStyle) };
            int[][] states = new int[2][];
            states[0] = new int[]{ android.R.attr.state_selected };
            states[1] = StateSet.WILD_CARD;
            setTextColor(new ColorStateList(states, colors));

            // Only the selected case is handled here. An unselected button keeps whatever typeface
            // applyTextStyle gave it until setSelected switches typefaces.
            if (isSelected()) {
                setTypeface(selectedTypeface);
                setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            }
        }

        @Override
        public boolean performLongClick(float x, float y) {
            // On devices flagged by OSUtil.isSamsungOldDevice, a NullPointerException from the
            // framework's long-click handling is logged and the long click is reported as handled
            // by returning true. Other devices call through unchanged.
            if (OSUtil.isSamsungOldDevice()) {
                try {
                    return super.performLongClick(x, y);
                } catch (NullPointerException e) {
                    ZenbefenLog.logError("ThemedEditText", "id=" + getId(), e);
                }
                return true;
            }
            return super.performLongClick(x, y);
        }

        @Override
        public boolean performLongClick() {
            if (OSUtil.isSamsungOldDevice()) {
                try {
                    return super.performLongClick();
                } catch (NullPointerException e) {
                    ZenbefenLog.logError("ThemedEditText", "id=" + getId(), e);
                }
                return true;
            }
            return super.performLongClick();
        }

        @Override
        public void setOnClickListener(OnClickListener l) {
            super.setOnClickListener(l);
            this.clickListener = l;
        }

        /**
         * Typefaces stay null until applyTheme2 loads them, so the null checks skip the typeface
         * change for a button that has not been themed.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (selected) {
                if (selectedTypeface != null) {
                    setTypeface(selectedTypeface);
                }
            } else {
                if (normalTypeface != null) {
                    setTypeface(normalTypeface);
                }
            }
        }
    }

    /**
     * Receives the position of a button the user tapped, after the switch has already selected it.
     */
    public interface TextSwitchSelectionListener {

        void onItemSelected(int index);

    }

}
