package stubs.server;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.List;

import javax.net.ssl.ExtendedSSLSession;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the app's server: one TLS connection. It reads frames in a loop and hands each to
 * the dispatcher; replies and pushes are written whole under the session's lock. A session is an
 * app session once LOGIN or SHARE_LOGIN passes, and a device session once a device logs in with
 * its token.
 */
final class Session implements Runnable {

    private final StubServer server;
    private final SSLSocket socket;
    private OutputStream out;

    /** Owner of an app session, or of the device of a device session; null before login. */
    volatile String email;
    /** Project a share-token login may see, or -1. */
    volatile int sharedProjectId = -1;
    /** Token of a device session, or null for an app session. */
    volatile String deviceToken;

    Session(StubServer server, SSLSocket socket) {
        this.server = server;
        this.socket = socket;
    }

    boolean isLoggedIn() {
        return email != null;
    }

    boolean isApp() {
        return email != null && deviceToken == null;
    }

    boolean isDevice() {
        return deviceToken != null;
    }

    @Override
    public void run() {
        try {
            socket.startHandshake();
            out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            Frame frame;
            while ((frame = FrameCodec.read(in)) != null) {
                server.dispatcher().handle(this, frame);
            }
        } catch (SocketException e) {
            // closed by either side
        } catch (IOException e) {
            StubServer.log("session ended: " + e);
        } finally {
            close();
            server.onClosed(this);
        }
    }

    /** The host name the client asked for (SNI), or null when it sent none. */
    String requestedHost() {
        SSLSession session = socket.getSession();
        if (session instanceof ExtendedSSLSession) {
            List<SNIServerName> names = ((ExtendedSSLSession) session).getRequestedServerNames();
            for (SNIServerName name : names) {
                if (name instanceof SNIHostName) {
                    return ((SNIHostName) name).getAsciiName();
                }
            }
        }
        return null;
    }

    void status(int messageId, int status) {
        write(FrameCodec.status(messageId, status));
    }

    void body(int command, int messageId, String body) {
        write(FrameCodec.body(command, messageId, body));
    }

    void body(int command, int messageId, byte[] body) {
        write(FrameCodec.body(command, messageId, body));
    }

    /** A frame the client did not ask for; pushes use message id 0. */
    void push(int command, String body) {
        body(command, 0, body);
    }

    synchronized void write(byte[] bytes) {
        if (out == null || socket.isClosed()) {
            return;
        }
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    @Override
    public String toString() {
        return "Session{" + (isDevice() ? "device of " : "") + email + "}";
    }
}
