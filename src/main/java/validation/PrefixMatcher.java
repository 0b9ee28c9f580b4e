/*
 * Parses the trimmed text as a java.net.URI, rejects it when it has no scheme or no host, then
 * compares the scheme case-insensitively with each allowed one. An empty scheme list accepts
 * nothing.
 */
package validation;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Accepts a URL whose scheme is one of the given ones (in any letter case) and which names a
 * host, e.g. "https://example.com/x" for {"http", "https"}.
 */
public final class PrefixMatcher {

    private final String[] schemes;

    public PrefixMatcher(String[] schemes) {
        this.schemes = schemes;
    }

    public boolean matches(String url) {
        if (url == null) {
            return false;
        }
        URI uri;
        try {
            uri = new URI(url.trim());
        } catch (URISyntaxException e) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null || uri.getHost() == null || uri.getHost().isEmpty()) {
            return false;
        }
        for (String allowed : schemes) {
            // Locale.ENGLISH keeps the lower-casing independent of the default locale.
            if (allowed.toLowerCase(Locale.ENGLISH).equals(scheme.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }
}
