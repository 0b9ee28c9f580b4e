/*
 * Single forwarder: null and zero-length sequences count as empty, and anything else does not.
 */
package util;

import utils.StringUtils;

/**
 * Null-safe emptiness check, as in {@link StringUtils}.
 */
public abstract class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }
}
