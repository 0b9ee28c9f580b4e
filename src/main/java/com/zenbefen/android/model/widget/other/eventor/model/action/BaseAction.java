/*
 * Base of rule actions. The package-private constructor limits subclasses to this package, and
 * each subclass fixes its own ActionType.
 */
package com.zenbefen.android.model.widget.other.eventor.model.action;

import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;

/**
 * Action of an eventor rule; the JSON "type" field selects the subclass.
 */
public abstract class BaseAction {

    public ActionType type;

    BaseAction(ActionType type) {
        this.type = type;
    }
}
