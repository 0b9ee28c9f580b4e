/*
 * ConditionType lists the comparison kinds a condition can have and maps each one to its concrete
 * condition class. find turns a stored name into a constant, create builds a fresh condition
 * instance, and getConditionClass returns the matching class. Both switches cover the same eleven
 * constants with the same mapping, so adding a constant needs a case in each.
 */
package com.zenbefen.android.model.widget.other.eventor.model.enums;

import com.zenbefen.android.model.widget.other.eventor.model.condition.BaseCondition;
import com.zenbefen.android.model.widget.other.eventor.model.condition.Between;
import com.zenbefen.android.model.widget.other.eventor.model.condition.Changed;
import com.zenbefen.android.model.widget.other.eventor.model.condition.Equal;
import com.zenbefen.android.model.widget.other.eventor.model.condition.GreaterThan;
import com.zenbefen.android.model.widget.other.eventor.model.condition.GreaterThanOrEqual;
import com.zenbefen.android.model.widget.other.eventor.model.condition.LessThan;
import com.zenbefen.android.model.widget.other.eventor.model.condition.LessThanOrEqual;
import com.zenbefen.android.model.widget.other.eventor.model.condition.NotBetween;
import com.zenbefen.android.model.widget.other.eventor.model.condition.NotEqual;
import com.zenbefen.android.model.widget.other.eventor.model.condition.StringEqual;
import com.zenbefen.android.model.widget.other.eventor.model.condition.StringNotEqual;

public enum ConditionType {
    GT,
    GTE,
    LT,
    LTE,
    EQ,
    NEQ,
    BETWEEN,
    NOT_BETWEEN,
    STR_EQUAL,
    STR_NOT_EQUAL,
    CHANGED;

    /**
     * Matches the constant's name exactly, case included. An unknown name or null yields NEQ; for
     * example, "gt" gives NEQ, not GT.
     */
    public static ConditionType find(String type) {
        for (ConditionType conditionType : values()) {
            if (conditionType.toString().equals(type)) {
                return conditionType;
            }
        }
        return NEQ;
    }

    /**
     * Each call returns a new instance whose own constructor sets its type. The final return runs
     * only for a constant that has no case, and with all eleven covered it is not reached.
     */
    public BaseCondition create() {
        switch (this) {
            case GT: {
                return new GreaterThan();
            }
            case GTE: {
                return new GreaterThanOrEqual();
            }
            case LT: {
                return new LessThan();
            }
            case LTE: {
                return new LessThanOrEqual();
            }
            case EQ: {
                return new Equal();
            }
            case NEQ: {
                return new NotEqual();
            }
            case BETWEEN: {
                return new Between();
            }
            case NOT_BETWEEN: {
                return new NotBetween();
            }
            case STR_EQUAL: {
                return new StringEqual();
            }
            case STR_NOT_EQUAL: {
                return new StringNotEqual();
            }
            case CHANGED: {
                return new Changed();
            }
        }

        return new Equal();
    }

    /**
     * Must stay in step with create: the class returned for a constant is the class that create
     * instantiates for it.
     */
    public Class<? extends BaseCondition> getConditionClass() {
        switch (this) {
            case GT: {
                return GreaterThan.class;
            }
            case GTE: {
                return GreaterThanOrEqual.class;
            }
            case LT: {
                return LessThan.class;
            }
            case LTE: {
                return LessThanOrEqual.class;
            }
            case EQ: {
                return Equal.class;
            }
            case NEQ: {
                return NotEqual.class;
            }
            case BETWEEN: {
                return Between.class;
            }
            case NOT_BETWEEN: {
                return NotBetween.class;
            }
            case STR_EQUAL: {
                return StringEqual.class;
            }
            case STR_NOT_EQUAL: {
                return StringNotEqual.class;
            }
            case CHANGED: {
                return Changed.class;
            }
        }
        // Like the fallback in create, this is reached only for a constant that has no case.
        return NotEqual.class;
    }
}
