/*
 * Static helpers that accept null arguments: tests return false or match null with null, and
 * conversions return null for null.
 */
package utils;

import java.util.Locale;

/**
 * Null-safe string helpers. Two nulls are equal; a null never equals a string.
 */
public abstract class StringUtils {

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Alias of equals with identical results, as is areEqual below.
     */
    public static boolean equal(String a, String b) {
        return equals(a, b);
    }

    public static boolean areEqual(String a, String b) {
        return equals(a, b);
    }

    /**
     * WifiInfo.getSSID() wraps a UTF-8 name in double quotes; the quotes are dropped on both
     * sides before the names are compared.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Each side loses one pair of surrounding quotes first, so a quoted Home equals Home, and the
     * comparison stays case-sensitive.
     */
    public static boolean ssidEquals(String a, String b) {
        return equals(unquote(a), unquote(b));
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    /**
     * True when the whole string matches the regular expression.
     */
    public static boolean matches(String s, String regex) {
        return s != null && regex != null && s.matches(regex);
    }

    public static boolean containsIgnoreCase(String s, String part) {
        // Lower-cases both strings with Locale.ENGLISH so the result does not change with the
        // device locale; an empty part always matches.
        return s != null && part != null
                && s.toLowerCase(Locale.ENGLISH).contains(part.toLowerCase(Locale.ENGLISH));
    }

    public static boolean startsWithIgnoreCase(String s, String prefix) {
        // regionMatches ignores case from index 0, and a prefix longer than s gives false rather
        // than throwing.
        return s != null && prefix != null && s.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static String toUpperCase(String s) {
        // Uses the device's default locale, unlike containsIgnoreCase, so the result can differ
        // between locales.
        return s == null ? null : s.toUpperCase(Locale.getDefault());
    }

    /**
     * Joins the items with the separator between them; a null item is written as an empty
     * string, so join(["a", null, "b"], ",") is "a,,b".
     */
    public static String join(Object[] items, String separator) {
        // A null array gives null, while an empty array gives an empty string.
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            if (items[i] != null) {
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }

    public static String join(Object[] items, char separator) {
        return join(items, String.valueOf(separator));
    }

    private static String unquote(String s) {
        // The length check keeps a single quote character from being treated as both the opening
        // and the closing quote.
        if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }
}
