/*
 * Format names the date layouts a report can use and renders a Date with them in a given time
 * zone. TS gives the raw epoch milliseconds instead of a patterned date.
 */
package com.zenbefen.android.model.widget.other.reporting;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public enum Format {
    ISO_SIMPLE("yyyy-MM-dd HH:mm:ss"),
    ISO_INSTANT("yyyy-MM-dd'T'HH:mm:ssXXX"),
    ISO_INSTANT_Z("yyyy-MM-dd'T'HH:mm:ssz"),
    /**
     * This text is a label, not a SimpleDateFormat pattern, so format never builds a formatter
     * from it.
     */
    TS("Timestamp");

    private final String dateFormat;

    Format(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * A new formatter is made on each call, so none is shared between callers. Locale.ENGLISH
     * keeps the output independent of the device locale, and TimeZone.getTimeZone falls back to
     * GMT for an unknown id.
     */
    public String format(Date date, String tz) {
        if (this == TS) {
            // A Date whose getTime is 1500 gives "1500"; tz plays no part here.
            return String.valueOf(date.getTime());
        }

        if (this == ISO_INSTANT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat, Locale.ENGLISH);
                dateFormat.setTimeZone(TimeZone.getTimeZone(tz));
                return dateFormat.format(date);
            } else {
                // the "XXX" pattern letter is unavailable before API 24
                SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat.replace("XXX", "ZZZZZ"), Locale.ENGLISH);
                dateFormat.setTimeZone(TimeZone.getTimeZone(tz));
                return dateFormat.format(date);
            }
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat, Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone(tz));
        return dateFormat.format(date);
    }

}
