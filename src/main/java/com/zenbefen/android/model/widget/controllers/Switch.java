/*
 * Models an on/off switch widget on one pin with three colors (handle, on background, off
 * background) and a low/high value pair. initTheme sets the colors from the theme. changeTheme and
 * checkAndFixTheme do nothing and return false, so theme changes leave the colors as they are.
 * isHigh treats the switch as on when its value equals high, and isChanged reports true for any
 * range other than 0 to 1.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

import app.util.SafeParser;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Switch extends OnePinWidget implements ThemableWidget {

    /**
     * All three start as fresh Color objects and get their real values from initTheme.
     */
    private Color offBackgroundColor = new Color();
    private Color onBackgroundColor = new Color();

    private Color handleColor = new Color();

    /**
     * Gson writes low and high as min and max.
     */
    @SerializedName("min")
    private float low = 0;
    @SerializedName("max")
    private float high = 1;

    public Switch() {
        super(WidgetType.SWITCH);
    }

    /**
     * Switch-only fields are copied only from another Switch, and the colors are written into this
     * widget's own Color objects.
     */
    @Override
    public void copy(Widget w) {
        super.copy(w);
        if (w instanceof Switch) {
            Switch that = (Switch) w;
            this.low = that.low;
            this.high = that.high;
            this.handleColor.set(that.handleColor);
            this.onBackgroundColor.set(that.onBackgroundColor);
            this.offBackgroundColor.set(that.offBackgroundColor);
        }
    }

    public int getHandleColor() {
        return handleColor.getInt();
    }

    public int getOffBackgroundColor() {
        return offBackgroundColor.getInt();
    }

    public int getOnBackgroundColor() {
        return onBackgroundColor.getInt();
    }

    @Override
    public void initTheme(AppTheme theme) {
        handleColor.set(theme.getDefaultColor(WidgetType.SWITCH));
        onBackgroundColor.set(theme.getPrimaryColor());
        offBackgroundColor.set(theme.getLightColor());
    }

    @Override
    public boolean isChanged(Project project) {
        // Plain == is exact here because 0 and 1 are represented exactly as floats. Any other
        // range counts as a change without asking the base class.
        if (low == 0 && high == 1) {
            return super.isChanged(project);
        } else {
            return true;
        }
    }

    public boolean isHigh() {
        // Parses the value with low as the default, then compares it to high. With range 0 to 1,
        // value "1" is on and "0" is off.
        return Float.compare(high, SafeParser.parseFloatOrDefault(getValue(), low)) == 0;
    }

    public void setHandleColor(int handleColor) {
        this.handleColor.set(handleColor);
    }

    public void setOffBackgroundColor(int offBackgroundColor) {
        this.offBackgroundColor.set(offBackgroundColor);
    }

    public void setOnBackgroundColor(int onBackgroundColor) {
        this.onBackgroundColor.set(onBackgroundColor);
    }

    @Override
    public boolean checkAndFixTheme(AppTheme theme) {
        return false;
    }

    @Override
    public boolean changeTheme(AppTheme oldTheme, AppTheme newTheme, boolean changeColors, List<ServerAction> actions, int requestId) {
        // Adds no actions and returns false, whatever changeColors says.
        return false;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public void setLow(float low) {
        this.low = low;
    }
}
