/*
 * Keeps a fixed-size array of SplitPin entries for a widget bound to several pins on one target
 * board. Incoming hardware messages are split, and their parts go to matching pins in array order.
 * Whether a digital pin in PWM mode may answer an analog query, or an analog pin a digital one,
 * depends on WidgetType flags. A change of target hardware model resets every assigned non-virtual
 * pin and rescales ranges still at the old model's defaults. pinsCount is fixed by the constructor
 * and is not serialized; checkAndFix rebuilds the array whenever its length differs from it.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;

import java.util.Arrays;

public abstract class MultiPinWidget extends TargetWidget {

  private SplitPin[] pins;

  /**
   * Transient, so only the array is serialized; checkAndFix compares the loaded array's length
   * against this count.
   */
  private transient int pinsCount;

  public MultiPinWidget(WidgetType type, int pinsCount) {
    super(type);
    this.pinsCount = pinsCount;

    pins = new SplitPin[pinsCount];
    for (int i = 0; i < pinsCount; i++) {
      pins[i] = new SplitPin();
    }
  }

  //used for check that loaded pins count is ok
  @Override
  public boolean checkAndFix() {
    // An array of the wrong length is replaced by fresh empty SplitPins, discarding everything
    // loaded. The method returns false in both cases.
    if (pins.length != pinsCount) {
      pins = new SplitPin[pinsCount];
      for (int i = 0; i < pinsCount; i++) {
        pins[i] = new SplitPin();
      }
    }
    return false;
  }

  @Override
  public void clear() {
    for (SplitPin pin : pins) {
      pin.setValue(null);
    }
  }

  @Override
  public boolean isActive() {
    // The widget is active as soon as one pin has both a type and a non-negative index.
    for (int i = 0; i < getPinsCount(); i++) {
      if (isPinNotEmpty(i)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isSame(int boardId, PinType pinType, int pinIndex, boolean checkAlternatives) {
    // Transparent pins and any other board id never match, before any pin is examined.
    if (isPinTransparent()) {
      return false;
    }
    if (getTargetId() != boardId) {
      return false;
    }

    int multiPinCount = getPinsCount();
    for (int i = 0; i < multiPinCount; i++) {
      if (pinType == getPinType(i) && pinIndex == getPinIndex(i)) {
        return true;
      }

      // An ANALOG query can match a DIGITAL pin with the same index in PWM mode when the type
      // supports PWM-as-analog. Because of the else, the DIGITAL-to-ANALOG rule is tried only when
      // that first condition is false.
      if (checkAlternatives) {
        WidgetType widgetType = getType();
        if (widgetType.isDigitalPWMAsAnalogSupported() && pinType == PinType.ANALOG) {
          if (PinType.DIGITAL == getPinType(i) && pinIndex == getPinIndex(i) && isPwmMode(i)) {
            return true;
          }
        } else if (widgetType.isAnalogAsDigitalSupported() && pinType == PinType.DIGITAL) {
          if (PinType.ANALOG == getPinType(i) && pinIndex == getPinIndex(i)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public void setValue(int hardwareId, PinType pinType, int pinIndex, String value, boolean checkAlternatives) {
    // Parts of the split message are handed out one per matching pin, in pin order. For example,
    // three pins all on the queried pin with a two-part message: pins 0 and 1 take the parts, the
    // loop stops, and pin 2 keeps its old value. hardwareId is not consulted.
    int valueIndex = 0;
    int multiPinCount = getPinsCount();
    String[] values = HardwareMessage.split(value);

    for (int i = 0; i < multiPinCount; i++) {
      if (pinType == getPinType(i) && pinIndex == getPinIndex(i)) {
        setValue(i, values[valueIndex]);
        valueIndex++;
        if (valueIndex >= values.length) {
          break;
        }
        // A pin already matched directly skips the alternative checks, so it cannot consume a
        // second part.
        continue;
      }

      if (checkAlternatives) {
        WidgetType widgetType = getType();
        if (widgetType.isDigitalPWMAsAnalogSupported() && pinType == PinType.ANALOG) {
          if (PinType.DIGITAL == getPinType(i) && pinIndex == getPinIndex(i) && isPwmMode(i)) {
            setValue(i, values[valueIndex]);
            valueIndex++;
            if (valueIndex >= values.length) {
              break;
            }
          }
        } else if (widgetType.isAnalogAsDigitalSupported() && pinType == PinType.DIGITAL) {
          if (PinType.ANALOG == getPinType(i) && pinIndex == getPinIndex(i)) {
            setValue(i, values[valueIndex]);
            valueIndex++;
            if (valueIndex >= values.length) {
              break;
            }
          }
        }
      }
    }
  }

  @Override
  public boolean onTargetModelChanged(HardwareModel oldTargetModel, HardwareModel newTargetModel) {
    boolean changed = false;

    WidgetType type = getType();

    // Defaults for both models are read once so each pin's range can be compared with the old
    // defaults inside the loop.
    int currMin = type.getDefaultMinValue(newTargetModel);
    int currMax = type.getDefaultMaxValue(newTargetModel);

    int prevMin = type.getDefaultMinValue(oldTargetModel);
    int prevMax = type.getDefaultMaxValue(oldTargetModel);

    for (SplitPin pin : pins) {
      if (pin.getPinType() != null) {
        if (pin.getPinType() != PinType.VIRTUAL) {
          // Assigned physical pins are reset because the new board may lack them; virtual pins
          // keep their assignment.
          if (pin.getPinIndex() >= 0) { //if pin assigned, then reset
            pin.reset();
            changed = true;
          }
        }
      }

      // A range equal to the old defaults counts as untouched and moves to the new defaults, and
      // its value is cleared. For example, with old defaults 0..255 and new 0..1023, a pin at
      // 0..255 becomes 0..1023, while a custom 10..200 stays.
      if (Float.compare(pin.getMin(), prevMin) == 0
          && Float.compare(pin.getMax(), prevMax) == 0) {
        pin.setMin(currMin);
        pin.setMax(currMax);

        pin.setValue(null);
        changed = true;
      }
    }

    return changed;
  }

  @Override
  public void copy(Widget src) {
    super.copy(src);
    if (src instanceof MultiPinWidget) {
      MultiPinWidget multiPinWidget = (MultiPinWidget) src;

      //trying to copy
      int srcPinsCount = multiPinWidget.getPinsCount();
      // Range, mapping flag and label are copied per pin only when both widgets have the same pin
      // count. Pin assignments and values are never copied.
      if (srcPinsCount == getPinsCount()) {
        for (int i = 0; i < srcPinsCount; i++) {
          SplitPin splitPin = multiPinWidget.pins[i];

          pins[i].setMax(splitPin.getMax());
          pins[i].setMin(splitPin.getMin());
          pins[i].setRangeMappingOn(splitPin.isRangeMappingOn());
          pins[i].setLabel(splitPin.getLabel());
        }
      }
    }
  }

  @Override
  public String toString() {
    return super.toString() + "\n"
        + "MultiPinWidget{"
        + "pins=" + Arrays.toString(pins)
        + ", pinsCount=" + pinsCount
        + '}';
  }

  @Override
  public void initTargetModel(HardwareModel targetModel) {
    WidgetType type = getType();
    // Every pin gets the model's default range, overwriting any custom one.
    int defaultMin = type.getDefaultMinValue(targetModel);
    int defaultMax = type.getDefaultMaxValue(targetModel);

    for (SplitPin pin : pins) {
      pin.setMin(defaultMin);
      pin.setMax(defaultMax);
    }
  }

  public SplitPin getPin(int i) {
    // Returns the array element itself, so changes through it affect this widget; an index outside
    // 0..pinsCount-1 throws.
    return pins[i];
  }

  public void setPin(int i, Pin pin) {
    // Assignment is delegated to SplitPin.setUiPin.
    this.pins[i].setUiPin(pin);
  }

  public int getPinIndex(int i) {
    return pins[i].getPinIndex();
  }

  public PinType getPinType(int i) {
    return pins[i].getPinType();
  }

  public String getValue(int i) {
    return pins[i].getValue();
  }

  public float getPinMin(int i) {
    return pins[i].getMin();
  }

  public float getPinMax(int i) {
    return pins[i].getMax();
  }

  public boolean isRangeMappingOn(int i) {
    return pins[i].isRangeMappingOn();
  }

  public void setValue(int i, String value) {
    pins[i].setValue(value);
  }

  public void setPinMin(int i, float min) {
    this.pins[i].setMin(min);
  }

  public void setPinMax(int i, float max) {
    this.pins[i].setMax(max);
  }

  public void setRangeMappingOn(int i, boolean rangeMappingOn) {
    pins[i].setRangeMappingOn(rangeMappingOn);
  }

  public boolean isPinEmpty(int i) {
    // Empty if either the index is negative or the type is missing; isPinNotEmpty below is its
    // exact negation.
    return pins[i].getPinIndex() < 0 || pins[i].getPinType() == null;
  }

  public boolean isPinNotEmpty(int i) {
    return pins[i].getPinIndex() >= 0 && pins[i].getPinType() != null;
  }

  public boolean isPwmMode(int i) {
    return pins[i].isPwmMode();
  }

  public boolean isAtLeastOnePinNotEmpty() {
    for (SplitPin pin : pins) {
      // Uses SplitPin.isNotEmpty rather than the index-and-type test of isPinNotEmpty.
      if (SplitPin.isNotEmpty(pin)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isChanged(Project project) {
    int min, max;
    // With a known model, a pin counts as changed when it is assigned or its range differs from
    // the board limits: PWM limits for the CONTROLLERS group, Ar limits otherwise. Without a
    // model, only assignment counts. If no pin differs, the superclass decides.
    HardwareModel hardwareModel = HardwareModelsManager.getInstance().getModelByTargetId(project, getTargetId());
    if (hardwareModel != null) {
      if (getType().getWidgetGroup() == WidgetGroup.CONTROLLERS) {
        min = hardwareModel.getPwmMin();
        max = hardwareModel.getPwmMax();
      } else {
        min = hardwareModel.getArMin();
        max = hardwareModel.getArMax();
      }

      for (int i = 0; i < getPinsCount(); i++) {
        SplitPin pin = getPin(i);
        if (SplitPin.isNotEmpty(pin)) {
          return true;
        }
        if (Float.compare(pin.getMin(), min) != 0 || Float.compare(pin.getMax(), max) != 0) {
          return true;
        }
      }
    } else {
      for (SplitPin pin : pins) {
        if (SplitPin.isNotEmpty(pin)) {
          return true;
        }
      }
    }
    return super.isChanged(project);
  }

  protected SplitPin[] getPins() {
    // Exposes the backing array itself to subclasses, not a copy.
    return pins;
  }

  public int getPinsCount() {
    return pinsCount;
  }

  /**
   * Returns true if single pin is split into different parts
   *
   * @return If it's on same pin or not
   */
  public abstract boolean isSplit();
}
