/*
 * Rule action that carries only message text. The no-argument constructor fixes the type as
 * NOTIFY, and message starts as null.
 */
package com.zenbefen.android.model.widget.other.eventor.model.action;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;

/**
 * Sends message as a push notification, e-mail or tweet (by type) when the rule fires.
 */
public class Notify extends BaseAction {

    public String message;

    public Notify() {
        super(ActionType.NOTIFY);
    }
}
