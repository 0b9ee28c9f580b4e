/*
 * A DataState singleton with no payload; the private constructor leaves INSTANCE as the only
 * instance.
 */
package app.datastore;

final class UnsetDataValue extends DataState {

    public static final UnsetDataValue INSTANCE = new UnsetDataValue();

    private UnsetDataValue() {
        super(null);
    }
}
