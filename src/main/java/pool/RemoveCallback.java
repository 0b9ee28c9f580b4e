/*
 * Single-method callback that receives the removed object as a plain Object, so implementers must
 * cast it to use its type.
 */
package pool;

/**
 * Told about an object that leaves an ObjectPool without being handed out (evicted or rejected),
 * so it can be closed or recycled.
 */
public interface RemoveCallback {

    void onRemove(Object object);
}
