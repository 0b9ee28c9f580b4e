package com.zenbefen.android.model.widget;

/**
 * Widget with a single int color that either follows the theme or is set explicitly.
 */
public interface ColorWidget extends ThemableWidget {

  int getColor();

  void setColor(int color);

  /**
   * Returns true if the widget has default color (theme based).
   *
   * @return isDefaultColor
   */
  boolean isDefaultColor();

  /**
   * Sets if the widget has default color (theme based).
   *
   * @param defaultColor are the values default or not
   */
  void setDefaultColor(boolean defaultColor);
}
