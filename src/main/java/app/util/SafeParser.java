/*
 * Converts strings to numbers, returning a fallback instead of throwing when the input is null or
 * cannot be parsed.
 */
package app.util;

public abstract class SafeParser {

    /**
     * Null and unparseable input both give -1, so a real "-1" input looks the same as a failure.
     */
    public static int parseIntOrNegative(String s) {
        if (s == null) {
            return -1;
        }

        return parseIntOrDefault(s, -1);
    }

    /**
     * Integer.parseInt throws NumberFormatException on null as well, so null also yields the
     * default here.
     */
    public static int parseIntOrDefault(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Float.parseFloat throws NullPointerException on null, hence the explicit check. The cast
     * truncates toward zero: "3.9" gives 3 and "-2.7" gives -2; "NaN" gives 0, and values beyond
     * int range clamp to the int limits.
     */
    public static int parseFloatAsInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }

        try {
            return (int) Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloatOrZero(String s) {
        return parseFloatOrDefault(s, 0f);
    }

    public static float parseFloatOrDefault(String s, float defaultValue) {
        if (s == null) {
            return defaultValue;
        }

        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String s, long defaultValue) {
        if (s == null) {
            return defaultValue;
        }

        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
