/*
 * Writes the transport's queued actions to a TLS socket, encoding each with a 7-byte-header
 * CommandHelper, and runs on the connection pool once the handshake has completed. First, for
 * cloud or QA hosts, it sends a GetServerAction with id 0 and polls every 50 ms until the
 * transport sets gotServerAction. Then it writes login actions, one at a time, while the login has
 * not passed. After that it writes every queued action while logged in. All three phases stop once
 * the transport's running flag is cleared, and the stream is closed when run ends.
 */
package app.socket;

import app.ids.ZenbefenLog;
import app.util.IOUtils;
import app.util.ServerHosts;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.CommandHelper;
import com.zenbefen.android.model.protocol.action.user.GetServerAction;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocket;

import org.slf4j.Logger;

final class SocketWriter implements Runnable {

    private static final Logger log = ZenbefenLog.getProvider().getLogger("SocketWriter");

    private final CommandHelper commandHelper;

    private final SocketTransport transport;
    private final SSLSocket socket;

    private final ExecutorService executor;
    private final AtomicInteger idCounter;

    SocketWriter(SocketTransport transport, ExecutorService executor, SSLSocket socket) {
        this.transport = transport;
        this.socket = socket;
        // Numbering restarts at 1 for each writer, that is for each connection; GetServerAction is
        // given id 0 outside this counter.
        this.idCounter = new AtomicInteger(1);
        this.commandHelper = CommandHelper.get7BytesHeaderHelper();
        this.executor = executor;
    }

    private void writeNextAction(OutputStream outputStream) throws IOException {
        ServerAction action;
        try {
            // Blocks until an action is queued. When shutdownNow interrupts it, the method returns
            // without writing and run re-checks the transport flags.
            action = (ServerAction) transport.queue.take();
        } catch (InterruptedException ie) {
            ZenbefenLog.logError("SocketWriter", "checkAndSendAction", ie);
            return;
        }
        int actionId = idCounter.getAndIncrement();
        action.setId(actionId);
        // Tracked before the bytes go out, so the action is already known when its bytes reach the
        // server.
        transport.addAction(action);

        byte[] bytes = commandHelper.getBytes(action);
        log.debug("write as id={} action={} bytes={}", actionId, action, bytes);
        outputStream.write(bytes);
    }

    private void writeLoginAction(OutputStream outputStream) throws IOException {
        ServerAction serverAction;
        try {
            // Takes whatever is at the head of the queue; processAction puts the login, or the
            // replayed action, there first.
            serverAction = (ServerAction) transport.queue.take();
        } catch (InterruptedException ie) {
            ZenbefenLog.logError("SocketWriter", "checkAndSendLoginAction", ie);
            return;
        }
        int actionId = idCounter.getAndIncrement();
        serverAction.setId(actionId);
        short actionType = serverAction.getActionId();
        //action types that reset the login state
        if (actionType == 2
                || actionType == 32
                || actionType == 1
                || actionType == 81) {
            if (actionType != 1 && actionType != 81) {
                transport.lastLoginActionId = serverAction.getId();
            }
            transport.loginPassed = false;
        }

        transport.addAction(serverAction);

        byte[] bytes = commandHelper.getBytes(serverAction);
        log.debug("write as id={} action={} bytes={}", actionId, serverAction, bytes);
        outputStream.write(bytes);
    }

    @Override
    public void run() {
        OutputStream outputStream = null;
        try {
            try {
                outputStream = socket.getOutputStream();
            } catch (IOException e) {
                log.error("Error getting output stream for ssl socket.", e);
                ZenbefenLog.logError("SocketWriter", "Error getting output stream for ssl socket.", e);
                // Nothing can be written, so the connection is torn down rather than left running
                // without a writer.
                transport.shutdownConnection(executor, null);
                return;
            }

            String host = transport.getServerHost();
            // Only cloud or QA hosts get the GetServerAction phase; other hosts go straight to the
            // login.
            if (ServerHosts.isCloudHost(host) || ServerHosts.isQaServer(host)) {
                transport.gotServerAction = false;
                ServerAction serverAction = new GetServerAction(transport.getLogin(), transport.getToken());
                serverAction.setId(0);
                transport.addAction(serverAction);
                byte[] bytes = commandHelper.getBytes(serverAction);
                outputStream.write(bytes);
                log.debug("get server action sent");
                //wait for the server response
                while (!transport.gotServerAction && transport.running) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ie) {
                        //do nothing
                    }
                }
            }

            //send login actions until the login passes
            while (!transport.loginPassed && transport.running) {
                // Writes a new login action only while none is outstanding; otherwise it polls
                // every 50 ms.
                if (transport.lastLoginActionId == -1) {
                    writeLoginAction(outputStream);
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ie) {
                        //do nothing
                    }
                }
            }

            log.debug("login passed {}", transport.loginPassed);

            // Writes one action per pass; a write error exits through the IOException handler
            // below.
            while (transport.loginPassed && transport.running) {
                writeNextAction(outputStream);
            }

        } catch (IOException e) {
            log.error("Error getting output stream for ssl socket.", e);
            ZenbefenLog.logError("SocketWriter", "Error getting output stream for ssl socket.", e);
            // A failed write tears down the connection, which clears running for the other tasks
            // on the pool.
            transport.shutdownConnection(executor, null);
        } catch (Exception e) {
            // Other exceptions end the writer after being logged, but do not shut the connection
            // down.
            ZenbefenLog.logError("SocketWriter", "Error writing socket.", e);
            log.error("Error writing socket.", e);
        } finally {
            log.debug("CloseSilently");
            IOUtils.closeStream(outputStream);
        }
    }
}
