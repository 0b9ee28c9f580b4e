/*
 * Shows a horizontal row of SegmentedIconButton children where one child at a time is marked
 * selected; each child's icon tint and background follow that state. The container reads
 * corner-rounding flags from XML and tracks the selected child in selectedView. It casts every
 * child to SegmentedIconButton to pass on theme changes and a custom selected color. Each button
 * keeps two GradientDrawable backgrounds in a StateListDrawable keyed on state_selected. It
 * re-tints its icon with a SRC_ATOP color filter whenever the image or the selection changes. In
 * both the container and each button, applyTheme2 returns early when the theme name equals the one
 * last applied.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;
import com.zenbefen.android.widget.ThemeListener;

import app.ids.Attrs;

import app.util.OSUtil;

public class SegmentedIconSwitch extends LinearLayout implements ThemeListener {

    /**
     * Gap between items, set in init to 2 dp converted to pixels for the current display.
     */
    private int spacing = 0;
    private String themeName;

    /**
     * Child last marked selected, either by a click or by setSelectedIndex; it is unselected
     * before another child takes its place.
     */
    private View selectedView = null;
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views carrying an Integer tag react, so a click on a view without a numeric tag
            // changes nothing.
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int index = (int) tag;

                // Clearing the previous child first keeps at most one child in the selected state,
                // which drives both its background and its icon tint.
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }

                v.setSelected(true);
                selectedView = v;

                // the listener interface declares no callbacks
                getOnSelectionChangedListener();
            }
        }
    };

    /**
     * Records that setSelectedColor has been called, together with the color it was given.
     */
    private boolean selectedColorSet = false;
    /**
     * Read from the roundStart and roundEnd XML attributes; both default to true when the
     * attribute is absent or no AttributeSet is given.
     */
    private boolean roundStart = true;
    private boolean roundEnd = true;
    private int selectedColor = -1;

    public SegmentedIconSwitch(Context context) {
        super(context);
        init(context, null);
    }

    public SegmentedIconSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // dpToPxInt scales density-independent units to pixels, so the 2 dp gap keeps the same
        // physical size on any screen density.
        this.spacing = OSUtil.dpToPxInt(2f, context);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, Attrs.SegmentedIconSwitch);
            roundStart = ta.getBoolean(Attrs.SegmentedIconSwitch_roundStart, true);
            roundEnd = ta.getBoolean(Attrs.SegmentedIconSwitch_roundEnd, true);
            // Recycling returns the TypedArray to the framework after the values are read, so it
            // must come after both getBoolean calls.
            ta.recycle();
        }

        // Runs during construction, when the layout has no children yet, so it only records the
        // current theme name here.
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        // A repeated call with the same theme name does nothing. A theme whose name is null also
        // returns here on the first call, because themeName starts as null and TextUtils.equals
        // treats two nulls as equal.
        if (TextUtils.equals(this.themeName, appTheme.getName())) {
            return;
        }
        this.themeName = appTheme.getName();

        // Each child keeps its own theme name and guard, so a child already on this theme skips
        // the work.
        int num = getChildCount();
        for (int i = 0; i < num; i++) {
            SegmentedIconButton child = (SegmentedIconButton) getChildAt(i);
            child.applyTheme2(appTheme);
        }
    }

    public String getThemeName() {
        return this.themeName;
    }

    public IconSwitchSelectionListener getOnSelectionChangedListener() {
        return null;
    }

    public void setOnSelectionChangedListener(IconSwitchSelectionListener listener) {

    }

    /**
     * Passes the color to every current child as its custom color. Children take it as the fill of
     * their selected background, or as a gradient when Color.isGradient reports one.
     */
    public void setSelectedColor(int color) {
        this.selectedColorSet = true;
        this.selectedColor = color;

        int num = getChildCount();
        for (int i = 0; i < num; i++) {
            ((SegmentedIconButton) getChildAt(i)).setCustomColor(this.selectedColor);
        }
    }

    /**
     * Clears the old selection, then selects each child whose tag equals index. If no tag matches,
     * every child ends up unselected.
     */
    public void setSelectedIndex(int index) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }

        int num = getChildCount();
        for (int i = 0; i < num; i++) {
            SegmentedIconButton child = (SegmentedIconButton) getChildAt(i);
            // The cast and unboxing assume each child holds an Integer tag; a null tag would make
            // the unboxing throw a NullPointerException.
            if (((Integer) child.getTag()) == index) {
                child.setSelected(true);
                selectedView = child;
            } else {
                child.setSelected(false);
            }
        }
    }

    /**
     * Image button whose background switches between two GradientDrawables by selected state, and
     * whose icon is tinted with selectedColor or notSelectedColor. cornerMode picks which side of
     * the button is rounded.
     */
    static final class SegmentedIconButton extends AppCompatImageButton implements ThemeListener {

        private GradientDrawable selectedDrawable;
        private GradientDrawable notSelectedDrawable;
        /**
         * 0 rounds the left corners, 2 rounds the right corners, and any other value, including
         * the default 1, gives square corners.
         */
        private int cornerMode = 1;
        private String themeName;
        private float cornerRadius;
        private int selectedColor = android.graphics.Color.GREEN;
        /**
         * Tint for the unselected icon; it holds -1 until applyTheme2 derives it from the theme's
         * normal text style.
         */
        private int notSelectedColor = -1;

        private boolean customColorSet = false;
        private int customColor = -1;

        private OnClickListener clickListener;

        public SegmentedIconButton(Context context) {
            super(context);
            initBackground(true);
        }

        /**
         * With setBackground true, it builds the state-list background and keeps references to
         * both layers so later calls can recolor and reshape them in place. With false, it clears
         * the background and leaves both drawables null.
         */
        private void initBackground(boolean setBackground) {
            setPaddingRelative(0, 0, 0, 0);

            if (setBackground) {
                StateListDrawable stateListDrawable = new StateListDrawable();

                this.selectedDrawable = new GradientDrawable();
                this.selectedDrawable.setShape(GradientDrawable.RECTANGLE);
                this.notSelectedDrawable = new GradientDrawable();
                this.notSelectedDrawable.setShape(GradientDrawable.RECTANGLE);

                // StateListDrawable uses the first state set that matches, so the selected entry
                // must come before the WILD_CARD entry; in the other order the wildcard would
                // always win.
                stateListDrawable.addState(new int[]{ android.R.attr.state_selected }, this.selectedDrawable);
                stateListDrawable.addState(StateSet.WILD_CARD, this.notSelectedDrawable);

                setBackground(stateListDrawable);
            } else {
                setBackground(null);
            }
        }

        public void setCornerMode(int cornerMode) {
            this.cornerMode = cornerMode;
            // cornerMode is stored even when there are no drawables, so it is ready for a later
            // applyTheme2 call, which invokes setCornerMode again.
            if (notSelectedDrawable == null || selectedDrawable == null) {
                return;
            }

            // Java matches cases by value, not by order, so default only covers values other than
            // 0 and 2 even though it sits between them.
            switch (cornerMode) {
                case 0: {
                    // The radii array holds x and y pairs for top-left, top-right, bottom-right
                    // and bottom-left, so this rounds only the two left corners. For example, a
                    // radius of 8 gives {8,8,0,0,0,0,8,8}.
                    notSelectedDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
                    selectedDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
                    break;
                }
                default: {
                    notSelectedDrawable.setCornerRadius(0f);
                    selectedDrawable.setCornerRadius(0f);
                    break;
                }
                case 2: {
                    notSelectedDrawable.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
                    selectedDrawable.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
                    break;
                }
            }
        }

        /**
         * The color is also stored in customColor, so applyTheme2 can apply it again after
         * replacing the theme colors.
         */
        public void setCustomColor(int color) {
            this.customColorSet = true;
            this.customColor = color;
            if (selectedDrawable != null) {
                // A gradient color is expanded against the current theme's palette into a color
                // array. A plain color is given as a two-entry array of that same color, which
                // fills the selected background evenly.
                if (Color.isGradient(color)) {
                    AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
                    int[] colors = Color.getGradient(color, appTheme.getPalette());
                    selectedDrawable.setColors(colors);
                } else {
                    selectedDrawable.setColors(new int[] { color, color });
                }
            } else {
                // Without a background, the custom color is used as the selected icon tint
                // instead, and is applied at once if the button is already selected.
                this.selectedColor = customColor;
                if (isSelected() && getDrawable() != null) {
                    getDrawable().setColorFilter(customColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        @Override
        public void applyTheme2(AppTheme appTheme) {
            if (TextUtils.equals(this.themeName, appTheme.getName())) {
                return;
            }
            this.themeName = appTheme.getName();

            ButtonStyle.SelectableButtonStyleDetails style = appTheme.widgetSettings.button.selectableButton;

            //normal
            int normalOutlineColor = appTheme.parseColor(style.getStrokeColor(), style.getStrokeAlpha());

            int normalOutlineWidth = OSUtil.dpToPxInt(style.getStrokeWidth(), getContext());
            // cornerRadius is kept in a field because setCornerMode, called later in this method,
            // builds its radii arrays from it.
            cornerRadius = OSUtil.dpToPx(style.getCornerRadius(), getContext());

            if (selectedDrawable != null && notSelectedDrawable != null) {
                //selected
                selectedDrawable.setShape(GradientDrawable.RECTANGLE);
                selectedDrawable.setColor(appTheme.parseColor(style.getBackgroundColor()));

                //normal
                notSelectedDrawable.setShape(GradientDrawable.RECTANGLE);
                notSelectedDrawable.setStroke(normalOutlineWidth, normalOutlineColor);
                // -1 in the style means no unselected fill, which maps to 0, a fully transparent
                // ARGB color.
                int backgroundColor = style.getUnselectedBackgroundColor() != -1 ? appTheme.parseColor(style.getUnselectedBackgroundColor(), style.getUnselectedBackgroundAlpha()) : 0;
                notSelectedDrawable.setColor(backgroundColor);
                notSelectedDrawable.setCornerRadius(cornerRadius);

                // With backgrounds present, the icon tints come from the selected and normal
                // text-style colors; without them, the tints come from the style's background
                // colors.
                selectedColor = appTheme.parseColor(appTheme.getTextStyle(style.getSelectedTextStyle()));
                notSelectedColor = appTheme.parseColor(appTheme.getTextStyle(style.getNormalTextStyle()));
            } else {
                selectedColor = appTheme.parseColor(style.getBackgroundColor());
                notSelectedColor = style.getUnselectedBackgroundColor() != -1 ? appTheme.parseColor(style.getUnselectedBackgroundColor(), style.getUnselectedBackgroundAlpha()) : 0;
            }

            // Re-tints the current icon at once, because the new colors would otherwise only show
            // on the next image or selection change.
            if (getDrawable() != null) {
                getDrawable().setColorFilter((isSelected() ? selectedColor : notSelectedColor), PorterDuff.Mode.SRC_ATOP);
            }

            // Called after the new radius is set, so the mode-specific corners replace the uniform
            // radius just set on the unselected background.
            setCornerMode(this.cornerMode);

            // Runs last, so a custom color set earlier replaces the theme's fill of the selected
            // background.
            if (this.customColorSet) {
                setCustomColor(this.customColor);
            }
        }

        /**
         * Each image setter re-applies the tint for the current selected state, because the
         * freshly set drawable carries no color filter of its own.
         */
        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            if (getDrawable() != null) {
                getDrawable().setColorFilter((isSelected() ? selectedColor : notSelectedColor), PorterDuff.Mode.SRC_ATOP);
            }
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            if (drawable != null) {
                getDrawable().setColorFilter((isSelected() ? selectedColor : notSelectedColor), PorterDuff.Mode.SRC_ATOP);
            }
        }

        @Override
        public void setImageResource(int resId) {
            super.setImageResource(resId);
            if (getDrawable() != null) {
                getDrawable().setColorFilter((isSelected() ? selectedColor : notSelectedColor), PorterDuff.Mode.SRC_ATOP);
            }
        }

        @Override
        public void setOnClickListener(OnClickListener l) {
            super.setOnClickListener(l);
            this.clickListener = l;
        }

        /**
         * The background follows state_selected through the StateListDrawable; only the icon tint
         * has to be updated here.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);

            if (getDrawable() != null) {
                getDrawable().setColorFilter((selected ? selectedColor : notSelectedColor), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public interface IconSwitchSelectionListener {

    }

}
