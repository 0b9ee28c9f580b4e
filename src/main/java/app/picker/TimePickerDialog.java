/*
 * Lets the user pick a time on hour, minute and second wheels, plus an AM/PM wheel in the 12-hour
 * layout. The result goes to the host activity and parent fragment through TimeListener, together
 * with the caller's tag. createView turns the stored 24-hour time into wheel positions, and
 * applySelectedTime reverses that when OK is pressed; Clear sends a new default Time instead. With
 * sunset enabled, the first two hour positions hide the other wheels. The 24-hour and seconds
 * flags come from the setters on first creation and from saved state afterwards; tag, time and
 * sunset come from the arguments or saved state.
 */
package app.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

import app.base.BaseTimeDialogFragment;
import app.ids.LayoutIds;
import app.ids.MenuIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.ui.wheel.EmptyWheelAdapter;
import app.ui.wheel.NumberWheelAdapter;

import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.PickerDialogs;
import com.zenbefen.android.widget.themed.ThemedToolbar;
import com.zenbefen.android.widget.wheel.WheelRecyclerView;

public final class TimePickerDialog extends BaseTimeDialogFragment {

    private boolean is24Hour;
    private boolean showSeconds;
    private boolean sunset;

    /**
     * Passed back unchanged with every result.
     */
    private String tag;

    /**
     * Time being edited. createView fills in 00:00:00 when it is null, and applySelectedTime
     * writes the selection into this same instance before handing it on.
     */
    private Time time;

    private WheelRecyclerView hourWheel;
    private WheelRecyclerView minuteWheel;
    private WheelRecyclerView secondWheel;
    /**
     * Null when the inflated layout has no AM/PM wheel; every use checks for null.
     */
    private WheelRecyclerView amPmWheel;

    private ThemedToolbar toolbar;

    public interface TimeListener {
        void onTimeSelected(Time time, String tag);
    }

    public static TimePickerDialog newInstance(Time time, String tag) {
        // Forces the 12-hour layout and turns sunset off; setShowSeconds can still be chained onto
        // the result.
        return newInstanceWithSunset(time, false, tag).setIs24Hour(false);
    }

    public static TimePickerDialog newInstanceWithSunset(Time time, boolean sunset, String tag) {
        TimePickerDialog dialog = new TimePickerDialog();
        Bundle bundle = new Bundle(3);

        // Only tag, time and sunset go into the arguments. is24Hour and showSeconds live in fields
        // until onSaveInstanceState stores them, so the setters must be called before the dialog
        // is created.
        bundle.putString("tag", tag);
        bundle.putParcelable("timerdate", time);
        bundle.putBoolean("sunset", sunset);

        dialog.setArguments(bundle);
        return dialog;
    }

    private void applySelectedTime() {
        int selection = hourWheel.getSelection();
        // The hour is the adapter item at the wheel position, not the position itself.
        int hour = (Integer) ((NumberWheelAdapter) hourWheel.getAdapter()).getItem(selection);
        time.setHour(hour);
        // A negative hour zeroes minutes and seconds and skips the AM/PM conversion.
        if (hour < 0) {
            time.setMin(0);
            time.setSec(0);
        } else {
            int minutes = (Integer) ((NumberWheelAdapter) minuteWheel.getAdapter()).getItem(minuteWheel.getSelection());
            time.setMin(minutes);
            // When seconds are hidden, the second wheel still holds the position set in
            // createView, so the original seconds are written back.
            int seconds = (Integer) ((NumberWheelAdapter) secondWheel.getAdapter()).getItem(secondWheel.getSelection());
            time.setSec(seconds);

            // Converts 12-hour to 24-hour: PM 3 becomes 15 and PM 12 stays 12; AM 12 becomes 0 and
            // other AM hours stay as they are.
            if (amPmWheel != null) {
                //PM
                if (amPmWheel.getSelection() == 1) {
                    if (hour != 12) { //12pm = 12:00, at midday
                        time.setHour(hour + 12);
                    }
                } else {
                    if (hour == 12) { //12am = 00:00, at midnight
                        time.setHour(0);
                    }
                }
            }
        }

        // The same Time instance goes to the activity and then to the parent fragment, for each
        // one that implements TimeListener.
        if (getActivity() instanceof TimeListener) {
            ((TimeListener) getActivity()).onTimeSelected(time, tag);
        }
        if (getParentFragment() instanceof TimeListener) {
            ((TimeListener) getParentFragment()).onTimeSelected(time, tag);
        }
    }

