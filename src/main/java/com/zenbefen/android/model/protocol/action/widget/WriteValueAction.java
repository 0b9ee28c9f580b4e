/*
 * Builds pooled hardware-write actions that carry a widget value to a device, and records which
 * widget and pin the value came from. Each static obtain overload takes a released instance from a
 * shared queue and refills every field, or constructs a new one when the queue is empty; release
 * puts the instance back. There are four sources: a single-pin widget, all pins of a multi-pin
 * widget, one position of a multi-pin widget, or a split pin. Each has a constructor and a private
 * setBody that asks ActionBodyBuilder for a write body and may override the pin type sent. The
 * fields also round-trip through a Parcel in a fixed order.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.ActionBodyBuilder;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.model.widget.controllers.StyledButton;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class WriteValueAction extends DeviceServerAction {

    public static final Parcelable.Creator<WriteValueAction> CREATOR = new Parcelable.Creator<WriteValueAction>() {
        @Override
        public WriteValueAction createFromParcel(Parcel in) {
            return new WriteValueAction(in);
        }

        @Override
        public WriteValueAction[] newArray(int size) {
            return new WriteValueAction[size];
        }
    };
    /**
     * Pool shared by every obtain overload and by release. ConcurrentLinkedQueue lets poll and
     * offer run from different threads without outside locking. It has no bound, so it keeps every
     * released instance until an obtain takes it.
     */
    private static final AbstractQueue<WriteValueAction> queue = new ConcurrentLinkedQueue<>();

    private String value;
    private int pinIndex;
    private PinType pinType;

    private int widgetId;
    private WidgetType widgetType;
    /**
     * Left false by the constructors and reset to false by every obtain overload, so only
     * setImmediate can make it true.
     */
    private boolean immediate;

    public static WriteValueAction obtain(OnePinWidget widget, int projectId) {
        return obtain(widget, widget.getValue(), projectId);
    }

    public static WriteValueAction obtain(OnePinWidget widget, String value, int projectId) {
        // poll returns null when nothing has been released yet, and that sends control to the
        // constructor branch.
        WriteValueAction writeValueAction = queue.poll();

        if (writeValueAction == null) {
            writeValueAction = new WriteValueAction(widget, value, projectId);
        } else {
            writeValueAction.setProjectId(projectId);
            writeValueAction.setDeviceId(widget.getTargetId());
            writeValueAction.value = value;
            writeValueAction.widgetType = widget.getType();
            writeValueAction.widgetId = widget.getId();
            writeValueAction.pinIndex = widget.getPinIndex();
            writeValueAction.pinType = widget.getPinType();
            // A recycled instance may still hold true from its previous use, so it is cleared
            // here.
            writeValueAction.immediate = false;

            writeValueAction.setBody(widget, value, projectId);
        }

        return writeValueAction;
    }

    public static WriteValueAction obtain(MultiPinWidget widget, int projectId) {
        WriteValueAction writeValueAction = queue.poll();

        if (writeValueAction == null) {
            writeValueAction = new WriteValueAction(widget, projectId);
        } else {
            writeValueAction.setProjectId(projectId);
            writeValueAction.setDeviceId(widget.getTargetId());
            // This is a placeholder: setBody below replaces value with all pin values joined.
            writeValueAction.value = widget.getValue(0);
            writeValueAction.widgetType = widget.getType();
            writeValueAction.widgetId = widget.getId();
            writeValueAction.pinIndex = widget.getPinIndex(0);
            writeValueAction.pinType = widget.getPinType(0);
            writeValueAction.immediate = false;

            writeValueAction.setBody(widget, projectId);
        }

        return writeValueAction;
    }

    public static WriteValueAction obtain(MultiPinWidget widget, int position, int projectId) {
        WriteValueAction writeValueAction = queue.poll();

        if (writeValueAction == null) {
            writeValueAction = new WriteValueAction(widget, position, projectId);
        } else {
            writeValueAction.setProjectId(projectId);
            writeValueAction.setDeviceId(widget.getTargetId());
            writeValueAction.value = widget.getValue(position);
            writeValueAction.widgetType = widget.getType();
            writeValueAction.widgetId = widget.getId();
            writeValueAction.pinIndex = widget.getPinIndex(position);
            writeValueAction.pinType = widget.getPinType(position);
            writeValueAction.immediate = false;

            writeValueAction.setBody(widget, position, projectId);
        }

        return writeValueAction;
    }

    public static WriteValueAction obtain(int projectId, int targetId, Widget widget, SplitPin SplitPin) {
        WriteValueAction writeInstantValueAction = queue.poll();

        if (writeInstantValueAction == null) {
            writeInstantValueAction = new WriteValueAction(projectId, targetId, widget, SplitPin);
        } else {
            writeInstantValueAction.setProjectId(projectId);
            writeInstantValueAction.setDeviceId(targetId);
            // pinType must be assigned before the setBody call below, because that overload reads
            // the field rather than the pin.
            writeInstantValueAction.value = SplitPin.getValue();
            writeInstantValueAction.widgetType = widget.getType();
            writeInstantValueAction.widgetId = widget.getId();
            writeInstantValueAction.pinIndex = SplitPin.getPinIndex();
            writeInstantValueAction.pinType = SplitPin.getPinType();
            writeInstantValueAction.immediate = false;

            writeInstantValueAction.setBody(projectId, targetId, writeInstantValueAction.widgetType,
                    SplitPin, writeInstantValueAction.value);
        }

        return writeInstantValueAction;
    }

    public WriteValueAction(OnePinWidget widget, String value, int projectId) {
        super(Action.HARDWARE, projectId, widget.getTargetId());
        this.value = value;
        widgetType = widget.getType();
        widgetId = widget.getId();
        pinIndex = widget.getPinIndex();
        pinType = widget.getPinType();

        setBody(widget, value, projectId);
    }

    /**
     * Writes the value for the widget's single pin. The wire pin type may then be overridden. A
     * DIGITAL pin in PWM mode on a widget type that supports PWM-as-analog is sent as ANALOG. An
     * ANALOG pin on a type that supports analog-as-digital is sent as DIGITAL.
     */
    private void setBody(OnePinWidget widget, String value, int projectId) {
        ActionBodyBuilder builder = ActionBodyBuilder.obtain();
        builder.projectId(projectId)
                .deviceId(widget.getTargetId())
                .widget(widget)
                .value(value).write();

        PinType pinType = widget.getPinType();
        WidgetType widgetType = widget.getType();

        if (widgetType.isDigitalPWMAsAnalogSupported()
                && (pinType == PinType.DIGITAL) && widget.isPwmMode()) {

            if (widget instanceof Button) {
                Button btn = (Button) widget;
                float high = btn.getHigh();
                float low = btn.getLow();
                // A button stays DIGITAL only when both levels are 0 or 1. For example, high=1 and
                // low=0 keeps DIGITAL, but high=255 and low=0 switches to ANALOG.
                if (!((high == 0 || high == 1) && (low == 0 || low == 1))) {
                    builder.pinType(PinType.ANALOG);
                }
            } else if (widget instanceof StyledButton) {
                StyledButton btn = (StyledButton) widget;
                float high = btn.getHigh();
                float low = btn.getLow();
                if (!((high == 0 || high == 1) && (low == 0 || low == 1))) {
                    builder.pinType(PinType.ANALOG);
                }
            } else {
                // Any other widget in PWM mode switches to ANALOG with no level check.
                builder.pinType(PinType.ANALOG);
            }

        } else if (widgetType.isAnalogAsDigitalSupported() && pinType == PinType.ANALOG) {
            builder.pinType(PinType.DIGITAL);
        }

        // The built string replaces this action's body, so a recycled instance keeps no old body.
        setBody(builder.build());
    }

    public WriteValueAction(MultiPinWidget widget, int projectId) {
        super(Action.HARDWARE, projectId, widget.getTargetId());
        widgetType = widget.getType();
        widgetId = widget.getId();
        pinIndex = widget.getPinIndex(0);
        pinType = widget.getPinType(0);

        setBody(widget, projectId);
    }

    public WriteValueAction(MultiPinWidget widget, int position, int projectId) {
        super(Action.HARDWARE, projectId, widget.getTargetId());
        value = widget.getValue(position);
        widgetType = widget.getType();
        widgetId = widget.getId();
        pinIndex = widget.getPinIndex(position);
        pinType = widget.getPinType(position);

        setBody(widget, position, projectId);
    }

    /**
     * Same overrides as the single-pin version, but applied to the pin at position and with no
     * button level check.
     */
    private void setBody(MultiPinWidget widget, int position, int projectId) {
        ActionBodyBuilder builder = ActionBodyBuilder.obtain();
        builder.projectId(projectId)
                .deviceId(widget.getTargetId())
                .widget(widget, position)
                .write();

        PinType pinType = widget.getPinType(position);
        WidgetType widgetType = widget.getType();
        if (widgetType.isDigitalPWMAsAnalogSupported()
                && pinType == PinType.DIGITAL && widget.isPwmMode(position)) {

            builder.pinType(PinType.ANALOG);
        } else if (widgetType.isAnalogAsDigitalSupported() && pinType == PinType.ANALOG) {
            builder.pinType(PinType.DIGITAL);
        }

        setBody(builder.build());
    }

    public WriteValueAction(int projectId, int targetId, Widget widget, SplitPin pin) {
        super(Action.HARDWARE, projectId, targetId);
        value = pin.getValue();
        widgetType = widget.getType();
        widgetId = widget.getId();
        pinIndex = pin.getPinIndex();
        pinType = pin.getPinType();

        setBody(projectId, targetId, widgetType, pin, value);
    }

    private void setBody(MultiPinWidget widget, int projectId) {
        // all pin values joined with '\0'
        StringBuilder vals = new StringBuilder();
        for (int i = 0; i < widget.getPinsCount(); i++) {
            if (i > 0) vals.append((char) 0);
            vals.append(widget.getValue(i));
        }
        value = vals.toString();

        ActionBodyBuilder builder = ActionBodyBuilder.obtain();
        builder.projectId(projectId)
                .deviceId(widget.getTargetId())
                .widget(widget, 0)
                .value(value).write();

        PinType pinType = widget.getPinType(0);
        WidgetType widgetType = widget.getType();

        if (widgetType.isAnalogAsDigitalSupported() && pinType == PinType.ANALOG) {
            builder.pinType(PinType.DIGITAL);
        }

        setBody(builder.build());
    }

    /**
     * Reads the pinType field, not the pin argument. Every caller assigns that field from the same
     * pin first.
     */
    private void setBody(int projectId, int targetId, WidgetType widgetType,
                         SplitPin pin, String value) {
        ActionBodyBuilder builder = ActionBodyBuilder.obtain();
        builder.projectId(projectId).deviceId(targetId)
                .pin(pin).value(value)
                .write();

        // Here the override is passed as the enum's code value rather than the enum itself.
        if (widgetType.isAnalogAsDigitalSupported() && pinType == PinType.ANALOG) {
            builder.pinType(PinType.DIGITAL.code);
        }

        setBody(builder.build());
    }

    /**
     * Runs the superclass release before pooling. After this the caller must drop its reference,
     * because the next obtain may refill this same object.
     */
    @Override
    public void release() {
        super.release();
        queue.offer(this);
    }

    //---------------------------------------------------------------------------------------------
    // Parcelable
    //---------------------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads must follow writeToParcel's order exactly: widgetId, widgetType, immediate, pinIndex,
     * pinType, value.
     */
    protected WriteValueAction(Parcel in) {
        super(in);
        widgetId = in.readInt();
        int widgetTypeOrd = in.readInt();
        // -1 stands for null; any other number is an index into values(), so both sides need the
        // same constant order.
        widgetType = widgetTypeOrd == -1 ? null : WidgetType.values()[widgetTypeOrd];
        immediate = in.readByte() != 0;
        pinIndex = in.readInt();
        int pinTypeOrd = in.readInt();
        pinType = pinTypeOrd == -1 ? null : PinType.values()[pinTypeOrd];
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(widgetId);
        // Enums are stored by ordinal, with -1 meaning null, and the constructor above decodes
        // them the same way.
        dest.writeInt(widgetType == null ? -1 : widgetType.ordinal());
        dest.writeByte(immediate ? (byte) 1 : 0);
        dest.writeInt(pinIndex);
        dest.writeInt(pinType == null ? -1 : pinType.ordinal());
        dest.writeString(value);
    }

    //---------------------------------------------------------------------------------------------
    // Property
    //---------------------------------------------------------------------------------------------

    public String getValue() {
        return value;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    public boolean isImmediate() {
        return immediate;
    }

    /**
     * Any obtain call on a recycled instance resets this to false, so set it after obtaining.
     */
    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }
}
