/*
 * Each call compiles a new case-insensitive pattern: a slash, "pin" (with 0 or 1 in the first
 * two), one optional character, any run of '#', then a slash.
 */
package app.util;

import java.util.regex.Pattern;

public abstract class PinPatterns {

    public static Pattern pin0Pattern() {
        return Pattern.compile("/pin0.?#*/", Pattern.CASE_INSENSITIVE);
    }

    public static Pattern pin1Pattern() {
        return Pattern.compile("/pin1.?#*/", Pattern.CASE_INSENSITIVE);
    }

    public static Pattern pinPattern() {
        return Pattern.compile("/pin.?#*/", Pattern.CASE_INSENSITIVE);
    }
}
