/*
 * Runs on an executor thread and owns one TLS client connection: it builds an SSL context,
 * connects and handshakes, then reads 7-byte headers and passes each frame to the transport's
 * ResponseListener while running is set and the socket is open. handleFrame also updates login and
 * server state on the shared SocketTransport. After the connection attempt, the finally block
 * closes the stream and socket, calls shutdownConnection, and may report a code chosen by how
 * reading ended and by isServerChanged().
 */
package app.socket;

import android.net.TrafficStats;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BinaryMessageBase;
import com.zenbefen.android.model.protocol.MessageBase;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithProjectId;

import app.dispatch.IdRangeCheck;
import app.dispatch.ResponseListener;
import app.ids.ZenbefenLog;
import app.net.SSLConfigFactory;
import app.util.BufferIO;
import app.util.Inflater;
import app.util.IOUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

import org.slf4j.Logger;

final class SocketReader implements Runnable {
    private static final Logger LOG = ZenbefenLog.getProvider().getLogger("SocketReader");
    private SocketTransport connection;
    private final int connectionId;
    private final ExecutorService executor;
    private final IdRangeCheck frameBuffer = new IdRangeCheck(10485760);
    private final String host;
    private final int port;
    /**
     * Set in run; closeSocketTask reads it when its task runs, not when the task is created.
     */
    private SSLSocket sslSocket;
    private final String tlsProtocol;

    SocketReader(SocketTransport socketTransport, ExecutorService executor, String host, String tlsProtocol, int port) {
        this.connection = socketTransport;
        this.connectionId = socketTransport.getIndex();
        this.host = host;
        this.tlsProtocol = tlsProtocol;
        this.port = port;
        this.executor = executor;
    }

    @Override
    public void run() {
        ResponseListener listener = this.connection.getSettings();
        LOG.debug("connect to {}", this.host);
        SSLContext sslContext;
        try {
            sslContext = SSLConfigFactory.instance.createContext(this.connection.getAppResources(), this.tlsProtocol).sslContext;
        } catch (Exception e) {
            LOG.error("Could not init SSLEngine. {}", e.getMessage(), e);
            ZenbefenLog.logError("SocketReader", "initContext", e);
            // This failure comes before any socket exists, so run returns without the finally
            // cleanup below.
            listener.onDataChanged(this.connectionId, 0, 1001);
            return;
        }
        TrafficStats.setThreadStatsTag(10000);
        DataInputStream stream = null;
        // These three flags steer the finally block: streamEnded marks a normal loop exit,
        // readFailed an IOException other than SSLException, and notifyClosed whether 1003 may
        // still be sent.
        boolean streamEnded = false;
        boolean readFailed = false;
        boolean notifyClosed = true;
        try {
            this.sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(this.host, this.port);
            TrafficStats.tagSocket(this.sslSocket);
            this.sslSocket.setUseClientMode(true);
            this.sslSocket.setKeepAlive(true);
            this.sslSocket.setTcpNoDelay(true);
            this.sslSocket.addHandshakeCompletedListener(new HandshakeCompletedListener() {
                @Override
                public void handshakeCompleted(HandshakeCompletedEvent event) {
                    LOG.info("handshakeCompleted: event = {}", event);
                    SocketReader.this.connection.onHandshakeCompleted(event, SocketReader.this.executor);
                }
            });
            this.sslSocket.startHandshake();
            stream = new DataInputStream(this.sslSocket.getInputStream());
            // Each frame starts with a 7-byte header: command, message id and length.
            byte[] header = new byte[7];
            SocketAddress remoteSocketAddress = this.sslSocket.getRemoteSocketAddress();
            LOG.info("startHandshake: socketAddress = {}", remoteSocketAddress);
            if (remoteSocketAddress != null) {
                this.connection.saveSession(((InetSocketAddress) remoteSocketAddress).getAddress().toString());
            }
            // Allocated with the default big-endian order, which getInt in handleFrame uses for
            // the length.
            ByteBuffer buffer = ByteBuffer.allocate(7);
            int offset = 0;
            while (this.connection.running && !this.sslSocket.isClosed()) {
                // read may return fewer bytes than asked; offset accumulates them, e.g. reads of 3
                // then 4 bytes complete one header before it is parsed.
                int read = stream.read(header, offset, 7 - offset);
                if (read == -1) {
                    LOG.warn("End of stream reached. Most probably socket closed.");
                    break;
                }
                offset += read;
                if (offset != 7) {
                    continue;
                }
                ((Buffer) buffer).clear();
                buffer.put(header);
                ((Buffer) buffer).flip();
                // handleFrame consumes any body straight from stream, so the next read starts at
                // the following header.
                handleFrame(listener, buffer, stream);
                offset = 0;
            }
            // Reached on end of stream or when the loop condition fails, including when running is
            // cleared.
            streamEnded = true;
        } catch (SSLException e) {
            LOG.error("SSLSocket connection problem. {}", e.getMessage(), e);
            ZenbefenLog.logError("SocketReader", "SSLSocket connection problem.", e);
            listener.onDataChanged(this.connectionId, 0, 1002);
        } catch (IOException e) {
            String message = e.getMessage();
            LOG.error("SSLSocket reading exception. {}", message, e);
            ZenbefenLog.logError("SocketReader", "SSLSocket reading exception.", e);
            if (message != null && message.contains("Permission denied")) {
                listener.onDataChanged(this.connectionId, 0, 2000);
                notifyClosed = false;
            } else if (!this.connection.isServerChanged()) {
                // A timeout with the server unchanged leaves notifyClosed true, so the finally
                // block reports 1003 instead.
                if (!(e instanceof SocketTimeoutException)) {
                    listener.onDataChanged(this.connectionId, 0, 1002);
                    notifyClosed = false;
                }
            } else {
                notifyClosed = false;
            }
            readFailed = true;
        } catch (Exception e) {
            ZenbefenLog.logError("SocketReader", "SSLSocket reading exception.", e);
            LOG.error("SSLSocket reading exception.", e);
        } finally {
            LOG.debug("SSLSocket closeSilently.");
            IOUtils.closeStream(stream);
            IOUtils.closeSocket(this.sslSocket);
            this.connection.shutdownConnection(this.executor, closeSocketTask());
            boolean serverChanged = this.connection.isServerChanged();
            // Worked cases: a clean end of stream reports 1005; a SocketTimeoutException with the
            // server unchanged reports 1003; a server change suppresses both.
            if (streamEnded) {
                if (!serverChanged) {
                    listener.onDataChanged(this.connectionId, 0, 1005);
                }
            } else if (readFailed && !serverChanged && notifyClosed) {
                listener.onDataChanged(this.connectionId, 0, 1003);
            }
        }
        this.connection = null;
    }

