/*
 * Keeps a widget of a type the app does not support as a map of raw Gson JsonElement values keyed
 * by field name. setX and setY update both the base position and the map entries "x" and "y";
 * setIndex writes only the map entry "pin". It never matches a pin and drops every incoming
 * hardware value.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.HashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class NotSupportedWidget extends NoPinWidget {

  private int pin;
  private PinType pinType;

  private SplitPin[] pins;

  private transient Pin uiPin;

  private HashMap<String, JsonElement> values;

  public NotSupportedWidget() {
    values = new HashMap<>();
  }

  public void addValue(String key, JsonElement value) {
    values.put(key, value);
  }

  public void setIndex(int index) {
    // Only the map entry changes; the pin field is not written.
    values.put("pin", new JsonPrimitive(Integer.valueOf(index)));
  }

  @Override
  public void setType(WidgetType type) {
    super.setType(type);
  }

  @Override
  public void setX(int x) {
    super.setX(x);
    values.put("x", new JsonPrimitive(Integer.valueOf(x)));
  }

  @Override
  public void setY(int y) {
    super.setY(y);
    values.put("y", new JsonPrimitive(Integer.valueOf(y)));
  }

  public SplitPin[] getPins() {
    return pins;
  }

  public Pin getUiPin() {
    return uiPin;
  }

  @Override
  public boolean isSame(int boardId, PinType pinType, int pinIndex, boolean checkAlternatives) {
    return false;
  }

  /**
   * The empty body discards incoming values, since isSame never lets the widget match.
   */
  @Override
  public void setValue(int hardwareId, PinType pinType, int pinIndex, String value, boolean checkAlternatives) {

  }

  public HashMap<String, JsonElement> getValues() {
    // Hands out the live map, so callers' edits change this widget's stored values.
    return values;
  }
}
