/*
 * Wraps an immutable int action id; equality and hashing depend only on that id.
 */
package com.zenbefen.android.widget.dashboard;

public final class WidgetAction {

    private final int actionId;

    public WidgetAction(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass values means only instances of exactly this class can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        WidgetAction action = (WidgetAction) o;

        return actionId == action.actionId;
    }

    @Override
    public String toString() {
        return "WidgetAction{"
                + "actionId=" + actionId
                + '}';
    }

    @Override
    public int hashCode() {
        // The id itself serves as the hash, which stays consistent with equals.
        return actionId;
    }
}