    private void handleFrame(ResponseListener responseListener, ByteBuffer buffer, DataInputStream dataStream) throws IOException {
        // Field sizes of 1 + 2 + 4 bytes add up to the 7-byte header.
        short command = BufferIO.readUnsignedByte(buffer);
        int id = BufferIO.readUnsignedShort(buffer);
        int length = buffer.getInt();
        // For command 0 the int is a value, not a body size: if id equals lastLoginActionId,
        // loginPassed becomes value == 200, and no body is read except one extra int when the
        // value is 18.
        if (command == 0) {
            if (id == this.connection.lastLoginActionId) {
                // -1 can never equal an unsigned 16-bit id, so no later frame matches it.
                this.connection.lastLoginActionId = -1;
                this.connection.loginPassed = length == 200;
                if (!this.connection.loginPassed) {
                    this.connection.stopNow();
                }
            }
            if (length == 18) {
                responseListener.onResponse(this.connectionId, ResponseWithProjectId.obtain(id, length, dataStream.readInt()));
            } else {
                responseListener.onResponse(this.connectionId, Response.obtain(id, length));
            }
        } else if (this.frameBuffer.isInRange(command, length)) {
            byte[] data = new byte[length];
            // readFully blocks until all length bytes arrive; an early end throws EOFException, an
            // IOException handled in run.
            dataStream.readFully(data);
            if (id == 0) {
                // Decoded with the platform default charset; an id 0 body is compared with
                // getServerHost().
                String serverHost = new String(data);
                if (this.connection.getServerHost().equals(serverHost)) {
                    this.connection.gotServerAction = true;
                }
            }
            if (Action.isBinaryResponse(command)) {
                // Commands that Action.isBinaryResponse accepts pass their body through
                // Inflater.inflate; others are decoded as text.
                responseListener.onBodyResponse(this.connectionId, new BinaryMessageBase(command, id, Inflater.inflate(data)));
            } else {
                responseListener.onBodyResponse(this.connectionId, MessageBase.obtain(command, id, new String(data)));
            }
        } else {
            this.connection.shutdownConnection(this.executor, closeSocketTask());
        }
    }

    /**
     * Builds a task that closes the current sslSocket when it runs.
     */
    Runnable closeSocketTask() {
        return new Runnable() {
            @Override
            public void run() {
                IOUtils.closeSocket(SocketReader.this.sslSocket);
            }
        };
    }
}
