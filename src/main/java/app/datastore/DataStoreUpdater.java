package app.datastore;

import coroutines.Continuation;
import functions.Function2;

public interface DataStoreUpdater {
    /**
     * Takes a Continuation, so the result may arrive through it later.
     */
    Object update(Function2 transform, Continuation continuation);
}
