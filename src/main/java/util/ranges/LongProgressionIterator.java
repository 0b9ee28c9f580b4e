package util.ranges;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class LongProgressionIterator extends LongIterator {
    private final long step;
    private final long end;
    private boolean hasMore;
    private long next;

    public LongProgressionIterator(long start, long end, long step) {
        this.step = step;
        this.end = end;
        // An empty progression starts with hasMore false and next at end, so the first nextLong() throws.
        // For example, start 5, end 9, step -1 is empty.
        hasMore = step > 0 ? start <= end : start >= end;
        next = hasMore ? start : end;
    }

    @Override
    public long nextLong() {
        long value = next;
        // The iterator stops only when next lands exactly on end, so end must be reachable from
        // start in whole steps.
        if (value == end) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
        } else {
            next = value + step;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }
}
