/*
 * Callback for reporting a value changed on a hardware id, or a server action.
 */
package app.widget.base;

import com.zenbefen.android.model.ServerAction;

public interface ActionHandler {

    void onValueChanged(int hardwareId, Object newValue);

    void onServerAction(ServerAction serverAction);

}
