/*
 * Maps a type name to one of four action kinds, and each kind to the class that models it.
 */
package com.zenbefen.android.model.widget.other.eventor.model.enums;

import com.zenbefen.android.model.widget.other.eventor.model.action.BaseAction;
import com.zenbefen.android.model.widget.other.eventor.model.action.Notify;
import com.zenbefen.android.model.widget.other.eventor.model.action.SetPin;

/**
 * Kinds of eventor actions; the names travel in the JSON "type" field.
 */
public enum ActionType {
    SETPIN,
    NOTIFY,
    MAIL,
    TWIT;

    /** Unknown names fall back to NOTIFY. */
    public static ActionType find(String type) {
        for (ActionType actionType : values()) {
            // The match is exact and case-sensitive against the constant name, so "setpin" or a
            // null type falls through to the default.
            if (actionType.toString().equals(type)) {
                return actionType;
            }
        }
        return NOTIFY;
    }

    public Class<? extends BaseAction> getActionClass() {
        // Only SETPIN has its own class; MAIL, TWIT and NOTIFY all map to Notify.
        if (this == SETPIN) {
            return SetPin.class;
        }
        return Notify.class;
    }
}