    private void clearTime() {
        // Each listener gets its own new Time(), whatever the wheels show.
        if (getActivity() instanceof TimeListener) {
            ((TimeListener) getActivity()).onTimeSelected(new Time(), tag);
        }
        if (getParentFragment() instanceof TimeListener) {
            ((TimeListener) getParentFragment()).onTimeSelected(new Time(), tag);
        }
    }

    @Override
    protected void applyTheme(View view, AppTheme theme) {
        super.applyTheme(view, theme);
        // toolbar and both action items exist only after createView has inflated the layout and
        // menu, so theming needs createView to have run first.
        toolbar.applyTheme2(theme);

        ActionMenuItemView actionMenuItemView = view.findViewById(ResourceIdsPrimary.action_ok);
        PickerDialogs.themeActionMenuItem(actionMenuItemView, theme);

        actionMenuItemView = view.findViewById(ResourceIdsPrimary.action_clear);
        PickerDialogs.themeActionMenuItem(actionMenuItemView, theme);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        Context context = inflater.getContext();
        // The layout is chosen from is24Hour, which must be set before the view is built.
        View view = inflater.inflate(is24Hour ? LayoutIds.dialog_time_picker_24h : LayoutIds.dialog_time_picker, null);

        hourWheel = view.findViewById(ResourceIdsPrimary.wheel_hour);
        hourWheel.setOnSelectionChanged(selectionListener);

        minuteWheel = view.findViewById(ResourceIdsPrimary.wheel_minute);
        secondWheel = view.findViewById(ResourceIdsPrimary.wheel_second);
        amPmWheel = view.findViewById(ResourceIdsPrimary.wheel_am_pm);

        NumberWheelAdapter adapter;
        int selection;
        int amPmSelection = 1;

        if (time == null) {
            time = new Time();
            time.setHour(0);
            time.setMin(0);
            time.setSec(0);
        } else if (time.isNever()) {
            time.setHour(0);
        }

        // The hour adapter's argument depends on both flags: 2 or 4 for 24-hour and 3 or 5 for
        // 12-hour, with the larger value when sunset is on.
        int count = (is24Hour ? (sunset ? 4 : 2) : (sunset ? 5 : 3));
        //hours
        adapter = new NumberWheelAdapter(context, count);
        hourWheel.setAdapter(adapter);
        int hour = time.isNever() ? 0 : time.getHour();
        // Maps 24-hour to 12-hour, with amPmSelection 1 for AM and 0 for PM. 0 gives 12 AM, 9
        // gives 9 AM, 12 gives 12 PM and 15 gives 3 PM. Negative hours and 24-hour mode keep the
        // hour as it is.
        if (hour >= 0 && !is24Hour) {
            if (hour == 0) {
                hour = 12;
                amPmSelection = 1;
            } else if (hour >= 12) {
                if (hour > 12) {
                    hour -= 12;
                }
                amPmSelection = 0;
            } else {
                amPmSelection = 1;
            }
        }
        selection = adapter.indexOfOrZero(hour);
        hourWheel.setSelection(selection);

        //minutes
        adapter = new NumberWheelAdapter(context, 1);
        int min = time.getMin();
        minuteWheel.setAdapter(adapter);
        minuteWheel.setSelection(adapter.indexOfOrZero(min));

        //seconds
        adapter = new NumberWheelAdapter(context, 0);
        int sec = time.getSec();
        secondWheel.setAdapter(adapter);
        secondWheel.setSelection(adapter.indexOfOrZero(sec));

        if (amPmWheel != null) {
            EmptyWheelAdapter amPmAdapter = new EmptyWheelAdapter();
            amPmWheel.setAdapter(amPmAdapter);
            // The XOR turns amPmSelection into a wheel position, so AM lands on position 0 and PM
            // on 1. This matches applySelectedTime, which treats position 1 as PM.
            amPmWheel.setSelection((amPmSelection ^ 1));
        }

        // GONE removes seconds and their separator from the layout; applySelectedTime still reads
        // the hidden wheel.
        if (!showSeconds) {
            secondWheel.setVisibility(View.GONE);
            View separator = view.findViewById(ResourceIdsPrimary.second_separator);
            separator.setVisibility(View.GONE);
        }

        // Sets the starting visibility for a sunset or sunrise time, because selectionListener
        // reacts only to touch. INVISIBLE keeps the wheels' space. Seconds are changed only when
        // shown, so a GONE seconds wheel stays GONE.
        if (sunset && (time.isSunset() || time.isSunrise())) {
            minuteWheel.setVisibility(View.INVISIBLE);
            if (showSeconds) {
                secondWheel.setVisibility(View.INVISIBLE);
            }
            if (amPmWheel != null) {
                amPmWheel.setVisibility(View.INVISIBLE);
            }
        }

        toolbar = view.findViewById(ResourceIdsPrimary.toolbar);
        toolbar.setTitle(ResourceIds.time_picker_title);
        toolbar.inflateMenu(MenuIds.time_picker);
        ActionMenuItemView actionMenuItemView = view.findViewById(ResourceIdsPrimary.action_ok);
        actionMenuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelectedTime();
                // Dismisses even if state was already saved, once the listeners have received the
                // time.
                dismissAllowingStateLoss();
            }
        });
        actionMenuItemView = view.findViewById(ResourceIdsPrimary.action_clear);
        actionMenuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearTime();
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    public TimePickerDialog setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
        return this;
    }

    public TimePickerDialog setShowSeconds(boolean showSeconds) {
        this.showSeconds = showSeconds;
        return this;
    }

    /**
     * Created along with the instance, so it exists before createView attaches it to the hour
     * wheel.
     */
    private final WheelRecyclerView.SelectionListener selectionListener = new WheelRecyclerView.SelectionListener() {

        @Override
        public void onSelected(int position, boolean touch) {
            // Only changes reported with touch true, and only in sunset mode, toggle the other
            // wheels; createView sets their starting state.
            if (!sunset || !touch) {
                return;
            }

            // Positions 0 and 1 hide minutes, seconds and AM/PM. Any other position shows them
            // again, with seconds shown only when showSeconds is on.
            if (position < 2) {
                minuteWheel.setVisibility(View.INVISIBLE);
                if (showSeconds) {
                    secondWheel.setVisibility(View.INVISIBLE);
                }
                if (amPmWheel != null) {
                    amPmWheel.setVisibility(View.INVISIBLE);
                }
            } else {
                minuteWheel.setVisibility(View.VISIBLE);
                if (showSeconds) {
                    secondWheel.setVisibility(View.VISIBLE);
                }
                if (amPmWheel != null) {
                    amPmWheel.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        // First creation leaves is24Hour and showSeconds as the setters left them. Recreation
        // reads them from saved state, defaulting to true when absent.
        if (bundle == null) {
            bundle = getArguments();
        } else {
            is24Hour = bundle.getBoolean("24Hour", true);
            showSeconds = bundle.getBoolean("secOn", true);
        }

        if (bundle != null) {
            tag = bundle.getString("tag");
            time = bundle.getParcelable("timerdate");
            sunset = bundle.getBoolean("sunset", false);
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the edited Time together with the two flags that never go into the arguments.
        outState.putParcelable("timerdate", time);
        outState.putString("tag", tag);
        outState.putBoolean("sunset", sunset);
        outState.putBoolean("24Hour", is24Hour);
        outState.putBoolean("secOn", showSeconds);
    }

}
