package app.widget.mapping;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.boards.HardwareModelsManager;

import app.util.PinRangeMapper;

/**
 * Maps the input of a multi-axis control (joystick axes, RGB channels) onto the pins it writes.
 * Each axis has an {@link AxisMapping.AxisCalculator} that places an input value in the pin's
 * min..max range; with range mapping that value is then mapped back onto the hardware range.
 */
public abstract class JoystickMapperBase {

    private final AxisMapping[] axes;

    protected JoystickMapperBase(int axisCount) {
        axes = new AxisMapping[axisCount];
        for (int i = 0; i < axisCount; i++) {
            axes[i] = new AxisMapping();
        }
    }

    protected void setCalculator(int axis, AxisMapping.AxisCalculator calculator) {
        axes[axis].calculator = calculator;
    }

    /**
     * Binds an axis to a pin of the device (or group) targetId, with the input range
     * inputMin..inputMax the control produces on that axis.
     */
    protected void setRange(Project project, int axis, int targetId, SplitPin pin, int inputMin, int inputMax) {
        AxisMapping mapping = axes[axis];
        mapping.pin = pin;
        mapping.model = project == null ? null
                : HardwareModelsManager.getInstance().getModelByTargetId(project, targetId);
    }

    /** The input value placed in the pin's min..max range by the axis calculator. */
    protected float toPixel(int axis, int value) {
        return axes[axis].toPinRange(value);
    }

    /**
     * For a range-mapped pin: the value in the pin's range ({@link #toPixel}) mapped back onto the
     * hardware's range (analog, PWM or the virtual -9999..9999), which is what the device gets.
     */
    protected float fromPixel(int axis, int value) {
        AxisMapping mapping = axes[axis];
        float pinValue = mapping.toPinRange(value);
        if (mapping.pin == null) {
            return pinValue;
        }
        return PinRangeMapper.reverseMapFloat(mapping.model, mapping.pin, pinValue);
    }

    /** Same as {@link #setRange}, under the name the colour mapper uses. */
    protected void setupPin(Project project, int axis, int targetId, SplitPin pin, int inputMin, int inputMax) {
        setRange(project, axis, targetId, pin, inputMin, inputMax);
    }

    /** Same as {@link #toPixel}: the channel scaled up to the pin's range. */
    protected float scaleUp(int axis, int value) {
        return toPixel(axis, value);
    }

    /** Same as {@link #fromPixel}: the channel in the pin's range, scaled down to the hardware's. */
    protected float scaleDown(int axis, int value) {
        return fromPixel(axis, value);
    }
}
