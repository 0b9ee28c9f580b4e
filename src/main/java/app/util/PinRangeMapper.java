/*
 * Converts raw pin readings between the hardware's native range and the min/max configured on a
 * pin or widget, and formats the results for display. Public entry points return the input
 * unchanged when mapping does not apply. Otherwise a shared ...ByType method picks the input
 * range: the board's analog range for analog pins, its PWM range for pins in PWM mode, a fixed
 * -9999..9999 span for virtual pins, and no mapping for anything else. The float, int and long
 * variants share one linear formula and differ only in how the result is truncated. The reverse
 * methods take a value in the user range back to the hardware range.
 */
package app.util;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;

import java.text.DecimalFormat;

public abstract class PinRangeMapper {

    /**
     * Straight-line map of x from [inMin, inMax] to [outMin, outMax]. Values outside the input
     * range extrapolate; nothing is clamped. An empty input range returns outMin, which avoids
     * dividing by zero. Example: x=512, input 0..1024, output 0..100 gives 512*100/1024+0 = 50.
     */
    private static float linearInterpolateFloat(float x, long inMin, long inMax, float outMin, float outMax) {
        if (inMax == inMin) {
            return outMin;
        }

        return (x - inMin) * (outMax - outMin) / (inMax - inMin) + outMin;
    }

    public static float rangeMapFloat(HardwareModel model, SplitPin pin, float value) {
        // The value passes through unchanged when range mapping is off for the pin, the pin is
        // empty, or no board model is known.
        if (!pin.isRangeMappingOn() || SplitPin.isEmpty(pin) || model == null) {
            return value;
        }
        return rangeMapFloatByType(model, pin.getPinType(), pin.isPwmMode(), value, pin.getMin(), pin.getMax());
    }

    private static float rangeMapFloatByType(HardwareModel model, PinType pinType, boolean isPwmMode, float value, float pinMin, float pinMax) {
        boolean isAnalog = pinType == PinType.ANALOG;

        // Analog takes precedence over PWM: an analog pin in PWM mode still uses the analog range.
        if (isPwmMode || isAnalog) {
            int min;
            int max;

            if (isAnalog) {
                min = model.getArMin();
                max = model.getArMax();
            } else {
                min = model.getPwmMin();
                max = model.getPwmMax();
            }
            return linearInterpolateFloat(value, min, max, pinMin, pinMax);
        }

        if (pinType == PinType.VIRTUAL) {
            // Virtual pins have no board range, so a fixed -9999..9999 input span is used.
            // Example: value 0 with pin range 0..100 gives 9999*100/19998 = 50.
            return linearInterpolateFloat(value, -9999, 9999, pinMin, pinMax);
        }

        // Digital pins outside PWM mode, and every other pin type, are returned unscaled.
        return value;
    }

    public static float rangeMapFloatForWidget(HardwareModel model, RangedOnePinWidget widget, float value) {
        if (!widget.isRangeMappingOn() || widget.isPinEmpty() || model == null) {
            return value;
        }
        return rangeMapFloatByType(model, widget.getPinType(), widget.isPwmMode(), value, widget.getMin(), widget.getMax());
    }

    /**
     * The arithmetic runs in float and is cast back to int, which truncates toward zero: 49.9
     * becomes 49 and -0.5 becomes 0.
     */
    private static int linearInterpolateInt(int x, int inMin, int inMax, float outMin, float outMax) {
        if (inMax == inMin) {
            return (int) outMin;
        }

        return (int) ((x - inMin) * (outMax - outMin) / (inMax - inMin) + outMin);
    }

    public static int rangeMapInt(HardwareModel model, SplitPin pin, int value) {
        if (!pin.isRangeMappingOn() || SplitPin.isEmpty(pin) || model == null) {
            return value;
        }
        return rangeMapIntByType(pin.getPinType(), pin.isPwmMode(), model, value, pin.getMin(), pin.getMax());
    }

    private static int rangeMapIntByType(PinType pinType, boolean isPwmMode, HardwareModel model, int value, float pinMin, float pinMax) {
        boolean isAnalog = pinType == PinType.ANALOG;

        if (isPwmMode || isAnalog) {
            int min;
            int max;

            if (isAnalog) {
                min = model.getArMin();
                max = model.getArMax();
            } else {
                min = model.getPwmMin();
                max = model.getPwmMax();
            }
            return linearInterpolateInt(value, min, max, pinMin, pinMax);
        }

        if (pinType == PinType.VIRTUAL) {
            return linearInterpolateInt(value, -9999, 9999, pinMin, pinMax);
        }

        return value;
    }

    /**
     * Same formula as the int version. The long difference is promoted to float, so the result has
     * float precision before it is truncated to long.
     */
    private static long linearInterpolateLong(long x, long inMin, long inMax, float outMin, float outMax) {
        if (inMax == inMin) {
            return (long) outMin;
        }

        return (long) ((x - inMin) * (outMax - outMin) / (inMax - inMin) + outMin);
    }

    public static long rangeMapLong(HardwareModel model, SplitPin pin, long value) {
        if (!pin.isRangeMappingOn() || SplitPin.isEmpty(pin) || model == null) {
            return value;
        }
        return rangeMapLongByType(pin.getPinType(), pin.isPwmMode(), model, value, pin.getMin(), pin.getMax());
    }

