package app.transport;

/**
 * ready is cleared before each write and set by that write's completion. Until the completion
 * arrives the interval applies; once it has, the next write goes out at once.
 */
final class FlowControlledWriter extends BaseWriter {

    private volatile boolean ready = false;

    FlowControlledWriter(BleTransport2 transport, int minIntervalMs, int maxChunkSize) {
        super(transport, minIntervalMs, maxChunkSize);
    }

    @Override
    protected boolean canWrite() {
        return !ready;
    }

    @Override
    protected void onBeforeWrite() {
        ready = false;
    }

    void markReady() {
        ready = true;
    }
}
