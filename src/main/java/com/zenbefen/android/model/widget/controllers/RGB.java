/*
 * Models a color widget over three pins, each with a 0..255 range, plus split mode,
 * send-on-release and a write frequency. The constructor sets the color and the pin ranges.
 * isChanged reports a change unless split mode and send-on-release are both on and the pins,
 * ranges and label all hold their starting values.
 */
package com.zenbefen.android.model.widget.controllers;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorMultiPinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

public final class RGB extends ColorMultiPinWidget implements WriteFrequencyWidget {

    public static final int PINS_COUNT = 3;
    /**
     * An ARGB int with full alpha, also restored by clear.
     */
    public static final int DEFAULT_COLOR = 0xFF24C48E;

    private boolean splitMode = true;
    private boolean sendOnReleaseOn = true;
    private int frequency;

    public RGB() {
        this(DEFAULT_COLOR);
    }

    public RGB(int defaultColor) {
        super(WidgetType.RGB, PINS_COUNT);

        setColor(defaultColor);
        // Marking the color as not default means theme updates without a reset only swap it
        // between dark and light.
        setDefaultColor(false);

        setFrequency(100);

        // Pins 0, 1 and 2 each start at DEFAULT_MIN to DEFAULT_MAX, 0 to 255, the same values
        // isChanged compares against.
        setPinMin(0, DEFAULT_MIN);
        setPinMax(0, DEFAULT_MAX);

        setPinMin(1, DEFAULT_MIN);
        setPinMax(1, DEFAULT_MAX);

        setPinMin(2, DEFAULT_MIN);
        setPinMax(2, DEFAULT_MAX);
    }

    @Override
    public void clear() {
        super.clear();
        // Runs after super.clear, so the color ends as DEFAULT_COLOR whatever the parent reset,
        // even for an RGB built with another color.
        setColor(DEFAULT_COLOR);
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);
        if (w instanceof RGB) {
            RGB that = (RGB) w;
            this.splitMode = that.splitMode;
            this.sendOnReleaseOn = that.sendOnReleaseOn;
            this.frequency = that.frequency;
        }
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    /**
     * Empty, so the pin ranges do not follow the target model.
     */
    @Override
    public void initTargetModel(HardwareModel targetModel) {

    }

    @Override
    public boolean isChanged(Project project) {
        if (splitMode && sendOnReleaseOn) {
            HardwareModelsManager hardwareManager = HardwareModelsManager.getInstance();
            // Unlike RangedOnePinWidget, this looks the model up by target id.
            HardwareModel modelByWidget = hardwareManager.getModelByTargetId(project, getTargetId());
            if (modelByWidget != null) {
                for (int i = 0; i < getPinsCount(); i++) {
                    SplitPin splitPin = getPin(i);
                    // Example: an otherwise empty pin with min 0 and max 1023 counts as changed
                    // when a model is found, but not when none is.
                    if (SplitPin.isNotEmpty(splitPin)
                            || Float.compare(splitPin.getMin(), Widget.DEFAULT_MIN) != 0
                            || Float.compare(splitPin.getMax(), Widget.DEFAULT_MAX) != 0
                            ) {
                        return true;
                    }
                }
            } else {
                for (SplitPin splitPin : getPins()) {
                    if (SplitPin.isNotEmpty(splitPin)) {
                        return true;
                    }
                }
            }
            // Same label rule as Widget.isChanged; the parent isChanged chain is not consulted on
            // this path.
            return !TextUtils.isEmpty(getLabel());
        }
        return true;
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    @Override
    public boolean isSplit() {
        return splitMode;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    public void setSplit(boolean split) {
        this.splitMode = split;
    }
}
