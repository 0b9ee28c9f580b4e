/*
 * Models a time-input widget bound to one pin, holding a start and stop time, a set of weekdays, a
 * time zone name and a display format, plus four flags for which of these may be edited. Hardware
 * values arrive through the five-argument setValue, which splits the message into start, stop,
 * zone and an optional day list, fills the fields, then hands the raw string to the one-argument
 * setValue. An empty value resets the schedule through clear. checkAndFix and refresh both tie
 * tzName to the device's default zone, and isChanged reports whether any setting differs from the
 * defaults a new widget starts with.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.RefreshableWidget;
import com.zenbefen.android.model.widget.Widget;

import app.util.SafeParser;

import java.util.TimeZone;

import arrays.ArrayUtils;

public final class TimeInput extends ColorOnePinWidget implements RefreshableWidget {

    /**
     * Index 0 is the fallback used whenever format is null; entries containing "aa" count as
     * 12-hour and those containing "ss" as showing seconds.
     */
    public static final String[] TIME_FORMATS = new String[]{
            "HH:mm",
            "HH:mm:ss",
            "HH:mm - aa",
            "HH:mm:ss - aa"
    };

    public static final String DAYS_DELIMITER = ",";

    /**
     * Filled from hardware without duplicates and in arrival order, so the list "1,3,3" is stored
     * as [1, 3]; empty means no days were given.
     */
    private int[] days = new int[0];

    /**
     * -1 marks a time that is not set, both here and after clear.
     */
    private int startAt = -1;
    private int stopAt = -1;

    private String format = TIME_FORMATS[0];
    private String tzName = TimeZone.getDefault().getID();

    private boolean isStartStopAllowed;
    private boolean isDayOfWeekAllowed;
    private boolean isSunsetSunriseAllowed;
    private boolean isTimezoneAllowed;

    public TimeInput() {
        super(WidgetType.TIME_INPUT);
    }

    @Override
    public boolean checkAndFix() {
        // Only an empty zone is repaired here; a non-empty zone that differs from the device
        // default is left for refresh. Returning true reports that a field was changed.
        if (TextUtils.isEmpty(tzName)) {
            tzName = TimeZone.getDefault().getID();
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        super.clear();
        this.startAt = -1;
        this.stopAt = -1;
        this.days = new int[0];
    }

    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);
        if (newWidget instanceof TimeInput) {
            TimeInput w = (TimeInput) newWidget;
            // The days array reference is shared with the source widget rather than copied.
            this.days = w.days;
            this.startAt = w.startAt;
            this.stopAt = w.stopAt;
            this.format = w.format;
            this.tzName = w.tzName;
            this.isStartStopAllowed = w.isStartStopAllowed;
            this.isDayOfWeekAllowed = w.isDayOfWeekAllowed;
            this.isSunsetSunriseAllowed = w.isSunsetSunriseAllowed;
            this.isTimezoneAllowed = w.isTimezoneAllowed;
        }
    }

    public String getFormat() {
        if (format == null) {
            this.format = TIME_FORMATS[0];
        }
        return format;
    }

    /**
     * Restores the default format when it is null, as getFormat does, then treats any format
     * without "aa" as 24-hour.
     */
    public boolean is24HourFormat() {
        if (format == null) {
            this.format = TIME_FORMATS[0];
        }
        return !format.contains("aa");
    }

    @Override
    public boolean isChanged(Project project) {
        // Any enabled editing option counts as a change before format or zone are looked at.
        if (isDayOfWeekAllowed() || isSunsetSunriseAllowed() || isStartStopAllowed() || isTimezoneAllowed()) {
            return true;
        }

        if (!TextUtils.equals(getFormat(), TIME_FORMATS[0])) {
            return true;
        }

        TimeZone timeZone = TimeZone.getDefault();
        // A zone that differs from the device default counts as a change; otherwise the superclass
        // decides.
        return !TextUtils.equals(getTzName(), timeZone.getID()) || super.isChanged(project);
    }

    public boolean isSecondsAllowed() {
        if (format == null) {
            format = TIME_FORMATS[0];
        }
        return format.contains("ss");
    }

    @Override
    public boolean refresh(User user, Project project) {
        // Overwrites tzName with the device default whenever they differ, including a zone just
        // received from hardware; true reports that the field changed.
        if (!TextUtils.equals(TimeZone.getDefault().getID(), tzName)) {
            tzName = TimeZone.getDefault().getID();
            return true;
        }

        return false;
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // After the superclass stores the value, an empty one also wipes start, stop and days
        // through clear.
        if (TextUtils.isEmpty(value)) {
            clear();
        }
    }

    @Override
    public String toString() {
        return "TimeInput{" +
                "days=" + days +
                ", startAt=" + startAt +
                ", stopAt=" + stopAt +
                ", tzName=" + tzName +
                ", format='" + format + '\'' +
                ", isStartStopAllowed=" + isStartStopAllowed +
                ", isDayOfWeekAllowed=" + isDayOfWeekAllowed +
                ", isSunsetSunriseAllowed=" + isSunsetSunriseAllowed +
                ", isTimezoneAllowed=" + isTimezoneAllowed +
                '}';
    }

    @Override
    public void setValue(int pin, PinType type, int tabId, String value, boolean isOnHardwareSync) {
        // An empty message goes through the one-argument setValue so that the schedule is cleared.
        if (TextUtils.isEmpty(value)) {
            setValue(value);
            return;
        }

        // Parts: start time, stop time, time zone and an optional comma-separated list of days
        String[] bodyParts = HardwareMessage.split(value);
        // With fewer than three parts, every field, including the stored value, is left unchanged.
        if (bodyParts.length < 3) {
            return;
        }

        this.startAt = Time.intFromString(bodyParts[0]);
        this.stopAt = Time.intFromString(bodyParts[1]);
        // The zone is stored as sent, with no check here that it names a known zone.
        this.tzName = bodyParts[2];

        // Reset so that days from an earlier message do not carry over when the fourth part is
        // missing or empty.
        this.days = new int[0];

        if (bodyParts.length >= 4) {
            if (!TextUtils.isEmpty(bodyParts[3])) {
                String[] daysOfWeek = bodyParts[3].split(DAYS_DELIMITER);
                for (String dayOfWeek : daysOfWeek) {
                    // Entries that fail to parse become -1 and are skipped, so a literal "-1" is
                    // dropped as well; for example "1,x,5" yields [1, 5].
                    int day = SafeParser.parseIntOrDefault(dayOfWeek, -1);
                    if (day == -1) {
                        continue;
                    }
                    if (!ArrayUtils.contains(days, day)) {
                        days = ArrayUtils.append(days, day);
                    }
                }
            }
        }

        // The raw string is stored last; because it is non-empty here, clear is not triggered and
        // the parsed fields survive.
        setValue(value);
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter this widget.
     */
    public int[] getDays() {
        return days;
    }

    public int getStartAt() {
        return startAt;
    }

    public int getStopAt() {
        return stopAt;
    }

    public String getTzName() {
        return tzName;
    }

    public boolean isDayOfWeekAllowed() {
        return isDayOfWeekAllowed;
    }

    public boolean isStartStopAllowed() {
        return isStartStopAllowed;
    }

    public boolean isSunsetSunriseAllowed() {
        return isSunsetSunriseAllowed;
    }

    public boolean isTimezoneAllowed() {
        return isTimezoneAllowed;
    }

    public void setDayOfWeekAllowed(boolean dayOfWeekAllowed) {
        isDayOfWeekAllowed = dayOfWeekAllowed;
    }

    public void setDays(int[] days) {
        this.days = days;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    public void setStartStopAllowed(boolean startStopAllowed) {
        isStartStopAllowed = startStopAllowed;
    }

    public void setStopAt(int stopAt) {
        this.stopAt = stopAt;
    }

    public void setSunsetSunriseAllowed(boolean sunsetSunriseAllowed) {
        isSunsetSunriseAllowed = sunsetSunriseAllowed;
    }

    public void setTimezoneAllowed(boolean timezoneAllowed) {
        isTimezoneAllowed = timezoneAllowed;
    }

    public void setTzName(String tzName) {
        this.tzName = tzName;
    }

}
