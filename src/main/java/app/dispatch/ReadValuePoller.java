/*
 * Runs on its own thread while the dispatcher's running flag stays set. About four times a second
 * it sends each registered read action through sendAction, and when pings are enabled it sends a
 * ping once more than 30 s have passed. Actions are queued to the dispatcher's handler, so the
 * actual send happens on that handler's thread.
 */
package app.dispatch;

import com.zenbefen.android.model.protocol.action.user.PingAction;
import com.zenbefen.android.model.protocol.action.widget.ReadValueAction;

import java.util.Collection;

/**
 * Performs polling of widgets.
 */
public class ReadValuePoller implements Runnable {

    private ActionDispatcher dispatcher;

    private long lastPingTime;

    /**
     * A value of -1 polls every id returned by getIds; any other value polls only that id.
     */
    private int targetId = -1;

    public ReadValuePoller(ActionDispatcher dispatcher, int targetId) {
        this.dispatcher = dispatcher;
        lastPingTime = System.currentTimeMillis();
        this.targetId = targetId;
    }

    @Override
    public void run() {
        // Read once, so a later change to the ping setting does not affect a poller that is
        // already running.
        final boolean pingEnabled = dispatcher.isPingEnabled();
        while(dispatcher.running) {
            if (targetId == -1) {
                for (int id : (Collection<Integer>)dispatcher.getIds()) {
                    ReadValueAction[] actions = dispatcher.frequencyHelper.get(id);
                    if (actions != null) {
                        for (ReadValueAction action : actions) {
                            dispatcher.sendAction(action);
                        }
                    }
                }
            } else {
                ReadValueAction[] actions = dispatcher.frequencyHelper.get(targetId);
                if (actions != null) {
                    for (ReadValueAction action : actions) {
                        dispatcher.sendAction(action);
                    }
                }
            }

            if (pingEnabled) {
                long now = System.currentTimeMillis();
                if (now - lastPingTime > 30000) { //30 sec
                    dispatcher.sendAction(PingAction.obtain());
                    lastPingTime = now;
                }
            }
            try {
                Thread.sleep(250);
            } catch (InterruptedException ignored) {}
        }

        // Drops the dispatcher reference once the loop ends, so the finished poller no longer
        // holds the dispatcher.
        dispatcher = null;
    }

}
