/*
 * Handles a DataStore CorruptionException; the Continuation parameter is how a suspending call
 * appears from Java.
 */
package app.datastore;

import androidx.datastore.core.CorruptionException;

import kotlin.coroutines.Continuation;

public interface CorruptionHandler {
    Object handleCorruption(CorruptionException exception, Continuation continuation);
}
