/*
 * Adds a theme-aware color to a widget without pins, held in a Color object plus a flag that says
 * whether it is the theme default. A theme change is passed to ThemeColorUpdater, and a positive
 * answer queues one color-change server action carrying the widget id and its new color.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.SetWidgetPropertyAction;
import com.zenbefen.android.themes.AppTheme;

import java.util.List;

public class ColorNoPinWidget extends NoPinWidget implements ColorWidget {

  private Color color;
  private boolean isDefaultColor;

  public ColorNoPinWidget(WidgetType type) {
    super(type);
    this.color = new Color();
    this.isDefaultColor = true;

    setDefaultColor(true);
  }

  @Override
  public boolean changeTheme(AppTheme oldTheme, AppTheme newTheme, boolean force,
                             List<ServerAction> actions, int startId) {
    // Nothing is appended to actions when the updater reports no change, so a false result means
    // the list is untouched.
    if (ThemeColorUpdater.changeWidgetColorForTheme(this, oldTheme, newTheme, force)) {
      actions.add(SetWidgetPropertyAction.newColorChangeAction(startId, getId(), getColor()));
      return true;
    }

    return false;
  }

  @Override
  public void copy(Widget src) {
    super.copy(src);
    // A source that is not a ColorWidget keeps this widget's own color and flag.
    if (src instanceof ColorWidget) {
      ColorWidget widget = (ColorWidget) src;
      color.set(widget.getColor());
      isDefaultColor = widget.isDefaultColor();
    }
  }

  @Override
  public int getColor() {
    return color.getInt();
  }

  @Override
  public void setColor(int color) {
    this.color.set(color);
  }

  @Override
  public boolean checkAndFixTheme(AppTheme theme) {
    // Never reports a fix, whatever the theme.
    return false;
  }

  @Override
  public void initTheme(AppTheme theme) {
    // Sets the type's default color from the theme without touching the default flag.
    setColor(theme.getDefaultColor(getType()));
  }

  @Override
  public boolean isDefaultColor() {
    return isDefaultColor;
  }

  @Override
  public void setDefaultColor(boolean defaultColor) {
    isDefaultColor = defaultColor;
  }
}
