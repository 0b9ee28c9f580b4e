/*
 * Holds a board's pin groups and analog range and turns them into one flat list of pins.
 */
package com.zenbefen.android.model.boards.json;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.PinType;

import java.util.ArrayList;
import java.util.List;

/**
 * The "map" of a board description (assets/boards/*.json):
 * {@code {"digital":{"pins":[..],"ops":[..]},"analog":{..},"virtual":{"pins":128,"ops":[..]},
 * "pwm":{"pins":[..],"min":0,"max":255},"analogMin":0,"analogMax":1023}}.
 */
public class PinMappings {

    public PinsGroup digital;
    public PinsGroup analog;
    public VirtualGroup virtual;
    public PwmGroup pwm;
    /**
     * Defaults of 0..1023 hold unless the description sets other values.
     */
    private int analogMin = 0;
    private int analogMax = 1023;

    public int getAnalogMin() {
        return analogMin;
    }

    public int getAnalogMax() {
        return analogMax;
    }

    /** All pins of the board: digital (PWM marked), analog, then virtual. */
    public List<Pin> preparePins() {
        List<Pin> pins = new ArrayList<>();
        // Example: digital pins [2, 3] with pwm pins [3] give D2 without PWM and D3 with it; a
        // missing pwm group marks no pin as PWM.
        if (digital != null && digital.pins != null) {
            for (int index : digital.pins) {
                pins.add(new Pin("D" + index, index, PinType.DIGITAL, pwm != null && pwm.contains(index)));
            }
        }
        if (analog != null && analog.pins != null) {
            for (int index : analog.pins) {
                pins.add(new Pin("A" + index, index, PinType.ANALOG, false));
            }
        }
        // A virtual group left at its default gives V0 to V127; a missing group gives no virtual
        // pins.
        if (virtual != null) {
            for (int index = 0; index < virtual.pins; index++) {
                pins.add(new Pin("V" + index, index, PinType.VIRTUAL, false));
            }
        }
        return pins;
    }
}
