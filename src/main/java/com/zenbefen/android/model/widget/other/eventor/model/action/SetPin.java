/*
 * Rule action with a target pin and a value, both null until set. The no-argument constructor
 * fixes the type as SETPIN.
 */
package com.zenbefen.android.model.widget.other.eventor.model.action;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;

/**
 * Writes value to pin when the rule fires.
 */
public class SetPin extends BaseAction {

    public SplitPin pin;
    public String value;

    public SetPin() {
        super(ActionType.SETPIN);
    }
}
