/*
 * A single suspending update that applies a two-argument transform to the stored data.
 */
package app.datastore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface DataStoreUpdater {
    Object update(Function2 transform, Continuation continuation);
}
