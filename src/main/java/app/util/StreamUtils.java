/*
 * Forwards to IOUtils.closeStream, so both helpers behave identically on null and on a failing
 * close.
 */
package app.util;

import java.io.Closeable;

/**
 * Closes a stream in a finally block: null is allowed and a failing close is ignored, as in
 * {@link IOUtils#closeStream}.
 */
public abstract class StreamUtils {

    public static void close(Closeable stream) {
        IOUtils.closeStream(stream);
    }
}
