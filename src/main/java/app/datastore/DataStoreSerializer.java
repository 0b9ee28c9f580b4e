/*
 * Converts values to and from streams for DataStore and supplies the default value. Unreadable
 * input is reported with CorruptionException, and both stream methods suspend through the
 * Continuation.
 */
package app.datastore;

import androidx.datastore.core.CorruptionException;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.coroutines.Continuation;

public interface DataStoreSerializer {

    Object getDefaultValue();

    Object readFrom(InputStream input, Continuation continuation) throws CorruptionException;

    Object writeTo(Object value, OutputStream output, Continuation continuation);
}
