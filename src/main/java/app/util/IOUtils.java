/*
 * Static close helpers that accept null and swallow an IOException from close; runtime exceptions
 * thrown by close still propagate.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;

/**
 * Closing helpers for the socket reader and writer: errors on close are ignored, null is allowed.
 */
public final class IOUtils {

    private IOUtils() {
    }

    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * A socket that is already closed is left alone.
     */
    public static void closeSocket(Socket socket) {
        // Null and already-closed sockets return at once, so calling this twice on the same socket
        // is harmless.
        if (socket == null || socket.isClosed()) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
