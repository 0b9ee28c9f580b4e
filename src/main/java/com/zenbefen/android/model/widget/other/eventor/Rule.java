/*
 * Mutable holder for one rule. actions starts as an empty list and isActive as true, so a new rule
 * is enabled but has nothing to run until actions are added.
 */
package com.zenbefen.android.model.widget.other.eventor;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.widget.other.eventor.model.action.BaseAction;
import com.zenbefen.android.model.widget.other.eventor.model.condition.BaseCondition;

import java.util.ArrayList;

/**
 * One eventor rule: when triggerPin meets condition, the actions run.
 */
public class Rule {

    public SplitPin triggerPin;
    public BaseCondition condition;
    public ArrayList<BaseAction> actions = new ArrayList<>();
    public boolean isActive = true;
}
