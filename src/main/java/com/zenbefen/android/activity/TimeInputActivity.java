/*
 * Edits a time-input widget: a start time, an optional stop time, a time zone and optional days of
 * the week, each shown only when the widget allows it. onWidgetLoaded reads the widget into the
 * fields, the buttons open time and time-zone pickers whose callbacks update those fields, and
 * updateWidget writes them back. On save, saveToInput stores the times as seconds in the chosen
 * zone, sorts the days, builds the widget's value with buildValueMessage and sends a
 * WriteValueAction when the widget has a pin. The chosen zone id is shared by loading, display,
 * pickers and saving.
 */
package com.zenbefen.android.activity;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.TimeInput;
import com.zenbefen.android.widget.themed.DaysSegmentedSwitch;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.ThemedButton;

import app.ids.LayoutIds;
import app.ids.MenuIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;

import app.auth.AbstractEditActivity;

import app.util.ValueFormats;
import arrays.ArrayUtils;

import app.picker.TimePickerDialog;
import app.picker.TimeZonePickerDialog;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TimeInputActivity extends AbstractEditActivity
        implements TimeZonePickerDialog.TimeZoneListener, TimePickerDialog.TimeListener {

    /**
     * Time-zone id used both to read the stored seconds into Time objects and to turn them back
     * into seconds on save.
     */
    private String timezoneId;
    private PickerButton timezoneButton;

    private Time startTime;
    private Time stopTime;

    private PickerButton startButton;
    private PickerButton stopButton;

    /**
     * Days read from the widget at load time; saving takes the days from the switch instead.
     */
    private int[] selectedDays = new int[0];
    private DaysSegmentedSwitch daysSwitch;

    /**
     * Builds the value sent to hardware from the fields and the widget's days, so saveToInput must
     * call setDays first. An invalid zone id falls back to the device zone and replaces
     * timezoneId, so the start and stop times below use the same zone. Days become a comma list,
     * e.g. [1,3,5] gives "1,3,5", or an empty string when days are not allowed or none are chosen.
     */
    private String buildValueMessage() {
        if (widget == null) {
            return "";
        }

        DateTimeZone timeZone;
        try {
            timeZone = DateTimeZone.forID(this.timezoneId);
        } catch (IllegalArgumentException e) {
            timeZone = DateTimeZone.getDefault();
            timezoneId = timeZone.getID();
        }

        String days = "";
        int[] daysNumberArray = ((TimeInput) widget).getDays();

        if (((TimeInput) widget).isDayOfWeekAllowed()
                && daysNumberArray.length != 0) {

            StringBuilder builder = new StringBuilder();
            for (int dayNumber : daysNumberArray) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(dayNumber);
            }
            days = builder.toString();
        }

        String start = startTime.toSecondsInTZasString(this.timezoneId);
        String stop = stopTime.toSecondsInTZasString(this.timezoneId);
        // getOffset returns milliseconds, so dividing by 1000 gives whole seconds at the current
        // moment; e.g. a zone 2 hours ahead gives 7200000 / 1000 = 7200.
        Integer tzMillis = (timeZone.getOffset(DateTime.now()) / 1000);

        return HardwareMessage.create(start, stop, this.timezoneId, days, tzMillis);
    }

    private void loadFromInput(TimeInput timeInput) {
        // An empty or unknown zone name falls back to the device's default zone, so timezoneId
        // always holds an id that DateTimeZone accepts.
        if (TextUtils.isEmpty(timeInput.getTzName())) {
            timezoneId = DateTimeZone.getDefault().getID();
        } else {
            DateTimeZone timeZone;
            try {
                timeZone = DateTimeZone.forID(timeInput.getTzName());
            } catch (IllegalArgumentException e) {
                timeZone = DateTimeZone.getDefault();
            }
            timezoneId = timeZone.getID();
        }

        // Stored values are seconds in the widget's zone and are turned into Time objects in that
        // same zone.
        startTime = Time.createTimeFromTZ(timeInput.getStartAt(), timezoneId);
        stopTime = Time.createTimeFromTZ(timeInput.getStopAt(), timezoneId);

        selectedDays = ArrayUtils.toIntArray(timeInput.getDays());
    }

    /**
     * Any picker still open under the same fragment tag is removed in the same transaction, so
     * only one time picker is shown; the tag "start" or "stop" comes back in onTimeSelected to
     * pick the field.
     */
    private void showTimePicker(Time time, String tag) {
        if (widget == null) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment timeSelectDialog = fm.findFragmentByTag("time_select_dialog");

        FragmentTransaction ft = fm.beginTransaction();
        if (timeSelectDialog != null) {
            ft.remove(timeSelectDialog);
        }

        TimePickerDialog instance = TimePickerDialog.newInstanceWithSunset(
                time, ((TimeInput) widget).isSunsetSunriseAllowed(), tag);
        instance.setIs24Hour(((TimeInput) widget).is24HourFormat());
        instance.setShowSeconds(((TimeInput) widget).isSecondsAllowed());
        instance.show(ft, "time_select_dialog");
    }

    private void updateTimeButton(ThemedButton button, Time time) {
        // Sunrise and sunset are shown as labels before any clock text; other times use the
        // widget's 24-hour and seconds settings.
        if (time.isSunrise()) {
            button.setText(ResourceIds.sunrise);
        } else if (time.isSunset()) {
            button.setText(ResourceIds.sunset);
        } else {
            if (widget != null) {
                String timeAsString = time.toString(
                        ((TimeInput) widget).is24HourFormat(),
                        ((TimeInput) widget).isSecondsAllowed());
                button.setText(timeAsString);
            }
        }
        // Marks the button selected for any value other than "never", including sunrise and
        // sunset.
        button.setSelected(!time.isNever());
    }

    @Override
    public void onZoneSelected(String timezoneId) {
        this.timezoneId = timezoneId;
        timezoneButton.setText(ValueFormats.formatTimeZone(timezoneId));
    }

    @Override
    public void onTimeSelected(Time time, String tag) {
        // Any tag other than "start" or "stop" is ignored.
        if ("start".equals(tag)) {
            startTime = time;
            updateTimeButton(startButton, startTime);
        } else if ("stop".equals(tag)) {
            stopTime = time;
            updateTimeButton(stopButton, stopTime);
        }
    }

    /////////////////////////////////////////////////////////////
    ////LIFECYCLE
    /////////////////////////////////////////////////////////////

    @Override
    protected int getLayoutId() {
        return LayoutIds.timeInput;
    }

    @Override
    protected String getTitle2() {
        return getString(ResourceIds.timeInputTitle);
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TIME_INPUT;
    }

    @Override
    protected void findViews() {
        super.findViews();
        startButton = (PickerButton) findViewById(ResourceIdsPrimary.startButton);
        stopButton = (PickerButton) findViewById(ResourceIdsPrimary.stopButton);
        daysSwitch = (DaysSegmentedSwitch) findViewById(ResourceIdsPrimary.daysSwitch);
        timezoneButton = (PickerButton) findViewById(ResourceIdsPrimary.timezoneButton);
    }

    @Override
    protected void updateWidget(Widget widget) {
        TimeInput timeInput = (TimeInput) widget;
        saveToInput(timeInput);
    }

    /**
     * Returns false; the only hardware write in this class is the WriteValueAction that
     * saveToInput sends itself.
     */
    @Override
    protected boolean shouldSendUpdate() {
        return false;
    }

    @Override
    protected void onWidgetLoaded(Widget widget) {
        TimeInput timeInput = (TimeInput) widget;
        setupViews(timeInput);
    }

    protected void saveToInput(TimeInput timeInput) {
        timeInput.setStartAt(startTime.toSecondsInTZ(timezoneId));
        timeInput.setStopAt(stopTime.toSecondsInTZ(timezoneId));
        timeInput.setTzName(timezoneId);

        if (daysSwitch != null) {
            // Sorted so the stored days, and the day list built from them, are in ascending order
            // whatever the order of selection; e.g. {5,1,3} becomes [1,3,5].
            int[] days = ArrayUtils.toIntArray(daysSwitch.getSelection());
            Arrays.sort(days);
            timeInput.setDays(days);
        }

        // Runs after start, stop, zone and days are set, because buildValueMessage reads the days
        // from the widget.
        timeInput.setValue(buildValueMessage());

        if (timeInput.isPinNotEmpty()) {
            sendAction(WriteValueAction.obtain(timeInput, projectId));
        }
    }

    /////////////////////////////////////////////////////////////
    /////OPTION MENU
    /////////////////////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(MenuIds.timeInputMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == ResourceIdsPrimary.saveItem) {
            // Saving goes through the base class's saveAndFinish; the home button returns
            // RESULT_CANCELED and leaves the widget unchanged.
            saveAndFinish();
            finish();
            return true;
        } else if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the fields before any button is labelled, and hides the days, stop and time-zone
     * sections that the widget does not allow; the start button is always wired.
     */
    protected void setupViews(TimeInput timeInput) {
        super.onWidgetLoaded(timeInput);

        loadFromInput(timeInput);

        if (timeInput.isDayOfWeekAllowed()) {
            daysSwitch.setOneDaySelection(false);
            daysSwitch.setSelected(selectedDays);
        } else {
            findViewById(ResourceIdsPrimary.daysLayout).setVisibility(View.GONE);
        }

        if (timeInput.isStartStopAllowed()) {
            updateTimeButton(stopButton, stopTime);
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads stopTime when clicked, so the picker opens with the
                    // latest chosen value.
                    showTimePicker(stopTime, "stop");
                }
            });
        } else {
            findViewById(ResourceIdsPrimary.stopLayout).setVisibility(View.GONE);
        }

        if (timeInput.isTimezoneAllowed()) {
            timezoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimezoneDialog();
                }
            });
            timezoneButton.setText(ValueFormats.formatTimeZone(timezoneId));
        } else {
            findViewById(ResourceIdsPrimary.timezoneLayout).setVisibility(View.GONE);
        }

        updateTimeButton(startButton, startTime);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(startTime, "start");
            }
        });
    }

    /**
     * Like showTimePicker, removes any open zone picker under the same tag before showing a new
     * one preset to the current zone.
     */
    public void showTimezoneDialog() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment tzDialog = fm.findFragmentByTag("tz_dialog");

        FragmentTransaction ft = fm.beginTransaction();
        if (tzDialog != null) {
            ft.remove(tzDialog);
        }

        TimeZonePickerDialog instance = TimeZonePickerDialog.newInstance(timezoneId);
        instance.show(ft, "tz_dialog");
    }
}
