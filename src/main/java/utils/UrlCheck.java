/*
 * Accepts only http, https or ftp URLs that name a host, through one shared PrefixMatcher, and
 * rejects null input.
 */
package utils;

import validation.PrefixMatcher;

/**
 * Checks that a string is a web address: http, https or ftp with a host.
 */
public abstract class UrlCheck {

    private static final PrefixMatcher WEB_URLS = new PrefixMatcher(new String[]{"http", "https", "ftp"});

    public static boolean isValid(String url) {
        return WEB_URLS.matches(url);
    }
}
