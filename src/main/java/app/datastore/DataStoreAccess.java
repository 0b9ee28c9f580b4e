package app.datastore;

import coroutines.Continuation;
import flow.Flow;
import functions.Function2;

public interface DataStoreAccess {
    Flow getData();

    /**
     * Takes a Continuation, so the updated result may arrive later.
     */
    Object update(Function2 transform, Continuation continuation);
}
