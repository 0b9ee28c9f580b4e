package app.widget.mapping;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.boards.HardwareModel;

/**
 * One axis of a {@link JoystickMapperBase}: the pin it writes, its hardware model and the calculator
 * that turns an input value into a value in the pin's min..max range.
 */
public final class AxisMapping {

    /** Turns an input value (a handle movement, a colour channel) into a value in min..max. */
    public interface AxisCalculator {
        float calculate(int value, float min, float max);
    }

    AxisCalculator calculator;
    SplitPin pin;
    HardwareModel model;

    /**
     * The input value in the pin's range. Without a pin or a calculator the value passes through.
     */
    float toPinRange(int value) {
        if (pin == null || calculator == null) {
            return value;
        }
        return calculator.calculate(value, pin.getMin(), pin.getMax());
    }
}