    public static long rangeMapLongForWidget(HardwareModel model, RangedOnePinWidget widget, long value) {
        if (!widget.isRangeMappingOn() || widget.isPinEmpty() || model == null) {
            return value;
        }
        return rangeMapLongByType(widget.getPinType(), widget.isPwmMode(), model, value, widget.getMin(), widget.getMax());
    }

    private static long rangeMapLongByType(PinType pinType, boolean isPwmMode, HardwareModel model, long value, float pinMin, float pinMax) {
        boolean isAnalog = pinType == PinType.ANALOG;

        if (isPwmMode || isAnalog) {
            int min;
            int max;

            if (isAnalog) {
                min = model.getArMin();
                max = model.getArMax();
            } else {
                min = model.getPwmMin();
                max = model.getPwmMax();
            }
            return linearInterpolateLong(value, min, max, pinMin, pinMax);
        }

        if (pinType == PinType.VIRTUAL) {
            return linearInterpolateLong(value, -9999, 9999, pinMin, pinMax);
        }

        return value;
    }

    /**
     * Without a format, the original text is returned with every comma replaced by a period, so
     * "3,5" becomes "3.5". With a format, the numeric mapped value is formatted instead.
     */
    private static String formatFloatValue(float mappedValue, String bodyValue, DecimalFormat decimalFormat) {
        if (decimalFormat == null) {
            if (bodyValue.contains(",")) {
                return bodyValue.replaceAll(",", ".");
            }
            return bodyValue;
        }
        return decimalFormat.format(mappedValue);
    }

    /**
     * Long values are mapped and printed as whole numbers. Float values show the mapped number
     * only when range mapping is on; otherwise the value's original body text is used. Any other
     * value falls back to its toString.
     */
    public static String formatPinValue(HardwareModel model, SplitPin splitePin, Value value, DecimalFormat decimalFormat) {
        if (value.isLong()) {
            long mappedValue = PinRangeMapper.rangeMapLong(model, splitePin, value.getLong());
            if (decimalFormat == null) {
                return String.valueOf(mappedValue);
            }
            return decimalFormat.format(mappedValue);
        }

        if (value.isFloat()) {
            float mappedValue = PinRangeMapper.rangeMapFloat(model, splitePin, value.getFloat());
            boolean isRangeMappingOn = splitePin.isRangeMappingOn();
            return formatFloatValue(mappedValue, isRangeMappingOn ? String.valueOf(mappedValue) : value.getBody(), decimalFormat);
        }

        return value.toString();
    }

    /**
     * Same steps as formatPinValue, but the mapping settings come from the widget instead of a
     * SplitPin.
     */
    public static String formatWidgetValue(HardwareModel model, RangedOnePinWidget widget, Value value, DecimalFormat decimalFormat) {
        if (value.isLong()) {
            long mappedValue = PinRangeMapper.rangeMapLongForWidget(model, widget, value.getLong());
            if (decimalFormat == null) {
                return String.valueOf(mappedValue);
            }
            return decimalFormat.format(mappedValue);
        }

        if (value.isFloat()) {
            float mappedValue = PinRangeMapper.rangeMapFloatForWidget(model, widget, value.getFloat());
            boolean isRangeMappingOn = widget.isRangeMappingOn();
            return formatFloatValue(mappedValue, isRangeMappingOn ? String.valueOf(mappedValue) : value.getBody(), decimalFormat);
        }

        return value.toString();
    }

    /**
     * Inverse of the forward map: x is taken from the user range [inMin, inMax] back to the
     * hardware range [outMin, outMax]. Example: x=50 with user range 0..100 and hardware range
     * 0..1024 gives 50*1024/100 = 512.
     */
    private static float inverseInterpolateFloat(float x, int outMin, int outMax, float inMin, float inMax) {
        if (inMax == inMin) {
            return outMin;
        }

        return (x - inMin) * (outMax - outMin) / (inMax - inMin) + outMin;
    }

    public static float reverseMapFloat(HardwareModel model, SplitPin pin, float value) {
        // Unlike the forward methods, no range-mapping flag is consulted here. Any non-empty pin
        // with a known model is converted.
        if (SplitPin.isEmpty(pin) || model == null) {
            return value;
        }
        return reverseMapFloatByType(pin.getPinType(), pin.isPwmMode(), model, value, pin.getMin(), pin.getMax());
    }

    public static float reverseMapFloatForWidget(HardwareModel model, RangedOnePinWidget widget, float value) {
        if (widget.isPinEmpty() || model == null) {
            return value;
        }
        return reverseMapFloatByType(widget.getPinType(), widget.isPwmMode(), model, value, widget.getMin(), widget.getMax());
    }

    private static float reverseMapFloatByType(PinType pinType, boolean isPwmMode, HardwareModel model, float value, float pinMin, float pinMax) {
        boolean isAnalog = pinType == PinType.ANALOG;

        if (isPwmMode || isAnalog) {
            int min;
            int max;

            if (isAnalog) {
                min = model.getArMin();
                max = model.getArMax();
            } else {
                min = model.getPwmMin();
                max = model.getPwmMax();
            }
            return inverseInterpolateFloat(value, min, max, pinMin, pinMax);
        }

        if (pinType == PinType.VIRTUAL) {
            return inverseInterpolateFloat(value, -9999, 9999, pinMin, pinMax);
        }

        return value;
    }

}
