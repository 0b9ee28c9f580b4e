/*
 * Splits an address at its last "@", applies length limits, then matches each half against its own
 * pattern.
 */
package validation;

import java.util.regex.Pattern;

/**
 * Checks the shape of an email address: a local part, "@", and a domain of at least two labels,
 * e.g. "bob@example.com". Null and blank input are invalid. Stateless, so one shared instance.
 */
public final class EmailValidator {

    private static final EmailValidator INSTANCE = new EmailValidator();

    /**
     * Dot-separated runs of allowed characters, so "a..b" or a leading dot fails.
     */
    private static final Pattern LOCAL_PART = Pattern.compile(
            "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*");
    /**
     * Labels of 1 to 63 characters that do not start or end with "-", then a letter-only top label
     * of 2 to 63.
     */
    private static final Pattern DOMAIN = Pattern.compile(
            "([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z]{2,63}");

    private EmailValidator() {
    }

    public static EmailValidator getInstance() {
        return INSTANCE;
    }

    public boolean isValid(String email) {
        if (email == null || email.length() > 254) {
            return false;
        }
        int at = email.lastIndexOf('@');
        // at equals the local part's length, so it must be 1 to 64; "demo@" puts the "@" last and
        // fails here.
        if (at <= 0 || at == email.length() - 1 || at > 64) {
            return false;
        }
        return LOCAL_PART.matcher(email.substring(0, at)).matches()
                && DOMAIN.matcher(email.substring(at + 1)).matches();
    }
}
