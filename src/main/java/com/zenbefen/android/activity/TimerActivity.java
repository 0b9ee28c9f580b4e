/*
 * Edits a timer widget's start and stop times through a time picker. onWidgetLoaded turns the
 * stored UTC seconds into times in the device zone and labels the buttons; each button opens the
 * picker with a tag that routes the picked time back to the matching field. updateWidget converts
 * both times back to UTC seconds and writes them only when they changed, filling in default start
 * and stop values when either is missing.
 */
package com.zenbefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Timer;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

import app.auth.AbstractEditActivity;

import app.util.ValueFormats;

import app.picker.TimePickerDialog;

public final class TimerActivity extends AbstractEditActivity implements TimePickerDialog.TimeListener {

    private Button startButton;
    private Button stopButton;

    //time
    private boolean is24Hour;
    private Time startTime;
    private Time stopTime;

    private final View.OnClickListener timeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the start and stop buttons use this listener, so any id other than the start
            // button's means the stop button.
            if (v.getId() == ResourceIdsPrimary.startButton) {
                onStartClicked();
            } else {
                onStopClicked();
            }

        }
    };

    public static Intent createIntent(Context context, int projectId, Timer timer) {

        Intent intent = new Intent(context, TimerActivity.class);
        intent.putExtra("projId", projectId);
        intent.putExtra("id", timer.getId());
        return intent;
    }

    private void onStartClicked() {
        // Passes a new Time built from the field, so startTime itself changes only when
        // onTimeSelected receives a picked value.
        showTimePicker(new Time(startTime), "start");
    }

    private void onStopClicked() {
        showTimePicker(new Time(stopTime), "stop");
    }


    private void showTimePicker(Time time, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment timeSelectDialog = fm.findFragmentByTag("time_select_dialog");

        FragmentTransaction ft = fm.beginTransaction();
        if (timeSelectDialog != null) {
            ft.remove(timeSelectDialog);
        }

        TimePickerDialog instance = TimePickerDialog.newInstance(time, tag);
        instance.setIs24Hour(is24Hour);
        // Timer pickers always show seconds, unlike the time-input screen, where the widget
        // decides.
        instance.setShowSeconds(true);
        instance.show(ft, "time_select_dialog");
    }

    @Override
    public void onTimeSelected(Time time, String tag) {
        if ("start".equals(tag)) {
            startTime = time;
            startButton.setText(ValueFormats.formatTime(time, is24Hour));
            startButton.setSelected(!startTime.isNever());
        } else if ("stop".equals(tag)) {
            stopTime = time;
            stopButton.setText(ValueFormats.formatTime(time, is24Hour));
            stopButton.setSelected(!stopTime.isNever());
        }
    }

    /////////////////////////////////////////////////////////////
    /////LIFECYCLE
    /////////////////////////////////////////////////////////////

    @Override
    protected int getLayoutId() {
        return LayoutIds.timer;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TIMER;
    }

    @Override
    protected void findViews() {
        super.findViews();
        startButton = (Button) findViewById(ResourceIdsPrimary.startButton);
        stopButton = (Button) findViewById(ResourceIdsPrimary.stopButton);

        startButton.setOnClickListener(timeClickListener);
        stopButton.setOnClickListener(timeClickListener);
    }

    @Override
    protected void updateWidget(Widget widget) {
        Timer timer = (Timer) widget;
        saveToTimer(timer);
    }

    @Override
    protected void onWidgetLoaded(Widget widget) {
        Timer timer = (Timer) widget;

        loadFromTimer(timer);
    }

    protected void saveToTimer(Timer timer) {
        int startTime = this.startTime.toSecondsInUTC();
        int stopTime = this.stopTime.toSecondsInUTC();
        // Nothing is written when both UTC times are unchanged, so saving an untouched timer
        // leaves its values and state as they were.
        if (timer.getStartTime() != startTime || timer.getStopTime() != stopTime) {
            timer.setStartTime(startTime);
            timer.setStopTime(stopTime);

            //without start/stop values assume that activate value is high and deactivate - low
            if (timer.getStartValue() == null || timer.getStopValue() == null) {
                float lowValue = timer.getLow();
                float highValue = timer.getHigh();

                // Whole numbers are written without a decimal part. Example: high 1.0 gives start
                // "1", low 0.5 gives stop "0.5".
                String stopString = Float.compare(lowValue, Math.round(lowValue)) == 0 ? String.valueOf((int) lowValue) : String.valueOf(lowValue);
                String startString = Float.compare(highValue, Math.round(highValue)) == 0 ? String.valueOf((int) highValue) : String.valueOf(highValue);

                timer.setStartValue(startString);
                timer.setStopValue(stopString);
            }

            timer.clear();
        }
    }

    @Override
    protected void onResume() {
        // Re-reads the 24-hour setting so a system change made while the screen was away shows on
        // return; expects loadFromTimer to have set startTime and stopTime already.
        super.onResume();
        is24Hour = DateFormat.is24HourFormat(this);
        startButton.setText(ValueFormats.formatTime(startTime, is24Hour));
        stopButton.setText(ValueFormats.formatTime(stopTime, is24Hour));
        startButton.setSelected(!startTime.isNever());
        stopButton.setSelected(!stopTime.isNever());
    }

    protected void loadFromTimer(Timer timer) {
        super.onWidgetLoaded(timer);

        // Stored values are seconds in UTC, shown in the device's default zone; saveToTimer
        // converts them back with toSecondsInUTC.
        startTime = Time.createTimeFromUTCToDefaultTZ(timer.getStartTime());
        stopTime = Time.createTimeFromUTCToDefaultTZ(timer.getStopTime());

        is24Hour = DateFormat.is24HourFormat(this);
        startButton.setText(ValueFormats.formatTime(startTime, is24Hour));
        stopButton.setText(ValueFormats.formatTime(stopTime, is24Hour));
        startButton.setSelected(!startTime.isNever());
        stopButton.setSelected(!stopTime.isNever());
    }
}
