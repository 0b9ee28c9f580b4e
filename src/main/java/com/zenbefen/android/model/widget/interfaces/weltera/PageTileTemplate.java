/*
 * Describes a page-mode tile template that adds text and tile colours, a value name and suffix, a
 * fraction-digit limit, a font size and a label switch to the base template. Each instance keeps
 * its colours in its own Color objects and exposes them as ints. The copy constructor duplicates
 * these settings on top of the base copy. isChanged checks whether the page-specific text settings
 * differ from their initial values before deferring to the base check.
 */
package com.zenbefen.android.model.widget.interfaces.weltera;

import android.text.TextUtils;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;

import com.google.gson.annotations.SerializedName;

public class PageTileTemplate extends TileTemplate {

    /**
     * Stored under the JSON key "color", so that name maps to the text colour, not to tileColor.
     */
    @SerializedName("color")
    private Color textColor = new Color();

    private String valueName;
    private String valueSuffix;
    private int maximumFractionDigits = 2;
    private Color tileColor = new Color();

    private FontSize fontSize = FontSize.MEDIUM;
    private boolean showTileLabel = true;

    //---------------------------
    //        Constructors
    //---------------------------

    public PageTileTemplate() {
        super(TileMode.PAGE);
    }

    public PageTileTemplate(PageTileTemplate tileTemplate) {
        super(tileTemplate);

        this.valueName = tileTemplate.valueName;
        this.maximumFractionDigits = tileTemplate.maximumFractionDigits;
        this.valueSuffix = tileTemplate.valueSuffix;

        // Values are copied into this instance's own Color objects, so later colour changes on one
        // template do not reach the other.
        this.textColor.set(tileTemplate.textColor);
        this.tileColor.set(tileTemplate.tileColor);
        this.fontSize = tileTemplate.fontSize;
        this.showTileLabel = tileTemplate.showTileLabel;
    }

    /**
     * Package-private; the base constructor derives templateId from the id, so 7 gives TMPL00007.
     */
    PageTileTemplate(int id) {
        super(id, TileMode.PAGE);
    }

    //---------------------------
    //        Methods
    //---------------------------

    public FontSize getFontSize() {
        return fontSize;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public String getValueName() {
        return valueName;
    }

    public String getValueSuffix() {
        return valueSuffix;
    }

    public boolean isShowTileLabel() {
        return showTileLabel;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public void setShowTileLabel(boolean showTileLabel) {
        this.showTileLabel = showTileLabel;
    }

    //---------------------------
    //        Color
    //---------------------------

    public int getTextColor() {
        return textColor.getInt();
    }

    public void setTextColor(int color) {
        this.textColor.set(color);
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public void setValueSuffix(String valueSuffix) {
        this.valueSuffix = valueSuffix;
    }

    //---------------------------
    //        Inherited
    //---------------------------

    @Override
    public int getTileColor() {
        return tileColor.getInt();
    }

    @Override
    public boolean isChanged() {
        // TextUtils.isEmpty counts both null and "" as unset. The text colour, tile colour and
        // showTileLabel are not part of this check.
        if (!TextUtils.isEmpty(getValueName())) {
            return true;
        } else if (!TextUtils.isEmpty(getValueSuffix())) {
            return true;
        } else if (getFontSize() != FontSize.MEDIUM) {
            return true;
        } else if (maximumFractionDigits != 2) {
            return true;
        }

        return super.isChanged();
    }

    @Override
    public void setTileColor(int color) {
        tileColor.set(color);
    }

}
