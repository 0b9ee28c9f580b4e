/*
 * Wraps a stored value together with the hash it had when it was wrapped, so verifyImmutable can
 * catch in-place mutation by hashing it again.
 */
package app.datastore;

final class ImmutableDataWrapper extends DataState {

    private final Object value;

    private final int valueHash;

    public ImmutableDataWrapper(Object value, int valueHash) {
        super(null);
        this.value = value;
        this.valueHash = valueHash;
    }

    public final void verifyImmutable() {
        Object obj = this.value;
        // Null hashes as 0. For example, a value wrapped with hash 42 that now hashes to 43
        // throws.
        if ((obj != null ? obj.hashCode() : 0) != this.valueHash) {
            throw new IllegalStateException(
                    "Data in DataStore was mutated but DataStore is only compatible with Immutable types."
                            .toString());
        }
    }

    public final Object getValue() {
        return this.value;
    }

}
