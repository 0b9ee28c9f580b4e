/*
 * Takes commands from the transport's actionQueue, encodes them with a 5-byte-header
 * CommandHelper, and writes them through the transport in chunks of at most maxChunkSize, spaced
 * by minIntervalMs. A ServerAction gets the next id and is registered with the transport before
 * encoding, while a ServerResponse is only encoded. Subclasses change the pacing through canWrite
 * and onBeforeWrite.
 */
package app.transport;

import app.ids.ZenbefenLog;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.CommandHelper;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;

abstract class BaseWriter implements Runnable {

    private final Logger log = ZenbefenLog.getProvider().getLogger(BaseWriter.class);

    private AtomicInteger nextId = new AtomicInteger(1);
    private int writeOffset = 0;
    private long lastWriteTime = 0;

    private final int minIntervalMs;
    private final int maxChunkSize;

    /**
     * Bytes of the current command not yet written; null means the next pass takes a new command,
     * and writeOffset tracks progress through a chunked command.
     */
    private byte[] pendingBytes;
    private final CommandHelper commandHelper;

    private BleTransport transport;
    private boolean running;

    BaseWriter(BleTransport transport, int minIntervalMs, int maxChunkSize) {
        this.minIntervalMs = minIntervalMs;
        this.maxChunkSize  = maxChunkSize;
        this.transport     = transport;
        this.running       = true;
        this.commandHelper  = CommandHelper.get5BytesWithoutTargetHeaderHelper();
    }

    /** Whether the minimum interval between writes applies - default true. */
    protected boolean canWrite() { return true; }

    /** Called immediately before each write is sent to the radio. */
    protected void onBeforeWrite() {}

    void stop() {
        this.running = false;
    }

    @Override
    public void run() {
        // running is checked only at the top of each pass, so stop() takes effect after the
        // current pass, and a pass blocked in take() waits for the next item.
        while (running) {
            // Yields in a busy loop while the interval hasn't passed and canWrite() returns true;
            // a subclass returning false lets the write go out early.
            if (System.currentTimeMillis() - lastWriteTime < minIntervalMs && canWrite()) {
                Thread.yield();
                continue;
            }

            if (pendingBytes == null) {
                Object protocolCommand;
                try {
                    protocolCommand = transport.actionQueue.take();
                } catch (InterruptedException ignored) {
                    continue;
                }

                // Any other queued object leaves bytesToWrite null, so nothing is written and
                // lastWriteTime is unchanged.
                byte[] bytesToWrite = null;

                if (protocolCommand instanceof ServerAction) {
                    ServerAction action = (ServerAction) protocolCommand;
                    action.setId(nextId.getAndIncrement());
                    transport.addAction(action);
                    bytesToWrite = commandHelper.getBytes(action);
                } else if (protocolCommand instanceof ServerResponse) {
                    ServerResponse response = (ServerResponse) protocolCommand;
                    bytesToWrite = commandHelper.getBytes(response);
                }

                log.debug("to write: {} data={}", protocolCommand, bytesToWrite);
                this.pendingBytes = bytesToWrite;
            }

            if (pendingBytes != null) {
                onBeforeWrite();

                // One chunk goes out per pass, so the interval applies between chunks. For a
                // 45-byte command with chunk size 20, it writes 20 bytes from offset 0, 20 from
                // 20, and 5 from 40; the offset then reaches 45, and both fields reset. A command
                // of exactly maxChunkSize bytes goes out whole.
                if (pendingBytes.length > maxChunkSize) {
                    int estimatedToWriteCount = Math.min(pendingBytes.length - writeOffset, maxChunkSize);
                    byte[] toWrite = new byte[estimatedToWriteCount];
                    System.arraycopy(pendingBytes, writeOffset, toWrite, 0, estimatedToWriteCount);
                    writeOffset += estimatedToWriteCount;
                    if (writeOffset >= pendingBytes.length) {
                        pendingBytes = null;
                        writeOffset = 0;
                    }
                    log.debug("write: {}", toWrite);
                    transport.writeBytes(toWrite);
                } else {
                    log.debug("write: {}", pendingBytes);
                    transport.writeBytes(pendingBytes);
                    pendingBytes = null;
                }
                lastWriteTime = System.currentTimeMillis();
            }
        }
    }
}
