/*
 * Callbacks that a dispatcher takes from its communication service to report plain responses,
 * responses with a body, and pin value changes.
 */
package app.dispatch;

import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;

/**
 * Listener notified of responses and data changes.
 */
public interface ResponseListener {

    void onResponse(int messageId, Response response);

    void onBodyResponse(int messageId, ResponseWithBody responseWithBody);

    void onDataChanged(int id, int pin, int intValue);
}
