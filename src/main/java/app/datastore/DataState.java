/*
 * Empty common base for the store's states, with no fields and no setup.
 */
package app.datastore;

/**
 * What the store holds at a moment: no value yet (UnsetDataValue) or a value checked for
 * mutation (ImmutableDataWrapper). The argument is unused; both subclasses pass null.
 */
abstract class DataState {

    DataState(Object unused) {
    }
}
