/*
 * Represents a time of day (hour, minute, second) in which negative hour values act as the
 * sentinels NEVER, SUNSET and SUNRISE. Static factories build a Time from seconds since midnight,
 * read in a named zone, in UTC or in the device's default zone, and the toSeconds methods turn a
 * Time back into seconds of the day. All date work uses Joda-Time anchored to the current day. The
 * sentinels pass through these conversions as the same negative numbers. intFromString and
 * toSecondsInTZasString map them to and from short string codes, and Parcel writing and reading
 * share the order hour, minute, second.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import app.ids.AppLog;

import app.util.SafeParser;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.LocalDateTime;

public final class Time implements Serializable, Parcelable {

    public static final int NEVER = -1;
    public static final int SUNSET = -2;
    public static final int SUNRISE = -3;

    public static final Creator<Time> CREATOR = new Creator<Time>() {
        public Time createFromParcel(Parcel in) {
            return new Time(in);
        }

        public Time[] newArray(int size) {
            return new Time[size];
        }
    };

    public static final String AM = "AM";
    public static final String PM = "PM";
    /**
     * Defaults to NEVER, so a Time built with no arguments means no time is set.
     */
    private int hour = NEVER;
    private int min = 0;
    private int sec = 0;

    public Time() {
    }

    public Time(Time other) {
        this.hour = other.hour;
        this.min = other.min;
        this.sec = other.sec;
    }

    private Time(Parcel parcel) {
        this.hour = parcel.readInt();
        this.min = parcel.readInt();
        this.sec = parcel.readInt();
    }

    public Time(int hour, int min, int sec) {
        this.hour = hour;
        this.min = min;
        this.sec = sec;
    }

    /**
     * Returns -1, which equals NEVER, for an unknown zone ID or an hour Joda rejects. It builds
     * today's date in the zone, moving to tomorrow if the zone's current local time falls in a
     * daylight-saving gap. It then sets hour, minute and second and reads the seconds of the UTC
     * day: 08:30:00 in a zone at UTC+2 is 06:30 UTC, so 23400.
     */
    private int convertTimeToUTCInt(String timeZone) {
        DateTimeZone tz;
        try {
            tz = DateTimeZone.forID(timeZone);
        } catch (IllegalArgumentException illegalArgument) {
            return -1;
        }

        DateTime now = DateTime.now(tz);
        LocalDateTime localDateTime = LocalDateTime.now(tz);
        if (tz.isLocalDateTimeGap(localDateTime)) {
            try {
                now = now.plusDays(1);
            } catch (IllegalFieldValueException e) {
                return -1;
            }
        }

        try {
            now = now.withHourOfDay(hour);
        } catch (IllegalFieldValueException fieldValueException) {
            return -1;
        }
        now = now.withMinuteOfHour(min);
        now = now.withSecondOfMinute(sec);
        now = now.toDateTime(DateTimeZone.UTC);

        return now.getSecondOfDay();
    }

    /**
     * Same steps as convertTimeToUTCInt without the move to UTC, so a valid time gives hour * 3600
     * + min * 60 + sec in that zone; 08:30:00 gives 30600. The zone only decides which day is used
     * and whether the ID is accepted.
     */
    private int convertTimeToTZInt(String timeZone) {
        DateTimeZone tz;
        try {
            tz = DateTimeZone.forID(timeZone);
        } catch (IllegalArgumentException illegalArgument) {
            return -1;
        }

        DateTime now = DateTime.now(tz);
        LocalDateTime localDateTime = LocalDateTime.now(tz);
        if (tz.isLocalDateTimeGap(localDateTime)) {
            try {
                now = now.plusDays(1);
            } catch (IllegalFieldValueException e) {
                return -1;
            }
        }

        try {
            now = now.withHourOfDay(hour);
        } catch (IllegalFieldValueException fieldValueException) {
            return -1;
        }
        now = now.withMinuteOfHour(min);
        now = now.withSecondOfMinute(sec);

        return now.getSecondOfDay();
    }

    /**
     * Negative input keeps SUNRISE or SUNSET and turns any other negative into NEVER. Non-negative
     * input is added to today's midnight on the default-zone clock, so 30600 gives 08:30:00 and
     * 90000 wraps to 01:00:00. The named zone is only checked for a daylight-saving gap at that
     * local time; if there is one, the next day's date is used instead. An unknown zone ID yields
     * NEVER.
     */
    public static Time createTimeFromTZ(int seconds, String timeZone) {
        int hour = seconds < 0 ? (seconds == SUNRISE || seconds == SUNSET ? seconds : -1) : 0;
        int min = 0;
        int sec = 0;
        if (seconds >= 0) {
            DateTimeZone tz;
            try {
                tz = DateTimeZone.forID(timeZone);
            } catch (IllegalArgumentException illegalArgument) {
                AppLog.logError("Time", "IllegalInstantException DateTimeZone", illegalArgument);
                return new Time(-1, 0, sec);
            }

            LocalDateTime localDateTime;
            DateTime dateTime = null;
            try {
                localDateTime = LocalDateTime.now().withHourOfDay(0).withMinuteOfHour(0)
                        .withSecondOfMinute(0).plusSeconds(seconds);
                if (tz.isLocalDateTimeGap(localDateTime)) {
                    dateTime = localDateTime.plusDays(1).toDateTime();
                }
            } catch (IllegalArgumentException ie) {
                AppLog.logError("Time", "IllegalInstantException LocalDateTime", ie);
                return new Time(-1, 0, sec);
            }

            if (dateTime != null) {
                hour = dateTime.getHourOfDay();
                min = dateTime.getMinuteOfHour();
                sec = dateTime.getSecondOfMinute();
            } else if (localDateTime != null){
                hour = localDateTime.getHourOfDay();
                min = localDateTime.getMinuteOfHour();
                sec = localDateTime.getSecondOfMinute();
            } else {
                hour = -1;
            }
            if (hour == 24) {
                hour = 0;
            }
        }

        return new Time(hour, min, sec);
    }

    /**
     * Reads seconds as an offset from today's UTC midnight and shows that instant in the named
     * zone, so 23400 in a zone at UTC+2 becomes 08:30:00. An unknown zone ID makes forID throw
     * inside the try, which leaves dateTime1 null and the result NEVER.
     */
    public static Time createTimeFromUTCtoTZ(int seconds, String timeZone) {
        int hour = seconds < 0 ? (seconds == SUNRISE || seconds == SUNSET ? seconds : -1) : 0;
        int min = 0;
        int sec = 0;

        if (seconds >= 0) {
            DateTime dateTime1 = null;
            try {
                dateTime1 = DateTime.now(DateTimeZone.UTC)
                        .withHourOfDay(0)
                        .withMinuteOfHour(0)
                        .withSecondOfMinute(0)
                        .plusSeconds(seconds)
                        .withZone(DateTimeZone.forID(timeZone));
            } catch (IllegalArgumentException ie) {
                AppLog.logError("Time", "IllegalInstantException createTimeFromUTCtoTZ", ie);
            }
            if (dateTime1 != null) {
                hour = dateTime1.getHourOfDay();
                min = dateTime1.getMinuteOfHour();
                sec = dateTime1.getSecondOfMinute();
            } else {
                hour = -1;
            }
            if (hour == 24) {
                hour = 0;
            }
        }

        return new Time(hour, min, sec);
    }

    /**
     * Same as createTimeFromUTCtoTZ but shown in the device's default zone, so the result follows
     * any change to that zone.
     */
    public static Time createTimeFromUTCToDefaultTZ(int seconds) {
        int hour = seconds < 0 ? (seconds == SUNRISE || seconds == SUNSET ? seconds : -1) : 0;
        int min = 0;
        int sec = 0;

        if (seconds >= 0) {
            DateTime dateTime = null;
            try {
                dateTime = DateTime.now(DateTimeZone.UTC)
                        .withHourOfDay(0)
                        .withMinuteOfHour(0)
                        .withSecondOfMinute(0)
                        .plusSeconds(seconds)
                        .withZone(DateTimeZone.getDefault());
            } catch (IllegalArgumentException ie) {
                AppLog.logError("Time", "IllegalArgumentException createTimeFromUTCToDefaultTZ", ie);
            }
            if (dateTime != null) {
                hour = dateTime.getHourOfDay();
                min = dateTime.getMinuteOfHour();
                sec = dateTime.getSecondOfMinute();
            } else {
                hour = -1;
            }
            if (hour == 24) {
                hour = 0;
            }
        }

        return new Time(hour, min, sec);
    }

    /**
     * Parses the string codes written by toSecondsInTZasString. "sr" and "ss" give SUNRISE and
     * SUNSET, an empty string gives NEVER, and any other text goes to SafeParser with NEVER as its
     * default. value must not be null, since value.equals is called on it.
     */
    public static int intFromString(String value) {
        if (value.equals("sr")) {
            return SUNRISE;
        }
        if (value.equals("ss")) {
            return SUNSET;
        }
        if (value.isEmpty()) {
            return NEVER;
        }

        return SafeParser.parseIntOrDefault(value, NEVER);
    }

    /**
     * Only the three sentinels pass through unchanged; any other hour, including other negatives,
     * goes through convertTimeToUTCInt.
     */
    public int toSecondsInUTC(String timeZone) {
        if (hour != SUNRISE && hour != SUNSET && hour != NEVER) {
            return convertTimeToUTCInt(timeZone);
        }
        return hour;
    }

    /**
     * Uses the device's default zone and returns any negative hour as is. Its gap check looks at
     * today with the stored hour, whereas convertTimeToUTCInt checks the current time. Exceptions
     * from the field setters are not caught here.
     */
    public int toSecondsInUTC() {
        if (hour < 0) {
            return hour;
        }

        DateTimeZone dateTimeZone = DateTimeZone.getDefault();
        DateTime now = DateTime.now(dateTimeZone);
        LocalDateTime localDateTime = LocalDateTime.now(dateTimeZone).withHourOfDay(hour);
        if (dateTimeZone.isLocalDateTimeGap(localDateTime)) {
            now = now.plusDays(1);
        }
        now = now.withHourOfDay(hour);
        now = now.withMinuteOfHour(min);
        now = now.withSecondOfMinute(sec);
        return now.toDateTime(DateTimeZone.UTC).getSecondOfDay();
    }

    public int toSecondsInTZ(String timeZone) {
        if (hour != SUNRISE && hour != SUNSET && hour != NEVER) {
            return convertTimeToTZInt(timeZone);
        }
        return hour;
    }

    /**
     * String form of toSecondsInTZ for storage. Sentinels become "sr", "ss" or an empty string,
     * which intFromString reads back; any other hour becomes the decimal seconds of the day in the
     * zone.
     */
    public String toSecondsInTZasString(String timeZone) {
        switch (hour) {
            case SUNRISE:
                return "sr";
            case SUNSET:
                return "ss";
            case NEVER:
                return "";
            default:
                return String.valueOf(convertTimeToTZInt(timeZone));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public int getSec() {
        return sec;
    }

    public boolean isNever() {
        return hour == NEVER;
    }

    public boolean isSunrise() {
        return hour == SUNRISE;
    }

    public boolean isSunset() {
        return hour == SUNSET;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    @Override
    public String toString() {
        return toString(false, true);
    }

    /**
     * In 12-hour form, hour 0 prints as 12 AM, hours 1 to 11 as AM, 12 as 12 PM, and 13 to 23 as
     * the hour minus 12 with PM. Each part is padded to two digits and the suffix follows with no
     * space: 13:05:09 with seconds gives "01:05:09PM" in 12-hour form and "13:05:09" in 24-hour
     * form.
     */
    public String toString(boolean is24Hours, boolean withSeconds) {
        if (this.isNever()) {
            return withSeconds ? "--:--:--" : "--:--";
        } else if (this.isSunrise()) {
            return "sunrise";
        } else if (this.isSunset()) {
            return "sunset";
        }

        StringBuilder value = new StringBuilder();

        boolean isAm = false;
        if (is24Hours) {
            if (hour < 10) {
                value.append('0');
            }
            value.append(hour);
            isAm = true;
        } else {
            if (hour == 0) { // Midnight
                value.append("12");
                isAm = true;
            } else if (hour < 12) {
                if (hour < 10) {
                    value.append('0');
                }
                value.append(hour);
                isAm = true;
            } else {
                if (hour == 12) { // Noon
                    value.append("12");
                } else {
                    int currHour = hour - 12;
                    if (currHour < 10) {
                        value.append('0');
                    }
                    value.append(currHour);
                }
            }
        }
        value.append(':');

        if (min < 10) {
            value.append('0');
        }
        value.append(min);
        if (withSeconds) {
            value.append(':');
            if (sec < 10) {
                value.append('0');
            }
            value.append(sec);
        }

        if (!is24Hours) {
            value.append(isAm ? AM : PM);
        }
        return value.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write in the same order the private Parcel constructor reads: hour, min, sec.
        dest.writeInt(hour);
        dest.writeInt(min);
        dest.writeInt(sec);
    }
}
