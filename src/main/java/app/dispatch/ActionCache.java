/*
 * Keeps pending server actions in a two-level index: action type to a map of id to action, plus a
 * reverse map from id to type so that removal by id alone can find the right bucket. add fills
 * both maps and skips ForwardHardwareAction. The remove methods and clear empty the maps and call
 * release on each action they drop.
 */
package app.dispatch;

import android.util.SparseArray;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.action.ForwardHardwareAction;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores actions grouped by action type.
 */
public final class ActionCache {

    /**
     * Keyed by the boxed short action type. Each value is a ConcurrentHashMap from action id to
     * ServerAction, created lazily by add.
     */
    private final ConcurrentHashMap actionsByType = new ConcurrentHashMap<>();
    /**
     * Reverse index from action id to its type. If the same id is added under two types, only the
     * type from the last add is kept.
     */
    private final SparseArray typeByActionId = new SparseArray<>();

    public void clear() {
        ConcurrentHashMap actions;
        // Releases every cached action before emptying its bucket, then drops the buckets and the
        // reverse index.
        for (Object values : actionsByType.values()) {
            actions = (ConcurrentHashMap) values;

            for (Object actionValue : actions.values()) {
                ServerAction serverAction = (ServerAction) actionValue;
                serverAction.release();
            }

            actions.clear();
        }
        actionsByType.clear();
        typeByActionId.clear();
    }

    public boolean hasAction(ServerAction action) {
        final short actionId = action.getActionId();
        ConcurrentHashMap<Integer,ServerAction> actions = (ConcurrentHashMap<Integer,ServerAction>) actionsByType.get(actionId);
        if (actions == null) {
            return false;
        } else {
            return actions.containsKey(action.getId());
        }
    }

    /**
     * Removes action from cache by id.
     *
     * @param id action id.
     * @return removed action. Could be null.
     */
    ServerAction removeById(int id) {
        final Short actionId = (Short) typeByActionId.get(id);
        // The reverse entry is removed even when no bucket or action is found, so a repeated call
        // returns null.
        typeByActionId.remove(id);

        if (actionId == null) {
            return null;
        }

        ConcurrentHashMap<Integer,ServerAction> actions = (ConcurrentHashMap<Integer,ServerAction>) actionsByType.get(actionId);
        if (actions == null) {
            return null;
        }

        ServerAction action = actions.remove(id);
        if (action != null) {
            action.release();
        }
        return action;
    }

    /**
     * Removes action from cache by type.
     *
     * @param actionId action type.
     * @param id action id.
     * @return removed action. Could be null.
     */
    ServerAction removeByType(short actionId, int id) {
        ConcurrentHashMap<Integer,ServerAction> actions = (ConcurrentHashMap<Integer,ServerAction>) actionsByType.get(actionId);
        if (actions == null) {
            return null;
        }

        // Only reached when the type has a bucket; otherwise the reverse entry for the id is left
        // in place.
        typeByActionId.remove(id);

        ServerAction action = actions.remove(id);
        if (action != null) {
            action.release();
        }
        return action;
    }

    public void add(ServerAction action) {
        // These actions are never stored, so they are never found or released here.
        if (action instanceof ForwardHardwareAction) {
            return;
        }
        final short actionId = action.getActionId();
        ConcurrentHashMap<Integer, ServerAction> actions = (ConcurrentHashMap<Integer,ServerAction>) actionsByType.get(actionId);
        if (actions == null) {
            actions = new ConcurrentHashMap<>();
            actionsByType.put(actionId, actions);
        }
        int id = action.getId();
        actions.put(id, action);
        try {
            typeByActionId.put(id, actionId);
        } catch (IndexOutOfBoundsException e) {
            // last prevention from IndexOutOfBoundsException
        }
    }

}
