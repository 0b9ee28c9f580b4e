/*
 * Describes a dimmer-mode tile: the label and suffix shown with its value, how the user interacts
 * with it, number formatting through fraction digits and step, and separate text, tile and level
 * colors. The copy constructor clones all of these from another template, and isChanged tells
 * whether the value settings differ from their defaults before deferring to the base class.
 */
package com.zenbefen.android.model.widget.interfaces.weltera;

import android.text.TextUtils;

import com.zenbefen.android.model.additional.Color;

import com.google.gson.annotations.SerializedName;

public class DimmerTileTemplate extends TileTemplate {

    public enum Interaction {
        BUTTON, PAGE, STEP
    }

    private String valueName;
    private String valueSuffix;
    private Interaction interaction = Interaction.PAGE;
    private int maximumFractionDigits = 2;
    /**
     * Gson reads and writes this field under the JSON key "color", not "textColor".
     */
    @SerializedName("color")
    private Color textColor = new Color();
    private Color tileColor = new Color();
    private Color levelColor = new Color();
    private boolean showTileLabel = true;
    private float step = 1;

    public DimmerTileTemplate() {
        super(TileMode.DIMMER);
    }

    public DimmerTileTemplate(int id) {
        super(id, TileMode.DIMMER);
    }

    /**
     * Copies every field of the given template; the colors are copied by value into this
     * instance's own Color objects.
     */
    public DimmerTileTemplate(DimmerTileTemplate template) {
        super(template);

        this.valueName = template.valueName;
        this.maximumFractionDigits = template.maximumFractionDigits;
        this.valueSuffix = template.valueSuffix;
        this.textColor.set(template.textColor);
        this.tileColor.set(template.tileColor);
        this.levelColor.set(template.levelColor);
        this.interaction = template.interaction;
        this.showTileLabel = template.showTileLabel;
        this.step = template.step;
    }

    public int getLevelColor() {
        return levelColor.getInt();
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    /**
     * Overrides the base tile color with the one stored here, so getTileColor and setTileColor
     * both work on this field.
     */
    @Override
    public int getTileColor() {
        return tileColor.getInt();
    }

    public Interaction getInteraction() {
        return interaction;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public float getStep() {
        return step;
    }

    public String getValueName() {
        return valueName;
    }

    public String getValueSuffix() {
        return valueSuffix;
    }

    /**
     * Reports a change when a value name or suffix is set, the interaction is not PAGE, the
     * fraction digits are not 2, or the step is not 1. For example, step 0.5 makes
     * Float.compare(0.5f, 1.0f) non-zero and the result is true. Colors and showTileLabel are not
     * compared here; otherwise the base class decides.
     */
    @Override
    public boolean isChanged() {
        if (!TextUtils.isEmpty(getValueName())
                || !TextUtils.isEmpty(getValueSuffix())
                || interaction != Interaction.PAGE
                || maximumFractionDigits != 2
                || Float.compare(step, 1.0f) != 0
                || this.maximumFractionDigits != 2) {

            return true;
        }

        return super.isChanged();
    }

    public boolean isShowTileLabel() {
        return showTileLabel;
    }

    public void setLevelColor(int color) {
        levelColor.set(color);
    }

    public void setInteraction(Interaction interaction) {
        this.interaction = interaction;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public void setShowTileLabel(boolean showTileLabel) {
        this.showTileLabel = showTileLabel;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setTextColor(int color) {
        this.textColor.set(color);
    }

    @Override
    public void setTileColor(int color) {
        this.tileColor.set(color);
    }

    public void setValueName(String s) {
        this.valueName = s;
    }

    public void setValueSuffix(String s) {
        this.valueSuffix = s;
    }
}
