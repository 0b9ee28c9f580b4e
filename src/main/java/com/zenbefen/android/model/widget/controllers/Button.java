/*
 * Models a button on one pin whose value switches between a low and a high float, with optional on
 * and off labels, a push-mode flag and a font size. setProperty handles MIN, MAX and the two
 * labels itself before passing other properties to the parent. isChanged compares every field with
 * its initial value, and isButtonHigh tests the current value against high.
 */
package com.zenbefen.android.model.widget.controllers;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import app.util.SafeParser;

import com.google.gson.annotations.SerializedName;

public final class Button extends ColorOnePinWidget {

    public static final int DEFAULT_WIDTH = 2;

    private String onLabel;
    private String offLabel;

    /**
     * Stored in JSON under min and max, the same names as the MIN and MAX properties.
     */
    @SerializedName("min")
    private float low = 0;
    @SerializedName("max")
    private float high = 1;

    private boolean pushMode = true;

    private FontSize fontSize = FontSize.MEDIUM;

    public Button() {
        super(WidgetType.BUTTON);
    }

    /**
     * Only a value equal to high counts as high; any other value, including one between low and
     * high, does not. Example: with low 0 and high 1, value "1" gives true and "0.5" gives false.
     */
    public static boolean isButtonHigh(Button button) {
        // Unparseable text falls back to low.
        return Float.compare(SafeParser.parseFloatOrDefault(button.getValue(), button.getLow()), button.getHigh()) == 0;
    }

    @Override
    public void clear() {
        super.clear();
        // String.valueOf on a float gives text such as 0.0, which isButtonHigh parses back to low.
        setValue(String.valueOf(this.low));
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);
        if (w instanceof Button) {
            Button that = (Button) w;
            this.pushMode = that.pushMode;
            this.onLabel = that.onLabel;
            this.offLabel = that.offLabel;
            this.low = that.low;
            this.high = that.high;
            this.fontSize = that.fontSize;
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public String getOffLabel() {
        return offLabel;
    }

    public String getOnLabel() {
        return onLabel;
    }

    /**
     * Every field is compared with its initializer value, so editing any one of them, even just a
     * label, marks the button changed.
     */
    @Override
    public boolean isChanged(Project project) {
        if (!pushMode) {
            return true;
        }
        if (fontSize != FontSize.MEDIUM) {
            return true;
        }

        if (!TextUtils.isEmpty(onLabel)
                || !TextUtils.isEmpty(offLabel)
                || Float.compare(high, 1) != 0
                || Float.compare(low, 0) != 0
                ) {
            return true;
        }
        return super.isChanged(project);
    }

    public boolean isPushMode() {
        return pushMode;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case MIN:
                // Unparseable text resets the bound to 0 or 1 instead of keeping the current
                // value.
                low = SafeParser.parseFloatOrDefault(value, 0);
                return true;
            case MAX:
                high = SafeParser.parseFloatOrDefault(value, 1);
                return true;
            case ON_LABEL:
                onLabel = value;
                return true;
            case OFF_LABEL:
                offLabel = value;
                return true;
            // Every other property, including LABEL and COLOR, goes to the parent chain.
            default:
                return super.setProperty(property, value);
        }
    }


    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public void setOffLabel(String offLabel) {
        this.offLabel = offLabel;
    }

    public void setOnLabel(String onLabel) {
        this.onLabel = onLabel;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }
}
