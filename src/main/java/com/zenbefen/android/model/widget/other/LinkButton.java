/*
 * Holds the settings of a button that links to a URL: on and off button states, font size, edge,
 * style, size lock, and address bar, navigation bar and browser options. initTheme seeds the four
 * state colors from a theme, and changeTheme later remaps each of them from the old theme to the
 * new one, appending one color-change action to the caller's list per color whose value moved.
 * copy mirrors every field from another LinkButton, and isChanged reports true as soon as any
 * setting other than the URL differs from its default.
 */
package com.zenbefen.android.model.widget.other;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.SetWidgetPropertyAction;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.ThemeColorMapper;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.themes.AppTheme;

import java.util.List;

public class LinkButton extends NoPinWidget implements ThemableWidget {

    public static final String DEFAULT_TITLE = "Link";

    private String url;

    /**
     * The on and off state objects are never reassigned in this class; copy and theme changes
     * update them in place.
     */
    private StyledButton.ButtonState onButtonState = new StyledButton.ButtonState();
    private StyledButton.ButtonState offButtonState = new StyledButton.ButtonState();

    /**
     * These defaults are the baseline isChanged compares against, so changing one here means
     * changing that check too.
     */
    private FontSize fontSize = FontSize.MEDIUM;
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;
    private boolean lockSize = false;

    private boolean showAddressBar = false;
    private boolean showNavigationBar = true;

    private boolean allowInBrowser = false;

    public LinkButton() {
        super(WidgetType.LINK_BUTTON);
    }

    @Override
    public boolean changeTheme(AppTheme oldTheme, AppTheme newTheme, boolean needApply, List<ServerAction> actions, int msgId) {
        // When the theme need not be applied, colors stay as they are, no actions are added and
        // false is returned.
        if (!needApply) {
            return false;
        }

        boolean isChanged = false;
        int id = getId();

        // Each of the four colors is remapped on its own; an action carrying its property key
        // (onBackColor, onColor, offBackColor, offColor) and the new value is appended only when
        // the value differs, so a color the mapper leaves unchanged sends nothing.
        int newColor = ThemeColorMapper.remapColorForTheme(onButtonState.getBackgroundColor(), oldTheme, newTheme);
        if (newColor != onButtonState.getBackgroundColor()) {
            onButtonState.setBackgroundColor(newColor);
            actions.add(SetWidgetPropertyAction.newColorChangeAction(msgId, id, "onBackColor", newColor));
            isChanged = true;
        }

        newColor = ThemeColorMapper.remapColorForTheme(onButtonState.getTextColor(), oldTheme, newTheme);
        if (newColor != onButtonState.getTextColor()) {
            onButtonState.setTextColor(newColor);
            actions.add(SetWidgetPropertyAction.newColorChangeAction(msgId, id, "onColor", newColor));
            isChanged = true;
        }

        newColor = ThemeColorMapper.remapColorForTheme(offButtonState.getBackgroundColor(), oldTheme, newTheme);
        if (newColor != offButtonState.getBackgroundColor()) {
            offButtonState.setBackgroundColor(newColor);
            actions.add(SetWidgetPropertyAction.newColorChangeAction(msgId, id, "offBackColor", newColor));
            isChanged = true;
        }

        newColor = ThemeColorMapper.remapColorForTheme(offButtonState.getTextColor(), oldTheme, newTheme);
        if (newColor != offButtonState.getTextColor()) {
            offButtonState.setTextColor(newColor);
            actions.add(SetWidgetPropertyAction.newColorChangeAction(msgId, id, "offColor", newColor));
            isChanged = true;
        }

        // True exactly when at least one action was appended to the list during this call.
        return isChanged;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof LinkButton) {
            LinkButton linkButton = ((LinkButton) widget);

            this.url = linkButton.url;

            // Button states are filled through ButtonState.copy into this widget's own instances
            // instead of taking the source's references.
            this.onButtonState.copy(linkButton.onButtonState);
            this.offButtonState.copy(linkButton.offButtonState);

            this.fontSize = linkButton.fontSize;
            this.edge = linkButton.edge;
            this.buttonStyle = linkButton.buttonStyle;
            this.lockSize = linkButton.lockSize;

            this.showAddressBar = linkButton.showAddressBar;
            this.showNavigationBar = linkButton.showNavigationBar;

            this.allowInBrowser = linkButton.allowInBrowser;
        }
    }

    @Override
    public void initTheme(AppTheme theme) {
        // Both states share the theme's default background while their text colors are opposite:
        // on a light theme the on state gets the dark color and the off state the light color, and
        // the reverse on a dark theme.
        int color = theme.getDefaultColor(WidgetType.LINK_BUTTON);
        onButtonState.setBackgroundColor(color);
        onButtonState.setTextColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
        offButtonState.setBackgroundColor(color);
        offButtonState.setTextColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());
    }

    @Override
    public boolean isChanged(Project project) {
        // The URL is not part of this check; every other field is compared against its initial
        // value, and the state objects answer for themselves through their own isChanged.
        if (showAddressBar
                || !showNavigationBar
                || lockSize
                || allowInBrowser
                || fontSize != FontSize.MEDIUM
                || edge != StyledButton.Edge.ROUNDED
                || buttonStyle != StyledButton.ButtonStyle.SOLID
                || onButtonState.isChanged()
                || offButtonState.isChanged()
        ) {
            return true;
        }
        return super.isChanged(project);
    }

    /**
     * @return true if need to store changes after fixing
     */
    @Override
    public boolean checkAndFixTheme(AppTheme theme) {
        // Makes no repairs, so it never asks for changes to be stored.
        return false;
    }

    public StyledButton.ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public StyledButton.ButtonState getOffButtonState() {
        return offButtonState;
    }

    public StyledButton.ButtonState getOnButtonState() {
        return onButtonState;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAllowInBrowser() {
        return allowInBrowser;
    }

    public boolean isLockSize() {
        return lockSize;
    }

    public boolean isShowAddressBar() {
        return showAddressBar;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    public void setAllowInBrowser(boolean allowInBrowser) {
        this.allowInBrowser = allowInBrowser;
    }

    public void setButtonStyle(StyledButton.ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setLockSize(boolean lockSize) {
        this.lockSize = lockSize;
    }

    public void setShowAddressBar(boolean showAddressBar) {
        this.showAddressBar = showAddressBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
