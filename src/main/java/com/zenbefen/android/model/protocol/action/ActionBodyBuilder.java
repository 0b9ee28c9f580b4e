/*
 * Builds the text body of a hardware pin action from a project id, an optional device id, a pin
 * type and index, a read/write/update mode and an optional value, formatting them through
 * HardwareMessage. Builders are recycled through a static concurrent queue. obtain reuses a queued
 * builder or makes a new one, the chainable setters fill it, and build formats the string, resets
 * the fields and queues the builder again. A caller must therefore not keep using a builder after
 * build.
 */
package com.zenbefen.android.model.protocol.action;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ActionBodyBuilder {

    public static final int NO_PROJECT = -1;
    public static final int NO_DEVICE = -1;

    /**
     * ConcurrentLinkedQueue lets obtain and build run on different threads; the queue has no size
     * limit.
     */
    private static final AbstractQueue<ActionBodyBuilder> queue = new ConcurrentLinkedQueue<>();

    public static ActionBodyBuilder obtain() {
        ActionBodyBuilder actionBodyBuilder = queue.poll();
        if (actionBodyBuilder == null) {
            return new ActionBodyBuilder();
        }
        return actionBodyBuilder;
    }

    /**
     * The -1 and '\0' initial values mean "unset", and build checks for them.
     */
    private int projectId = NO_PROJECT;
    private int deviceId = NO_DEVICE;
    private char pinType = '\0';
    private char mode = '\0';
    private int pinIndex = -1;
    private String value;

    public ActionBodyBuilder deviceId(int deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ActionBodyBuilder widget(OnePinWidget onePinWidget) {
        // A null widget, or one without a pin type, leaves every field unchanged; otherwise the
        // device id is also taken from the widget's target id.
        if (onePinWidget != null && onePinWidget.getPinType() != null) {
            this.pinType = onePinWidget.getPinType().code;
            this.pinIndex = onePinWidget.getPinIndex();
            this.deviceId = onePinWidget.getTargetId();
        }
        return this;
    }

    /**
     * Takes the pin at the given index of the widget together with that pin's current value, so a
     * built action carries that value.
     */
    public ActionBodyBuilder widget(MultiPinWidget multiPinWidget, int index) {
        if (multiPinWidget != null) {
            this.pinType = multiPinWidget.getPinType(index).code;
            this.pinIndex = multiPinWidget.getPinIndex(index);
            this.value = multiPinWidget.getValue(index);
            this.deviceId = multiPinWidget.getTargetId();
        }
        return this;
    }

    public ActionBodyBuilder pinType(PinType pinType) {
        this.pinType = pinType.code;
        return this;
    }

    public ActionBodyBuilder pinType(char pinType) {
        this.pinType = pinType;
        return this;
    }

    public ActionBodyBuilder pinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
        return this;
    }

    public ActionBodyBuilder pin(Pin pin) {
        if (pin != null) {
            this.pinType = pin.getType().code;
            this.pinIndex = pin.getIndex();
        }
        return this;
    }

    public ActionBodyBuilder pin(SplitPin pin) {
        if (pin != null && pin.getPinType() != null) {
            this.pinType = pin.getPinType().code;
            this.pinIndex = pin.getPinIndex();
        }
        return this;
    }

    /**
     * Private, so the mode can only be 'r', 'w' or 'u', set through read, write or update.
     */
    private ActionBodyBuilder mode(char mode) {
        this.mode = mode;
        return this;
    }

    public ActionBodyBuilder read() {
        return mode('r');
    }

    public ActionBodyBuilder write() {
        return mode('w');
    }

    public ActionBodyBuilder update() {
        return mode('u');
    }

    public ActionBodyBuilder value(String value) {
        this.value = value;
        return this;
    }

    public ActionBodyBuilder value(int value) {
        // Stored as decimal text, for example 255 becomes "255".
        this.value = String.valueOf(value);
        return this;
    }

    public String build() {
        String action;
        // projectId, a pin index of at least 0, a pin type and a mode are all required; deviceId
        // and value are optional.
        if (projectId != NO_PROJECT && pinIndex >= 0
                && pinType != '\0' && mode != '\0') {
            // With no device set, the project id alone is the target; otherwise
            // HardwareMessage.createTargetPair joins project and device ids.
            if (-1 == deviceId) {
                // A null value leaves the value argument out entirely, which suits read actions
                // that carry only the pin.
                if (value == null) {
                    action = HardwareMessage.create(
                            projectId,
                            HardwareMessage.createPinMark(pinType, mode),
                            pinIndex);
                } else {
                    action = HardwareMessage.create(
                            projectId,
                            HardwareMessage.createPinMark(pinType, mode),
                            pinIndex,
                            value);
                }
            } else {
                if (value == null) {
                    action = HardwareMessage.create(
                            HardwareMessage.createTargetPair(projectId, deviceId),
                            HardwareMessage.createPinMark(pinType, mode),
                            pinIndex);
                } else {
                    action = HardwareMessage.create(
                            HardwareMessage.createTargetPair(projectId, deviceId),
                            HardwareMessage.createPinMark(pinType, mode),
                            pinIndex,
                            value);
                }
            }
        } else {
            // An incomplete builder yields an empty string instead of throwing, and it is still
            // recycled below.
            action = "";
        }

        // Reset happens before queuing, so the next obtain never sees this caller's project, pin
        // or value.
        clear();
        queue.offer(this);

        return action;
    }

    /**
     * Restores the same defaults as the field initializers; callable directly to reuse a builder
     * without queuing it.
     */
    public ActionBodyBuilder clear() {
        this.projectId = NO_PROJECT;
        this.deviceId = NO_DEVICE;
        this.pinType = '\0';
        this.mode = '\0';
        this.pinIndex = -1;
        this.value = null;
        return this;
    }

    /**
     * Must be set before build, or build returns an empty string.
     */
    public ActionBodyBuilder projectId(int projectId) {
        this.projectId = projectId;
        return this;
    }

}
