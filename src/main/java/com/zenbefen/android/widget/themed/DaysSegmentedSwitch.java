/*
 * Row of seven day buttons in a FlexboxLayout that lets the user pick one day or, in multi mode,
 * any set of days. The selection is reported through DaysChangeListener as day values, 1 paired
 * with the Monday label through 7 with Sunday. When the default Calendar's first day of week is
 * Sunday, the buttons start on Sunday; sundayFirst picks the value and label tables, and
 * valueByIndex maps each position to its value for setSelected. One shared click listener updates
 * selection and the buttons' selected state, which each button's drawable and color list then
 * render. Theme changes are passed down to every DayButton, with a theme-name check at both
 * levels.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.StateSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.ids.ZenbefenLog;
import app.ids.DimenRes;
import app.ids.ResourceIds;
import app.util.OSUtil;
import arrays.ArrayUtils;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;
import com.zenbefen.android.widget.ThemeListener;
import com.google.android.flexbox.FlexboxLayout;

import java.util.Arrays;
import java.util.Calendar;

public class DaysSegmentedSwitch extends FlexboxLayout implements ThemeListener {

    /**
     * Monday-first order: the value at each index pairs with the label at the same index of
     * DAY_LABELS_DEFAULT.
     */
    private final static int[] DAY_VALUES_DEFAULT = {1, 2, 3, 4, 5, 6, 7};
    private final static int[] DAY_LABELS_DEFAULT = {ResourceIds.dayMonday, ResourceIds.dayTuesday, ResourceIds.dayWednesday, ResourceIds.dayThursday, ResourceIds.dayFriday, ResourceIds.daySaturday, ResourceIds.daySunday};

    /**
     * Sunday-first order. Sunday keeps value 7, so the values do not depend on display order.
     */
    private final static int[] DAY_VALUES_SHIFTED = {7, 1, 2, 3, 4, 5, 6};
    private final static int[] DAY_LABELS_SHIFTED = {ResourceIds.daySunday, ResourceIds.dayMonday, ResourceIds.dayTuesday, ResourceIds.dayWednesday, ResourceIds.dayThursday, ResourceIds.dayFriday, ResourceIds.daySaturday};

    /**
     * Selected day values, kept sorted by clicks in multi mode. It starts as a single 0 entry,
     * which matches no button.
     */
    private int[] selection = new int[1];
    /**
     * When true, a click selects exactly one day; when false, clicks toggle days on and off.
     */
    private boolean oneDayMode = true;
    private boolean sundayFirst = false;
    private DaysChangeListener changeListener;

    /**
     * Indexed by display position, 0 to 6.
     */
    private DayButton[] dayButtons = new DayButton[DAY_VALUES_DEFAULT.length];
    private SparseIntArray valueByIndex = new SparseIntArray();

    private String themeName;

    private final View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Walks all seven buttons so the clicked one becomes selected and every other one is
            // cleared. selection[0] is written in place, so the listener receives the same array
            // object each time, even when the day was already selected.
            if (oneDayMode) {
                for (int i = 0; i < 7; i++) {
                    boolean selected = (dayButtons[i] == v);
                    dayButtons[i].setSelected(selected);
                    if (selected) {
                        int day = sundayFirst ? DAY_VALUES_SHIFTED[i] : DAY_VALUES_DEFAULT[i];
                        selection[0] = day;
                    }
                }

                if (changeListener != null) {
                    changeListener.onDaysChanged(selection);
                }
            } else {
                DayButton dayButton = (DayButton) v;
                int dayIndex = dayButton.getIndex();
                // Returns early for a button whose index was never set (-1).
                if (dayIndex < 0) {
                    return;
                }

                int day = sundayFirst ? DAY_VALUES_SHIFTED[dayIndex] : DAY_VALUES_DEFAULT[dayIndex];
                // contains decides between removing and appending the day. Appended arrays are
                // re-sorted, so adding Wednesday (3) to {1,5} ends as {1,3,5}.
                if (ArrayUtils.contains(selection, day)) {
                    selection = ArrayUtils.remove(selection, day);
                    v.setSelected(false);
                } else {
                    selection = ArrayUtils.append(selection, day);
                    Arrays.sort(selection);
                    v.setSelected(true);
                }

                if (changeListener != null) {
                    changeListener.onDaysChanged(selection);
                }
            }
        }
    };

    public DaysSegmentedSwitch(Context context) {
        super(context);
        init(context);
    }

    public DaysSegmentedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        setFlexDirection(0);
        setFlexWrap(0);
        setJustifyContent(4);
        setAlignItems(2);
        // Read once at construction from the default Calendar. A later locale change does not
        // reorder the buttons.
        sundayFirst = Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY;

        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        int dimensionPixelSize = getResources().getDimensionPixelSize(DimenRes.dayButtonSize);

        // Each button is square, dayButtonSize on both sides, and stores its position so that
        // multi mode can map a click back to a day value.
        for (int i = 0; i < 7; i++) {
            int day = sundayFirst ? DAY_VALUES_SHIFTED[i] : DAY_VALUES_DEFAULT[i];
            valueByIndex.put(i, day);

            DayButton dayButton = new DayButton(context);
            // The buttons are themed before being added. The applyTheme2 call at the end of init
            // passes the same theme down again, and each button skips it through its own name
            // check.
            dayButton.applyTheme2(theme);
            dayButton.setText(sundayFirst ? DAY_LABELS_SHIFTED[i] : DAY_LABELS_DEFAULT[i]);
            dayButton.setOnClickListener(clickListener);
            dayButton.setIndex(i);

            FlexboxLayout.LayoutParams flexItemLp = new FlexboxLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);
            addView(dayButton, flexItemLp);
            dayButtons[i] = dayButton;
        }

        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        // Skips when the name matches the last applied one; otherwise every button is restyled.
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();

        for (int i = 0; i < 7; i++) {
            dayButtons[i].applyTheme2(appTheme);
        }
    }

    public String getThemeName() {
        return null;
    }

    public interface DaysChangeListener {
        void onDaysChanged(int[] selection);
    }

    public void setOnDaysSelectionChangedListener(DaysChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Entering one-day mode trims a multi-day selection to its first entry, which is the smallest
     * when the selection came from clicks. Switching to multi mode keeps the selection as it is.
     */
    public void setOneDaySelection(boolean oneDaySelection) {
        if (this.oneDayMode == oneDaySelection) {
            return;
        }

        this.oneDayMode = oneDaySelection;
        if (oneDaySelection) {
            if (selection.length > 1) { //TODO что делать если 0?
                setSelected(selection[0]);
            }
        }
    }

    /**
     * Stores the given array itself as the selection and sets each button's state by looking up
     * its value through valueByIndex. It neither notifies the listener nor consults oneDayMode.
     * Values outside 1..7 are stored but select no button.
     */
    public void setSelected(int... selectedDays) {
        this.selection = selectedDays;
        for (int i = 0; i < 7; i++) {
            if (ArrayUtils.contains(selectedDays, valueByIndex.get(i))) {
                dayButtons[i].setSelected(true);
            } else {
                dayButtons[i].setSelected(false);
            }
        }
    }

    /**
     * Returns the stored array itself, so changes to it change the selection.
     */
    public int[] getSelection() {
        return selection;
    }

    /**
     * Day button with two backgrounds, one for the selected state and one for every other state,
     * plus a matching text color list.
     */
    static final class DayButton extends AppCompatButton implements ThemeListener {

        /**
         * Position in the parent switch, -1 until setIndex is called.
         */
        private int index = -1;

        private float cornerRadius;
        private GradientDrawable selectedBackground;
        private GradientDrawable unselectedBackground;

        private String themeName;

        public DayButton(Context context) {
            super(context);
            initBackground();
        }

        private void initBackground() {
            setPaddingRelative(0, 0, 0, 0); //TODO для кнопок возможно будут начальные бывать

            StateListDrawable listDrawable = new StateListDrawable();
            selectedBackground = new GradientDrawable();
            selectedBackground.setShape(GradientDrawable.RECTANGLE);
            unselectedBackground = new GradientDrawable();
            unselectedBackground.setShape(GradientDrawable.RECTANGLE);

            // The selected entry comes first, because the first matching state wins; the wildcard
            // catches every other state.
            listDrawable.addState(new int[]{android.R.attr.state_selected}, selectedBackground);
            listDrawable.addState(StateSet.WILD_CARD, unselectedBackground);

            setBackground(listDrawable); //later we change only styles for those gd, not create new
        }

        @Override
        public void applyTheme2(AppTheme appTheme) {
            if (TextUtils.equals(themeName, appTheme.getName())) {
                return;
            }
            themeName = appTheme.getName();

            ButtonStyle.SelectableButtonStyleDetails selectableButton = appTheme.widgetSettings.button.selectableButton;

            TextStyle textStyleNormal = appTheme.getTextStyle(selectableButton.getNormalTextStyle());
            TextStyle textStyleSelected = appTheme.getTextStyle(selectableButton.getSelectedTextStyle());

            // -1 in the theme means no fill, which gives transparent 0.
            int unselectedColor = selectableButton.getUnselectedBackgroundColor() == -1 ? 0 : appTheme.parseColor(selectableButton.getUnselectedBackgroundColor(), selectableButton.getUnselectedBackgroundAlpha());
            int strokeColor = appTheme.parseColor(selectableButton.getStrokeColor(), selectableButton.getStrokeAlpha());
            int strokeWidth = OSUtil.dpToPxInt(selectableButton.getStrokeWidth(), getContext());
            cornerRadius = OSUtil.dpToPx(selectableButton.getCornerRadius(), getContext());
            int backgroundColor = appTheme.parseColor(selectableButton.getBackgroundColor());

            // The selected background has a fill only; the unselected one also gets the stroke.
            selectedBackground.setShape(GradientDrawable.RECTANGLE);
            selectedBackground.setColor(backgroundColor);
            selectedBackground.setCornerRadius(cornerRadius);

            unselectedBackground.setShape(GradientDrawable.RECTANGLE);
            unselectedBackground.setStroke(strokeWidth, strokeColor);
            unselectedBackground.setColor(unselectedColor);
            unselectedBackground.setCornerRadius(cornerRadius);

            // The setTextColor call below replaces any text color set here, so the text switches
            // between the selected and normal colors with the state.
            ThemedTextView.applyTextStyle(this, appTheme, textStyleNormal);

            int textColor1 = appTheme.parseColor(textStyleSelected);
            int textColor2 = appTheme.parseColor(textStyleNormal);

            // Colors pair with states by index: the selected text style for state_selected, the
            // normal style for everything else.
            int[] colors = new int[]{textColor1, textColor2};
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected},
                    StateSet.WILD_CARD
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            setTextColor(colorStateList);
        }

        @Override
        public boolean performLongClick() {
            // On devices flagged by OSUtil.isSamsungOldDevice, a NullPointerException from the
            // framework long click is logged and reported as handled (true). On all other devices
            // the call is not wrapped.
            if (OSUtil.isSamsungOldDevice()) {
                try {
                    return super.performLongClick();
                } catch (NullPointerException e) {
                    ZenbefenLog.logError("ThemedEditText", "id=" + getId(), e);
                    return true;
                }
            }

            return super.performLongClick();
        }

        @Override
        public boolean performLongClick(float x, float y) {
            // Same guard for the positioned long-click variant.
            if (OSUtil.isSamsungOldDevice()) {
                try {
                    return super.performLongClick(x, y);
                } catch (NullPointerException e) {
                    ZenbefenLog.logError("ThemedEditText", "id=" + getId(), e);
                    return true;
                }
            }

            return super.performLongClick(x, y);
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

}
