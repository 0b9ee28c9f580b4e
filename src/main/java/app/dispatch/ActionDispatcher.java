/*
 * Base class for transports that route server actions. sendAction wraps an action in a Message for
 * the Handler created in the constructor, and ProcessHandler passes it to the subclass's
 * processAction on that handler's thread. The class owns an ActionCache of pending actions, a
 * frequency helper holding read actions for accepted projects, and a WriteThrottle that shares the
 * same handler. Subclasses supply the connection types, the project filter, the ids to poll, the
 * ping policy and the actual send.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.protocol.action.widget.ReadValueAction;

import java.util.Collection;

public abstract class ActionDispatcher {

    /**
     * ReadValuePoller reads this on its own thread in each loop. Being volatile, a change is seen
     * there and ends polling.
     */
    public volatile boolean running = false;

    //caches
    private final ActionCache actionCache = new ActionCache();
    /**
     * Package-visible so that ReadValuePoller can read the per-id read actions directly.
     */
    final ReadValueAction.FrequencyReadValueHelper frequencyHelper = new ReadValueAction.FrequencyReadValueHelper();

    protected ResponseListener listener;
    private final int index;
    protected CommunicationService communicationService;
    protected Handler handler;

    protected WriteThrottle writeThrottle;

    protected abstract ConnectionType[] getConnectionTypes();

    protected ReadValueAction.FrequencyReadValueHelper getFrequencyHelper() {
        return frequencyHelper;
    }

    protected final boolean hasAction(ServerAction serverAction) {
        return actionCache.hasAction(serverAction);
    }

    protected void offerProject(Project project) {
        // Only projects the subclass accepts get their read actions registered, together with this
        // dispatcher's connection types.
        if (acceptsProject(project)) {
            frequencyHelper.offer(project, getConnectionTypes());
        }
    }

    protected void removeProject(Project project) {
        frequencyHelper.remove(project);
    }

    protected abstract boolean acceptsProject(Project project);

    public final void addAction(ServerAction serverAction) {
        actionCache.add(serverAction);
    }

    public final ServerAction removeActionById(int id) {
        return actionCache.removeById(id);
    }

    public final ServerAction removeActionOfType(short actionId, int id) {
        return actionCache.removeByType(actionId, id);
    }

    protected final void clearActions() {
        actionCache.clear();
    }

    public final int getIndex() {
        return index;
    }

    public abstract boolean processAction(ServerAction action);

    protected void sendAction(ServerAction action) {
        // Message.obtain takes a pooled message. The action travels in obj and is processed later
        // on the handler's thread, not in the caller.
        Message message = Message.obtain();
        message.what = ProcessHandler.CMD_SEND_ACTION;
        message.obj = action;
        handler.sendMessage(message);
    }

    protected abstract void onAction(ServerAction action);

    protected abstract Collection getIds();

    protected abstract boolean isPingEnabled();

    public abstract void start();

    /**
     * Stops the transport: the subclasses' start() closes the connection and drops queued actions.
     */
    public void disconnect() {
        start();
    }

    // Passes actions posted to the handler on to processAction.
    private static class ProcessHandler implements Handler.Callback {

        private static final int CMD_SEND_ACTION = 100;

        private final ActionDispatcher dispatcher;

        private ProcessHandler(ActionDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case CMD_SEND_ACTION: {
                    if (message.obj instanceof ServerAction) {
                        dispatcher.processAction((ServerAction) message.obj);
                    }
                    // Messages with this code count as handled even when obj is not a
                    // ServerAction, so such messages are dropped silently.
                    return true;
                }
            }

            return false;
        }
    }

    public ActionDispatcher(int index, CommunicationService communicationService) {
        this.index = index;
        this.communicationService = communicationService;
        // Handler(Callback) binds to the Looper of the constructing thread, so the dispatcher must
        // be built on a thread that has one. The throttle below posts to this same handler.
        this.handler = new Handler(new ProcessHandler(this));
        this.listener = communicationService.getListener();
        this.writeThrottle = new WriteThrottle(this, handler);
    }

}
