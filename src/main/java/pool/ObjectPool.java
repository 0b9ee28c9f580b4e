/*
 * Keeps up to maxSize objects in a deque guarded by one lock. release adds at the front and
 * acquire takes from the back, so the oldest entry leaves first.
 */
package pool;

import java.util.ArrayDeque;

/**
 * Base object pool for managing a set of resources. This implementation
 * is thread safe.
 */
abstract public class ObjectPool {

    private final ArrayDeque pool;
    private final int maxSize;
    private final Object lock = new Object();
    final RemoveCallback callback;

    public ObjectPool(final int maxSize, final RemoveCallback callback) {
        this.maxSize = maxSize;
        this.pool = new ArrayDeque(maxSize);
        this.callback = callback;
    }

    public Object acquire() {
        synchronized (lock) {
            // removeLast throws NoSuchElementException on an empty pool, so callers check isEmpty
            // first.
            return pool.removeLast();
        }
    }

    public void release(final Object object) {
        final Object oldObject;
        synchronized (lock) {
            // When the pool is full, the oldest entry is evicted and the callback runs outside the
            // lock. Example: maxSize 2 holding [B, A] and release(C) evicts A, leaving [C, B].
            oldObject = (pool.size() >= maxSize) ? acquire() : null;
            pool.addFirst(object);
        }
        if (callback != null && oldObject != null) {
            callback.onRemove(oldObject);
        }
    }

    public boolean isEmpty() {
        synchronized (lock) {
            return pool.isEmpty();
        }
    }
}
