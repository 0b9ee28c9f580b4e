/*
 * Exposes stored data as a Flow and applies updates through a suspending transform.
 */
package app.datastore;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlin.jvm.functions.Function2;

public interface DataStoreAccess {
    Flow getData();

    Object update(Function2 transform, Continuation continuation);
}
