package cache;

import java.util.HashMap;

/**
 * In-memory key to value store. Keys compare by equals/hashCode; entries live as long as the
 * cache and are never written to disk.
 */
public class KeyValueCache {

    private final HashMap<Object, Object> entries = new HashMap<>();

    /**
     * Returns null when nothing is stored under the key.
     */
    public Object get(Object key) {
        return entries.get(key);
    }

    public void put(Object key, Object value) {
        entries.put(key, value);
    }

    /**
     * Drops what is stored under the key, if anything.
     */
    public void invalidate(Object key) {
        entries.remove(key);
    }
}
