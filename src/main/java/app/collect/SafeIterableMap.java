/*
 * Keeps key-value entries in a doubly linked list in insertion order and finds keys by a linear
 * scan. Every iterator handed out is registered in a weak map. remove first tells each live
 * iterator about the entry and only then unlinks it, so an iterator can step past the removed node
 * through its still-intact links. Ascending and descending iterators stop at the end entry that
 * existed when they were created, while the additions iterator follows next links and so also
 * reaches entries appended later. Entries reject setValue.
 */
package app.collect;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Linked map that keeps insertion order. Entries may be removed while the map
 * is being iterated; live iterators are told about every removal.
 */
public class SafeIterableMap implements Iterable {

    /**
     * Package-visible first node; null exactly when the map is empty, as tail is.
     */
    Node head;
    private Node tail;
    /**
     * Keys are the live iterators and the values are dummies; weak keys let an iterator drop out
     * once no caller holds it.
     */
    private WeakHashMap iterators = new WeakHashMap();
    private int size = 0;

    /**
     * Appends a new entry for the {@code key} and returns it.
     */
    protected Node put(Object key, Object value) {
        // Does not look for an existing key, so a direct call can add a duplicate; putIfAbsent is
        // the checked path.
        Node newNode = new Node(key, value);
        size++;
        if (tail == null) {
            head = tail = newNode;
            return newNode;
        }
        tail.next = newNode;
        newNode.prev = tail;
        tail = newNode;
        return newNode;
    }

    public int size() {
        return size;
    }

    protected Node find(Object k) {
        // Linear scan from head that compares using the stored key's equals.
        for (Node node = head; node != null; node = node.next) {
            if (node.key.equals(k)) {
                return node;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (Iterator it = iterator(); it.hasNext();) {
            sb.append(((Map.Entry) it.next()).toString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public Iterator iterator() {
        AscendingIterator iterator = new AscendingIterator(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * {@link Iterator} in descending order
     */
    public Iterator descendingIterator() {
        DescendingIterator iterator = new DescendingIterator(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Returns an iterator that also visits entries added after it was created.
     *
     * @return iterator
     */
    public ListIteratorWithAdditions iteratorWithAdditions() {
        ListIteratorWithAdditions iter = new ListIteratorWithAdditions();
        iterators.put(iter, Boolean.FALSE);
        return iter;
    }

    /**
     * @return eldest added entry or null
     */
    public Map.Entry eldest() {
        // null when the map is empty.
        return head;
    }

    /**
     * @return newest added entry or null
     */
    public Map.Entry newest() {
        return tail;
    }

    /**
     * Returns previous value if it was.
     */
    public Object putIfAbsent(Object key, Object v) {
        // When the key is present, returns its value and leaves the entry unchanged; otherwise
        // appends and returns null.
        Node current = find(key);
        if (current != null) {
            return current.value;
        }
        put(key, v);
        return null;
    }

    /**
     * Removes previous entry for key.
     *
     * @param key key to identify entry
     * @return value which is associated with key, or <code>null</code> if nothing was associated with the key.
     */
    public Object remove(Object key) {
        Node entry = find(key);
        if (entry == null) {
            return null;
        }
        size--;
        // Iterators are notified before unlinking, because their supportRemove follows entry.next
        // or entry.prev to move past the entry.
        if (!iterators.isEmpty()) {
            for (SupportRemover iter : (Set<SupportRemover>) iterators.keySet()) {
                iter.supportRemove(entry);
            }
        }
        Node left = entry.prev;
        Node right = entry.next;
        if (left != null) {
            left.next = right;
        } else {
            head = right;
        }
        if (right != null) {
            right.prev = left;
        } else {
            tail = left;
        }
        entry.next = null;
        entry.prev = null;
        return entry.value;
    }

    @Override
    public boolean equals(Object dd) {
        if (dd == this) {
            return true;
        }
        if (!(dd instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap other = (SafeIterableMap) dd;
        // After the sizes match, entries are compared pairwise in order, so the same entries in a
        // different order are unequal.
        if (size() != other.size()) {
            return false;
        }
        Iterator iterator1 = iterator();
        Iterator iterator2 = other.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry next1 = (Map.Entry) iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public int hashCode() {
        // Sum of entry hashes, each the key hash XOR the value hash; entries hashing to 3 and 5
        // give 8 in either order, consistent with equals.
        int h = 0;
        Iterator i = iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }

    interface SupportRemover {
        void supportRemove(Node entry);
    }

    /**
     * Holds one final key and value plus list links; equals and hashCode use both key and value.
     */
    static class Node implements Map.Entry {
        final Object key;
        final Object value;
        Node next;
        Node prev;

        Node(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;
            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public Object getKey() {
            return key;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public Object setValue(Object value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }
    }

    /**
     * Walks from next up to and including end; backward gives the node visited after a given one,
     * and forward gives the one before it, so each subclass sets the direction.
     */
    private static abstract class LinkIterator implements Iterator, SupportRemover {
        Node end;
        Node next;

        LinkIterator(Node start, Node end) {
            this.end = end;
            this.next = start;
        }

        abstract Node forward(Node entry);

        abstract Node backward(Node entry);

        private Node nextNode() {
            // Returns null once end has been handed out, so entries appended after the iterator
            // was created are never visited.
            if (next == end || end == null) {
                return null;
            }
            return backward(next);
        }

        @Override
        public void supportRemove(Node entry) {
            // With a, b, c ascending, next=b and end=c: removing b moves next to c, while removing
            // c instead moves end back to b so iteration stops after b. When the only remaining
            // entry is both next and end, both are cleared.
            if (end == entry && entry == next) {
                next = null;
                end = null;
            }
            if (end == entry) {
                end = forward(end);
            }

            if (next == entry) {
                next = nextNode();
            }
        }

        @Override
        public Map.Entry next() {
            Node result = next;
            next = nextNode();
            return result;
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }
    }

    static class AscendingIterator extends LinkIterator {

        AscendingIterator(Node start, Node end) {
            super(start, end);
        }

        @Override
        Node forward(Node entry) {
            return entry.prev;
        }

        @Override
        Node backward(Node entry) {
            return entry.next;
        }
    }

    private static class DescendingIterator extends LinkIterator {
        DescendingIterator(Node start, Node end) {
            super(start, end);
        }

        @Override
        Node forward(Node entry) {
            return entry.next;
        }

        @Override
        Node backward(Node entry) {
            return entry.prev;
        }
    }

    /**
     * Tracks the node it last returned; hasNext looks at that node's next link, so entries put
     * after creation are still reached.
     */
    private class ListIteratorWithAdditions implements Iterator, SupportRemover {

        private boolean beforeFirst = true;
        private Node current;

        ListIteratorWithAdditions() {
        }

        @Override
        public void supportRemove(Node entry) {
            // Removing the current node steps back to its predecessor; if it has none, the next
            // call starts again from head.
            if (entry == current) {
                current = current.prev;
                beforeFirst = current == null;
            }
        }

        @Override
        public Map.Entry next() {
            if (beforeFirst) {
                beforeFirst = false;
                current = head;
            } else {
                current = current != null ? current.next : null;
            }
            return current;
        }

        @Override
        public boolean hasNext() {
            if (beforeFirst) {
                // Before the first call, there is something to return only if the map has a head.
                return head != null;
            }
            return current != null && current.next != null;
        }
    }
}
