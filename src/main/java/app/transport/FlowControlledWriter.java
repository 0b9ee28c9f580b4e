package app.transport;

/**
 * ready starts false, so the first write skips the interval. After that, only true is ever stored,
 * so the interval applies.
 */
final class FlowControlledWriter extends BaseWriter {

    private volatile boolean ready = false;

    FlowControlledWriter(BleTransport2 transport, int minIntervalMs, int maxChunkSize) {
        super(transport, minIntervalMs, maxChunkSize);
    }

    @Override
    protected boolean canWrite() {
        return ready;
    }

    @Override
    protected void onBeforeWrite() {
        ready = true;
    }

    void markReady() {
        ready = true;
    }
}
