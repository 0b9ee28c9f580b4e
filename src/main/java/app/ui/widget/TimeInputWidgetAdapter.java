/*
 * Shows a time input model as a start time, or a start-stop range, with an optional line of
 * selected days. The days line uses short forms (every day, weekends, weekdays) when the set fits
 * one; otherwise it lists day names. The theme step stores three text sizes, and each update picks
 * one by layout: small when days are shown, medium for a range, large for a single time. The color
 * is cached so the text color is only set again when the model's color changes.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import androidx.core.widget.TextViewCompat;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.TimeInput;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.TimeInputStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.ZenbefenLog;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import arrays.ArrayUtils;
import app.widget.base.PinLabelWidgetView;

public class TimeInputWidgetAdapter extends PinLabelWidgetView {

    /**
     * Indexed by day number minus one, so day 1 maps to Monday and day 7 to Sunday.
     */
    private static final int[] DAY_NAME_RES_IDS = {
            ResourceIds.dayMonday,
            ResourceIds.dayTuesday,
            ResourceIds.dayWednesday,
            ResourceIds.dayThursday,
            ResourceIds.dayFriday,
            ResourceIds.daySaturday,
            ResourceIds.daySunday
    };

    private ThemedTextView titleView;
    private ThemedTextView daysView;

    private int largeTextSize;
    private int mediumTextSize;
    private int smallTextSize;
    private int color = 0;


    public TimeInputWidgetAdapter() {
        super(LayoutIds.widgetTimeInput, WidgetType.TIME_INPUT.getEmptyTitleResId());
    }

    @Override
    public void onWidgetUpdate(View widget, Project project, Widget data) {
        setName(data.getLabel());
        updatePinName(project, data);

        TimeInput timeInput = (TimeInput) data;
        Resources resources = daysView.getResources();

        String startAt = formatTime(resources, timeInput, timeInput.getStartAt());
        if (timeInput.isStartStopAllowed()) {
            String stopAt = formatTime(resources, timeInput, timeInput.getStopAt());
            titleView.setText(String.format("%s - %s", startAt, stopAt));
        } else {
            titleView.setText(startAt);
        }

        int[] days = timeInput.getDays();
        int daysCount = days.length;
        if (timeInput.isDayOfWeekAllowed() && daysCount != 0) {
            // Seven entries mean every day.
            if (daysCount == 7) {
                daysView.setText(ResourceIds.everyDay);
            } else if (daysCount == 2 && ArrayUtils.contains(days, 6) && ArrayUtils.contains(days, 7)) {
                daysView.setText(ResourceIds.weekends);
            } else if (daysCount == 5 && !ArrayUtils.contains(days, 6) && !ArrayUtils.contains(days, 7)) {
                daysView.setText(ResourceIds.weekdays);
            } else {
                StringBuilder sb = new StringBuilder();
                // A list such as {1, 3} is built as the Monday name, a comma, then the Wednesday
                // name.
                for (int dayIndex : days) {
                    //day indexes go from 1 to 7
                    if (dayIndex < 1 || dayIndex > 7) {
                        ZenbefenLog.logError("TimeInputViewAdapter", "zero index in days", new IllegalArgumentException());
                        // Returning here leaves the days text, its visibility, the title size and
                        // the color as they were.
                        return;
                    }
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(resources.getString(DAY_NAME_RES_IDS[dayIndex - 1]));
                }
                daysView.setText(sb);
            }

            daysView.setVisibility(View.VISIBLE);
            // The days line takes room, so the title uses the smallest cached size.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        } else {
            daysView.setVisibility(View.GONE);
            if (timeInput.isStartStopAllowed()) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
            }
        }

        // Only set when changed; onApplyTheme and onBindViews keep this cache in step.
        if (color != timeInput.getColor()) {
            color = timeInput.getColor();
            titleView.setTextColor(color);
        }
    }

    @Override
    protected void onApplyTheme(Context context, View widgetView, ThemesManager themesManager, AppTheme theme, Widget data) {
        super.onApplyTheme(context, widgetView, themesManager, theme, data);

        TimeInputStyle timeInputStyle = theme.widget.timeInput;
        TextStyle timeTextStyle = theme.getTextStyle(timeInputStyle.getTimeTextStyle());
        titleView.applyStyle(theme, timeTextStyle);
        // Auto-sizing can shrink the single-line title from the style's size down to 12 sp, in 1
        // sp steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView, 12, timeTextStyle.getSize(), 1, TypedValue.COMPLEX_UNIT_SP);

        daysView.applyStyleName(theme, timeInputStyle.getWeekTextStyle());

        // Cached for onWidgetUpdate, which picks one of them according to how the title is laid
        // out.
        smallTextSize = theme.getSmallTextSize();
        mediumTextSize = theme.getMediumTextSize();
        largeTextSize = theme.getLargeTextSize();

        TimeInput timeInput = (TimeInput) data;
        color = timeInput.getColor();
        titleView.setTextColor(color);
    }

    @Override
    protected void onBindViews(Context context, View widgetView, Project project, Widget data) {
        super.onBindViews(context, widgetView, project, data);

        // Resetting to 0 drops the color cached from an earlier binding.
        this.color = 0;

        titleView = (ThemedTextView) widgetView.findViewById(ResourceIdsPrimary.timeText);
        // A single line keeps a start-stop range on one line, which the auto-sizing set in
        // onApplyTheme then fits.
        titleView.setSingleLine();
        daysView = (ThemedTextView) widgetView.findViewById(ResourceIdsPrimary.daysText);
    }

    @Override
    protected void onUnbindViews(View widgetView) {
        super.onUnbindViews(widgetView);

        titleView = null;
        daysView = null;
    }

    private static String formatTime(Resources resources, TimeInput timeInput, int seconds) {
        // The values -2 and -3 are shown as fixed resource labels instead of a formatted clock
        // time.
        if (seconds == -2) {
            return resources.getString(ResourceIds.timeLabelMinus2);
        } else if (seconds == -3) {
            return resources.getString(ResourceIds.timeLabelMinus3);
        }

        // Other values are turned into a time in the model's time zone and formatted with or
        // without 24-hour notation and seconds, as the model allows.
        Time time = Time.createTimeFromTZ(seconds, timeInput.getTzName());
        return time.toString(timeInput.is24HourFormat(), timeInput.isSecondsAllowed());
    }
}
