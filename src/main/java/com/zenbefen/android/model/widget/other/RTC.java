/*
 * Real-time clock widget that keeps a time-zone ID, starting from the device default. getTime
 * turns the current wall-clock time in that zone into seconds since the epoch as though it were
 * UTC, so the zone offset is built into the number. refresh resets the ID to the device default
 * whenever they differ, checkAndFix does so only for an empty ID, and isChanged reports true
 * whenever the ID is null or not the device default.
 */
package com.zenbefen.android.model.widget.other;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorNoPinWidget;
import com.zenbefen.android.model.widget.RefreshableWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public final class RTC extends ColorNoPinWidget implements RefreshableWidget {

    private String tzName = TimeZone.getDefault().getID();

    public RTC() {
        super(WidgetType.RTC);
    }

    @Override
    public boolean checkAndFix() {
        if (TextUtils.isEmpty(tzName)) {
            tzName = TimeZone.getDefault().getID();
            return true;
        }
        return false;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof RTC) {
            this.tzName = ((RTC) widget).tzName;
        }
    }

    public long getTime() {
        // A null ID falls back to the device zone here; checkAndFix is what repairs an empty one.
        final String timezoneId = (tzName == null) ? TimeZone.getDefault().getID() : tzName;
        DateTimeZone timeZone = DateTimeZone.forID(timezoneId);
        LocalDateTime localDateTime = LocalDateTime.now(timeZone);
        // Example: at 12:00 local time in a zone at UTC+2, the local 12:00 is read as 12:00 UTC,
        // so the result is 7200 seconds ahead of the true epoch seconds.
        DateTime dateTime = localDateTime.toDateTime(DateTimeZone.UTC);
        return dateTime.getMillis() / 1000;
    }

    @Override
    public boolean isChanged(Project project) {
        if (tzName == null) {
            return true;
        }

        TimeZone timeZone = TimeZone.getDefault();
        // Moving the device to another zone therefore marks the widget changed even if the user
        // never edited it.
        if (!TextUtils.equals(tzName, timeZone.getID())) {
            return true;
        }

        return super.isChanged(project);
    }

    @Override
    public boolean refresh(User user, Project project) {
        // Returns true only when the stored ID was actually replaced, so an unchanged zone reports
        // nothing to refresh.
        if (!TextUtils.equals(TimeZone.getDefault().getID(), tzName)) {
            tzName = TimeZone.getDefault().getID();
            return true;
        }
        return false;
    }

    public String getTzName() {
        return tzName;
    }

    public void setTzName(String tzName) {
        this.tzName = tzName;
    }
}
