/*
 * Holds a text input widget bound to one pin, with a character limit defaulting to 5, a font size
 * and an optional hint. copy takes all three from another TextInput. isChanged treats a non-empty
 * hint or a limit other than 5 as changed, and font size is not compared there.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

public class TextInput extends ColorOnePinWidget {

    private int limit = 5;
    private FontSize fontSize = FontSize.MEDIUM;
    private String hint;

    public TextInput() {
        super(WidgetType.TEXT_INPUT);
    }

    /**
     * Settings are copied only when the source is also a TextInput; otherwise only the base fields
     * change.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof TextInput) {
            TextInput textInput = (TextInput) widget;
            this.hint = textInput.hint;
            this.limit = textInput.limit;
            this.fontSize = textInput.fontSize;
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public String getHint() {
        return hint;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * A null hint and an empty hint both count as the default.
     */
    @Override
    public boolean isChanged(Project project) {
        if (!TextUtils.isEmpty(hint)) {
            return true;
        }
        if (limit != 5) {
            return true;
        }
        return super.isChanged(project);
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
