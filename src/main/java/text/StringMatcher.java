/*
 * Thin static forwarders: both return the StringUtils result unchanged, so a null argument gives
 * false.
 */
package text;

import utils.StringUtils;

/**
 * Case-insensitive name checks, as in {@link StringUtils}.
 */
public abstract class StringMatcher {

    public static boolean containsIgnoreCase(String s, String part) {
        return StringUtils.containsIgnoreCase(s, part);
    }

    public static boolean startsWithIgnoreCase(String s, String prefix) {
        return StringUtils.startsWithIgnoreCase(s, prefix);
    }
}
