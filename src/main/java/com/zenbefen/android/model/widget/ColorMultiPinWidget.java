/*
 * Gives a multi-pin widget a color that can follow the app theme. The color sits in a Color
 * holder, next to a flag that records whether it is still the theme default. On a theme switch,
 * ThemeColorUpdater decides whether the color changes. Only when it reports a change is a
 * color-change server action queued, carrying the widget id and the new color.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.SetWidgetPropertyAction;
import com.zenbefen.android.themes.AppTheme;

import java.util.List;

public abstract class ColorMultiPinWidget extends MultiPinWidget implements ColorWidget {

  private Color color;
  private boolean isDefaultColor;

  public ColorMultiPinWidget(WidgetType type, int pinsCount) {
    super(type, pinsCount);
    this.color = new Color();
    this.isDefaultColor = true;

    setDefaultColor(true);
  }

  @Override
  public boolean changeTheme(AppTheme oldTheme, AppTheme newTheme, boolean force,
                             List<ServerAction> actions, int startId) {
    // The caller's startId becomes the queued action's id, and the boolean result tells the caller
    // whether the actions list grew.
    if (ThemeColorUpdater.changeWidgetColorForTheme(this, oldTheme, newTheme, force)) {
      actions.add(SetWidgetPropertyAction.newColorChangeAction(startId, getId(), getColor()));
      return true;
    }

    return false;
  }

  @Override
  public void copy(Widget src) {
    super.copy(src);
    // Color and flag are taken over only from a source that is itself a ColorWidget; any other
    // source leaves the color as it was after super.copy.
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
    return false;
  }

  @Override
  public void initTheme(AppTheme theme) {
    // Loads the theme's default for this widget type but leaves isDefaultColor as it is.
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
