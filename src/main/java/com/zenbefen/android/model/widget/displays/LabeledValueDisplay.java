/*
 * Holds the settings of a one-pin, color-ranged display that shows a value with a label, adding a
 * polling interval, font size, text alignment and value format string. copy and isChanged cover
 * all four of these settings, and setProperty accepts VALUE_FORMATTING before falling back to the
 * superclass. The transient lastRequestTS and frequency together implement FrequencyWidget.
 */
package com.zenbefen.android.model.widget.displays;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

public final class LabeledValueDisplay extends ColorRangedOnePinWidget implements FrequencyWidget {

    private int frequency;
    /**
     * Transient, so Java serialization skips it, and copy does not carry it over.
     */
    private transient long lastRequestTS;
    private FontSize fontSize;
    private TextAlignment textAlignment;
    private String valueFormatting;

    /**
     * valueFormatting stays null here; isChanged treats null and "" alike as unset.
     */
    public LabeledValueDisplay() {
        super(WidgetType.LABELED_VALUE_DISPLAY);
        this.frequency = 1000;
        this.fontSize = FontSize.MEDIUM;
        this.textAlignment = TextAlignment.LEFT;
    }

    /**
     * Copies every setting this class adds except the transient lastRequestTS, then relies on
     * super.copy for the inherited fields.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof LabeledValueDisplay) {
            LabeledValueDisplay display = (LabeledValueDisplay) widget;
            this.frequency = display.frequency;
            this.fontSize = display.fontSize;
            this.textAlignment = display.textAlignment;
            this.valueFormatting = display.valueFormatting;
        }
    }

    /**
     * A change is any frequency other than 1000, any font size other than MEDIUM, a non-null and
     * non-empty format string, or any alignment other than LEFT; only if none applies does the
     * superclass decide.
     */
    @Override
    public boolean isChanged(Project project) {
        if (frequency != 1000) {
            return true;
        }
        if (fontSize != FontSize.MEDIUM) {
            return true;
        }
        if (!TextUtils.isEmpty(valueFormatting)) {
            return true;
        }
        if (textAlignment != TextAlignment.LEFT) {
            return true;
        }

        return super.isChanged(project);
    }

    /**
     * The incoming string is stored as given, and an empty string makes isChanged treat formatting
     * as unset again.
     */
    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case VALUE_FORMATTING: {
                this.valueFormatting = value;
                return true;
            }
        }

        return super.setProperty(property, value);
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public String getValueFormatting() {
        return valueFormatting;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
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
