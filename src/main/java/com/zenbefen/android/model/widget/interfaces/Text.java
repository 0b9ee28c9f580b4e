/*
 * Holds a static text widget with no pin: the text, the font size and the alignment, with the
 * color set by the theme. isChanged reports any difference from the defaults of "Zenbefen",
 * automatic size and left alignment before it defers to the base class.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorNoPinWidget;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.themes.AppTheme;

import java.util.List;

public class Text extends ColorNoPinWidget implements ColorWidget {

    private static final String DEFAULT_TEXT = "Zenbefen";
    private FontSize fontSize = FontSize.AUTO;
    private TextAlignment alignment = TextAlignment.LEFT;
    private String text = DEFAULT_TEXT;

    public Text() {
        super(WidgetType.TEXT);
    }

    /**
     * Always returns false, so the stored color is never reset by the theme check.
     */
    @Override
    public boolean checkAndFixTheme(AppTheme theme) {
        return false;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public String getText() {
        return text;
    }

    /**
     * Picks a color that contrasts with the theme: dark on a light theme and light otherwise.
     */
    @Override
    public void initTheme(AppTheme theme) {
        this.setColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
    }

    @Override
    public boolean isChanged(Project project) {
        if (fontSize != FontSize.AUTO) {
            return true;
        }
        if (alignment != TextAlignment.LEFT) {
            return true;
        }
        if (!DEFAULT_TEXT.equals(text)) {
            return true;
        }
        return super.isChanged(project);
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Always returns false and adds nothing to outActions.
     */
    @Override
    public boolean changeTheme(AppTheme currentTheme, AppTheme theme, boolean overwriteColors, List<ServerAction> outActions, int id) {
        return false;
    }
}
