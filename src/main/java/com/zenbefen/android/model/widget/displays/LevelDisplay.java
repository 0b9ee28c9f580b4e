/*
 * Holds the settings of a level bar bound to one pin with a color range, adding a polling
 * interval, an axis-flip flag and a show-value flag. The package-private constructor lets
 * VerticalLevelDisplay reuse all of this under a different WidgetType. isChanged compares each
 * added field with its initializer default before asking the superclass.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

public class LevelDisplay extends ColorRangedOnePinWidget implements FrequencyWidget {

    private int frequency = 1000;

    private transient long lastRequestTS;
    private boolean isAxisFlipOn = false;
    private boolean showValueOn = true;

    public LevelDisplay() {
        this(WidgetType.LEVEL_DISPLAY);
    }

    /**
     * Package-private, so only classes in this package, such as VerticalLevelDisplay, can pass
     * their own widget type.
     */
    LevelDisplay(WidgetType widgetType) {
        super(widgetType);
    }

    /**
     * Copies frequency and the axis flag from another LevelDisplay, including a
     * VerticalLevelDisplay, since that class passes the instanceof check.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof LevelDisplay) {
            LevelDisplay levelDisplay = (LevelDisplay) widget;
            this.frequency = levelDisplay.frequency;
            this.isAxisFlipOn = levelDisplay.isAxisFlipOn;
        }
    }

    /**
     * The defaults checked here, 1000, false and true, are the field initializers, so changing
     * either side means changing both.
     */
    @Override
    public boolean isChanged(Project project) {
        if (frequency != 1000) {
            return true;
        }
        if (isAxisFlipOn) {
            return true;
        }
        if (!showValueOn) {
            return true;
        }

        return super.isChanged(project);
    }

    public boolean isAxisFlipOn() {
        return isAxisFlipOn;
    }

    public void setAxisFlipOn(boolean axisFlipOn) {
        this.isAxisFlipOn = axisFlipOn;
    }

    public boolean isShowValueOn() {
        return showValueOn;
    }

    public void setShowValueOn(boolean showValueOn) {
        this.showValueOn = showValueOn;
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setFrequency(int value) {
        this.frequency = value;
    }

    @Override
    public long getLastRequestTS() {
        return lastRequestTS;
    }

    @Override
    public void setLastRequestTS(long time) {
        this.lastRequestTS = time;
    }
}
