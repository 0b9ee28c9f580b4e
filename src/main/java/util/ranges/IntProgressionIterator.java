package util.ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int end;
    private boolean hasMore;
    private int next;

    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        // An empty progression starts with hasMore false and next at end, so the first nextInt() throws.
        // For example, start 1, end 0, step 1 is empty.
        hasMore = step > 0 ? start <= end : start >= end;
        next = hasMore ? start : end;
    }

    @Override
    public int nextInt() {
        int value = next;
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
