/*
 * Models a two-axis joystick as a colored multi-pin widget with two pins, plus auto-return,
 * portrait-lock and split flags and the write frequency that WriteFrequencyWidget requires. The
 * constructor sets the frequency to 100 and each pin's range to 0 to 255. isChanged treats split
 * on, auto return on and portrait unlocked as the default set, and only then consults the base
 * class.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorMultiPinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

public final class TwoAxisJoystick extends ColorMultiPinWidget implements WriteFrequencyWidget {

    private boolean autoReturnOn = true;
    private boolean portraitLocked = false;

    private boolean split = true;

    private int frequency;

    public TwoAxisJoystick() {
        // 2 is the pin count, which is why indices 0 and 1 below cover both pins.
        super(WidgetType.TWO_AXIS_JOYSTICK, 2);
        // Set after super() returns, so a new joystick starts at 100 instead of the int default 0.
        setFrequency(100);

        setPinMin(0, 0f);
        setPinMax(0, 255f);

        setPinMin(1, 0f);
        setPinMax(1, 255f);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof TwoAxisJoystick) {
            TwoAxisJoystick joystick = (TwoAxisJoystick) widget;
            this.autoReturnOn = joystick.autoReturnOn;
            this.portraitLocked = joystick.portraitLocked;
            this.split = joystick.split;
            // Flags and frequency are copied only from another TwoAxisJoystick.
            this.frequency = joystick.frequency;
        }
    }

    @Override
    public boolean isChanged(Project project) {
        // Split off, auto return off or a portrait lock each report true without asking the base
        // class.
        if (isSplit() && autoReturnOn && !portraitLocked) {
            return super.isChanged(project);
        } else {
            return true;
        }
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    public boolean isAutoReturnOn() {
        return autoReturnOn;
    }

    public boolean isPortraitLocked() {
        return portraitLocked;
    }

    @Override
    public boolean isSplit() {
        return split;
    }

    public void setAutoReturn(boolean autoReturn) {
        this.autoReturnOn = autoReturn;
    }

    @Override
    public void setFrequency(int write_frequency) {
        this.frequency = write_frequency;
    }

    public void setPortraitLocked(boolean portraitLocked) {
        this.portraitLocked = portraitLocked;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }
}
