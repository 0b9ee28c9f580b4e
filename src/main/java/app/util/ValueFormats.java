/*
 * Text formatting helpers for device values: dotted IPv4 addresses, pin readings with an optional
 * "name: " prefix, clock times, time-zone offsets and DecimalFormat factories. All formats made
 * here use English symbols, a '.' separator, no grouping and HALF_UP rounding, so their output
 * does not depend on the device locale. In formatPinFloat and formatPinText, virtual pins keep
 * decimals while other pins are shown as integers.
 */
package app.util;

import androidx.annotation.Nullable;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.enums.PinType;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public abstract class ValueFormats {

    /**
     * Shared instances, built once when the class loads and reused by formatPinFloat.
     */
    private static final DecimalFormat twoDecimalFormat = createTwoDecimalFormat();
    private static final DecimalFormat integerFormat = createIntegerFormat();

    public static String formatIpAddress(int ip) {
        return String.format(
                Locale.ENGLISH,
                "%d.%d.%d.%d",
                ip & 0xff,
                (ip >> 8) & 0xff,
                (ip >> 16) & 0xff,
                (ip >> 24) & 0xff);
    }

    public static String formatPinValue(@Nullable final Pin pin, final float value,
                                        final boolean withName, final DecimalFormat format) {
        // A pin without a name still gets the bare value, because withName drops a null name.
        if (withName && pin != null) {
            return withName(pin.getName(), format.format(value));
        }
        return format.format(value);
    }

    public static String formatPinText(@Nullable final Pin pin, final String value, final boolean withName) {
        if (withName && pin != null) {
            // The text is normalized before the name is prepended, so a non-virtual pin's "12.7"
            // shows as "12".
            return withName(pin.getName(), normalizeIntegerText(pin, value));
        }
        return normalizeIntegerText(pin, value);
    }

    public static String withName(@Nullable final String name, final String value) {
        return name != null ? name + ": " + value : value;
    }

    public static String withOptionalName(@Nullable final String name, final String value, final boolean withName) {
        if (withName && name != null) {
            return withName(name, value);
        }
        return value;
    }

    public static String stripQuotes(@Nullable final String text) {
        if (text == null) {
            return "";
        }

        // Removes every double quote anywhere in the text, not only those at the ends.
        return text.replace("\"", "");
    }

    private static String emptyTimeString(final boolean is24hr, final boolean withSec, final String ampmSymbol) {
        // With ampmSymbol ":", the 12-hour placeholder with seconds is "--:--:--:--".
        String timeText = withSec ? "--:--:--" : "--:--";
        if (!is24hr) {
            timeText += ampmSymbol + "--";
        }
        return timeText;
    }

    private static String buildTimeString(final Time time, final boolean is24hr, final boolean withSec,
                                          final String ampmSymbol, final String ampm, final String pmText) {
        if (time.getHour() == -1) {
            return emptyTimeString(is24hr, withSec, ampmSymbol);
        }

        StringBuilder sb = new StringBuilder();
        int hour = time.getHour();
        boolean isPm = false;
        // In 12-hour mode, 0 and 24 become 12 AM, 12 stays 12 PM, and 13 to 23 drop by 12 with PM,
        // so 13:05:09 becomes "01:05:09:PM" through formatTime.
        if (!is24hr) {
            if (hour == 24) {
                hour = 12;
            } else if (hour >= 12) {
                isPm = true;
                if (hour > 12) {
                    hour = hour - 12;
                }
            } else if (hour == 0) {
                hour = 12;
            }
        }

        if (hour < 10) {
            sb.append('0');
        }
        sb.append(hour);
        sb.append(':');

        if (time.getMin() < 10) {
            sb.append('0');
        }
        sb.append(time.getMin());

        if (withSec) {
            sb.append(':');
            if (time.getSec() < 10) {
                sb.append('0');
            }
            sb.append(time.getSec());
        }

        if (!is24hr) {
            sb.append(ampmSymbol);
            sb.append(isPm ? pmText : ampm);
        }

        return sb.toString();
    }

    public static String formatTime(final Time time, final boolean is24hr) {
        // Always includes seconds and puts ":" before "AM" or "PM", so 9:30:00 in 12-hour mode
        // reads "09:30:00:AM".
        return buildTimeString(time, is24hr, true, ":", "AM", "PM");
    }

    public static String formatTimeZone(final String timeZoneId) {
        TimeZone timeZone;
        // A null id uses the device's default zone, and TimeZone.getTimeZone returns GMT for an id
        // it does not recognize.
        if (timeZoneId == null) {
            timeZone = TimeZone.getDefault();
        } else {
            timeZone = TimeZone.getTimeZone(timeZoneId);
        }
        Calendar calendar = Calendar.getInstance(timeZone);
        return formatTimeZoneOffset(calendar, timeZone);
    }

    public static String formatTimeZoneOffset(final Calendar calendar, final TimeZone timeZone) {
        // The passed Calendar is switched to timeZone as a side effect.
        calendar.setTimeZone(timeZone);

        StringBuilder sb = new StringBuilder();
        // The offset is taken at the calendar's current instant, so daylight saving time is
        // included.
        int offset = timeZone.getOffset(calendar.getTimeInMillis());
        sb.append("(GMT");
        if (offset >= 0) {
            sb.append("+");
        } else {
            sb.append("-");
        }
        // Hours and minutes come from the signed offset and are made positive after the sign is
        // written: -19800000 ms gives -5 and -30, shown as "(GMT-05:30) " followed by the zone id.
        sb.append(String.format(Locale.ENGLISH, "%02d:%02d", Math.abs(offset / 3600000),
                Math.abs((offset / 60000) % 60)));

        sb.append(") ");
        sb.append(timeZone.getID());
        return sb.toString();
    }

    public static String formatPinFloat(@Nullable final Pin pin, float value) {
        // Virtual pins keep up to two decimals, so 3.14159 shows as "3.14"; other pins round
        // half-up to an integer, so 2.5 shows as "3".
        if (pin != null && pin.getType() == PinType.VIRTUAL) {
            return twoDecimalFormat.format(value);
        }

        return integerFormat.format(value);
    }

    private static String normalizeIntegerText(@Nullable final Pin pin, final String text) {
        String result = text;

        if (pin != null && pin.getType() != PinType.VIRTUAL) {
            // Integer.MIN_VALUE is passed as the fallback and serves as the "not parsed" marker. A
            // float string such as "12.7" is then truncated to 12, and text that parses neither
            // way is returned as is.
            int value = SafeParser.parseIntOrDefault(result, Integer.MIN_VALUE);
            if (value == Integer.MIN_VALUE) {
                try {
                    value = (int) Float.parseFloat(result);
                } catch (NumberFormatException e) {
                    //ignore
                }
            }

            if (value > Integer.MIN_VALUE) {
                result = String.valueOf(value);
            }
        }

        return result;
    }

    public static DecimalFormat createDecimalFormat() {
        DecimalFormat decimalFormat = new DecimalFormat();
        DecimalFormatSymbols symbols = createDecimalFormatSymbols();
        decimalFormat.setDecimalFormatSymbols(symbols);
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat;
    }

    public static DecimalFormat createPatternFormat(final String pattern) {
        DecimalFormatSymbols symbols = createDecimalFormatSymbols();
        DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat;
    }

    public static DecimalFormat createFractionFormat(final String format) {
        // Counts the characters between the first '.' and the next '/': "0.00/" gives 3 and
        // therefore 2 fixed fraction digits, while "0./" gives an integer format. Without a '.'
        // followed later by a '/', the result is null.
        int firstDotIndex = format.indexOf('.');
        if (firstDotIndex >= 0) {
            int lastSlashIndex = format.indexOf('/', firstDotIndex);
            if (lastSlashIndex > firstDotIndex) {
                int zerosLength = lastSlashIndex - firstDotIndex;
                if (zerosLength == 1) {
                    return createIntegerFormat();
                }
                DecimalFormat decimalFormat = createDecimalFormat();
                decimalFormat.setMinimumFractionDigits(zerosLength - 1);
                decimalFormat.setMaximumFractionDigits(zerosLength - 1);
                return decimalFormat;
            }
        }

        return null;
    }

    private static DecimalFormatSymbols createDecimalFormatSymbols() {
        // These fixed symbols keep '.' as the decimal separator and '-' as the minus sign even
        // when the device locale uses a comma.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setDecimalSeparator('.');
        symbols.setMinusSign('-');
        return symbols;
    }

    public static DecimalFormat createTwoDecimalFormat() {
        return createPatternFormat("#.##");
    }

    public static DecimalFormat createIntegerFormat() {
        // A maximum of 0 fraction digits combined with HALF_UP rounds to the nearest integer, with
        // halves going up.
        DecimalFormat decimalFormat = createPatternFormat("#");
        decimalFormat.setMaximumFractionDigits(0);
        return decimalFormat;
    }

    public static boolean isWholeNumber(final float number) {
        // True when the float equals its truncation to int, so 3.0 counts but 3.5 does not.
        return Float.compare(number, (int) number) == 0;
    }

    public static void setDecimalPlaces(DecimalFormat decimalFormat, int decimalPlaces) {
        // -1 means flexible, showing 0 to 5 fraction digits as needed. Values 0 to 5 fix the count
        // exactly, and any other value leaves the format unchanged.
        if (decimalPlaces == -1) {
            decimalFormat.setMinimumFractionDigits(0);
            decimalFormat.setMaximumFractionDigits(5);
        } else if (decimalPlaces >= 0 && decimalPlaces <= 5) {
            decimalFormat.setMinimumFractionDigits(decimalPlaces);
            decimalFormat.setMaximumFractionDigits(decimalPlaces);
        }
    }
}
