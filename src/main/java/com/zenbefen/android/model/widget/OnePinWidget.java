/*
 * Models a widget bound to one pin of its target board. The pin is stored as index, type and PWM
 * flag, plus the last value received. The index is serialized as "pin" and is -1 when no pin is
 * assigned. A pin counts as assigned only with a non-negative index and a non-null type, which
 * drives isActive and isChanged. reset clears assignment and value together, and a target model
 * change triggers it for any assigned non-virtual pin.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

import com.google.gson.annotations.SerializedName;

public abstract class OnePinWidget extends TargetWidget {

  @SerializedName("pin")
  private int pinIndex = -1;

  private PinType pinType;

  private boolean pwmMode;

  private String value;

  public OnePinWidget(WidgetType type) {
    super(type);
  }

  protected OnePinWidget() {
    super();
  }

  @Override
  public boolean isActive() {
    return isPinNotEmpty();
  }

  @Override
  public boolean isChanged(Project project) {
    if (isPinNotEmpty()) {
      return true;
    }
    return super.isChanged(project);
  }

  @Override
  public boolean isSame(int boardId, PinType pinType, int pinIndex, boolean checkAlternatives) {
    if (isPinTransparent()) {
      return false;
    }
    if (getTargetId() != boardId) {
      return false;
    }

    // A direct match needs both the same type and the same index.
    if (this.pinType == pinType && this.pinIndex == pinIndex) {
      return true;
    }
    if (checkAlternatives) {
      WidgetType widgetType = getType();
      // An ANALOG query is accepted for a DIGITAL pin in PWM mode when the type allows it. The
      // else branch tries DIGITAL-as-ANALOG only when that first condition is false.
      if (widgetType.isDigitalPWMAsAnalogSupported() && pinType == PinType.ANALOG) {
        if (this.pinType == PinType.DIGITAL && this.pinIndex == pinIndex && pwmMode) {
          return true;
        }
      } else if (widgetType.isAnalogAsDigitalSupported() && pinType == PinType.DIGITAL) {
        if (this.pinType == PinType.ANALOG && this.pinIndex == pinIndex) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void setValue(int hardwareId, PinType pinType, int pinIndex, String value,
                       boolean checkAlternatives) {
    // Stores the value without checking board, type or index; matching is left to isSame.
    this.value = value;
  }

  @Override
  public String toString() {
    return super.toString() + "\n"
        + "OnePinWidget{" +
        " pinType=" + pinType +
        ", pinIndex=" + pinIndex +
        '}';
  }

  @Override
  public boolean onTargetModelChanged(HardwareModel oldTargetModel, HardwareModel newTargetModel) {
    if (pinType != null) {
      if (pinType != PinType.VIRTUAL) {
        // Virtual pins and unassigned pins survive a board change untouched, and false is
        // returned.
        if (pinIndex >= 0) { //currently used pin dropped
          reset();
          return true;
        }
      }
    }
    return false;
  }

  public void reset() {
    pinIndex = -1;
    pinType = null;
    pwmMode = false;
    // Calling clear also drops the stored value, through the overridable method.
    clear();
  }

  public void setPin(int pinIndex, PinType pinType, boolean pwmMode) {
    this.pinIndex = pinIndex;
    this.pinType = pinType;
    this.pwmMode = pwmMode;
  }

  public void setPin(Pin pin) {
    // A Pin that Pin.isNotEmptyPin rejects unassigns the widget exactly as reset does, clearing
    // the value as well.
    if (Pin.isNotEmptyPin(pin)) {
      this.pinIndex = pin.getIndex();
      this.pinType = pin.getType();
      this.pwmMode = pin.isPWM();
    } else {
      reset();
    }
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public void clear() {
    this.value = null;
  }

  public int getPinIndex() {
    return pinIndex;
  }

  public PinType getPinType() {
    return pinType;
  }

  public String getValue() {
    return value;
  }

  @Override
  public void initTargetModel(HardwareModel targetModel) {

  }

  public boolean isPinEmpty() {
    return pinIndex < 0 || pinType == null;
  }

  public boolean isPinNotEmpty() {
    return pinIndex >= 0 && pinType != null;
  }

  public boolean isPwmMode() {
    return pwmMode;
  }

}
