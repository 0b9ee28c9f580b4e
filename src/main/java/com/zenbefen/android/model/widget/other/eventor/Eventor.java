/*
 * Eventor widget keeps an ordered list of rules, each with an optional trigger pin and a list of
 * actions, plus a theme-driven color. check walks every rule against a hardware model to confirm
 * that the pins it references exist, and isChanged treats any stored rule as a change. Color state
 * lives in a Color holder and an isDefaultColor flag, which copy, initTheme and changeTheme keep
 * in step with the theme. The pin lookup and value callbacks inherited from the target widget do
 * nothing here and report false.
 */
package com.zenbefen.android.model.widget.other.eventor;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.SetWidgetPropertyAction;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.ThemeColorUpdater;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.eventor.model.action.BaseAction;
import com.zenbefen.android.model.widget.other.eventor.model.action.SetPin;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;
import com.zenbefen.android.themes.AppTheme;

import java.util.ArrayList;
import java.util.List;

public class Eventor extends TargetWidget implements ColorWidget {

    /**
     * Never null after construction, and getRules hands out this same list, so callers edit the
     * rules in place.
     */
    private ArrayList<Rule> rules = new ArrayList<>();

    private Color color = new Color();
    /**
     * Stays true until setDefaultColor(false) is called or copy takes a false flag from another
     * color widget.
     */
    private boolean isDefaultColor = true;

    public Eventor() {
        super(WidgetType.EVENTOR);
    }

    @Override
    public void initTargetModel(HardwareModel model) {
    }

    @Override
    public boolean onTargetModelChanged(HardwareModel oldModel, HardwareModel newModel) {
        return false;
    }

    @Override
    public boolean isSame(int deviceId, PinType type, int pinIndex, boolean isValuePin) {
        return false;
    }

    @Override
    public void setValue(int deviceId, PinType type, int pinIndex, String value, boolean isHardwareMsg) {

    }

    @Override
    public boolean changeTheme(AppTheme oldTheme, AppTheme newTheme, boolean force, List<ServerAction> commands, int msgId) {
        // ThemeColorUpdater decides whether the color moves to the new theme. Only when it reports
        // a change is a color property action queued under msgId, so an unchanged color sends
        // nothing.
        if (ThemeColorUpdater.changeWidgetColorForTheme(this, oldTheme, newTheme, force)) {
            commands.add(SetWidgetPropertyAction.newColorChangeAction(msgId, getId(), getColor()));
            return true;
        }

        return false;
    }

    @Override
    public boolean checkAndFixTheme(AppTheme theme) {
        return false;
    }

    @Override
    public void initTheme(AppTheme theme) {
        setColor(theme.getDefaultColor(getType()));
    }

    @Override
    public boolean isChanged(Project project) {
        // Any stored rule marks the widget as changed; only with no rules does the result fall
        // back to the base check.
        if (rules != null && !rules.isEmpty()) {
            return true;
        }

        return super.isChanged(project);
    }

    /**
     * Returns false as soon as one rule's trigger pin, or the pin of one of its SETPIN actions,
     * has no match in hardwareModel. A null pin is skipped, other action types are not checked,
     * and an empty rule list passes. For example, a rule whose trigger pin is missing from the
     * model returns false even if every action pin exists.
     */
    public boolean check(HardwareModel hardwareModel) {
        for (Rule rule : rules) {
            SplitPin triggerPin = rule.triggerPin;
            if (triggerPin != null) {
                if (hardwareModel.getPin(triggerPin.getPinIndex(), rule.triggerPin.getPinType()) == null) {
                    return false;
                }
            }
            for (BaseAction action : rule.actions) {
                if (action.type == ActionType.SETPIN) {

                    // The cast relies on every action of type SETPIN being a SetPin instance.
                    SetPin setPin = (SetPin) action;

                    SplitPin pin = setPin.pin;
                    if (pin != null) {
                        if (hardwareModel.getPin(pin.getPinIndex(), setPin.pin.getPinType()) == null) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void copy(Widget sourceWidget) {
        super.copy(sourceWidget);
        // Color fields are copied only from color widgets; any other source leaves this widget's
        // color untouched.
        if (sourceWidget instanceof ColorWidget) {
            ColorWidget cw = (ColorWidget) sourceWidget;
            this.color.set(cw.getColor());
            this.isDefaultColor = cw.isDefaultColor();
        }
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public void setDefaultColor(boolean isDefaultColor) {
        this.isDefaultColor = isDefaultColor;
    }

    public ArrayList<Rule> getRules() {
        return rules;
    }
}
