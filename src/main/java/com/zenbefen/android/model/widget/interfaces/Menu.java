/*
 * Models a dropdown menu widget on one pin that holds option labels, a hint, a font size and an
 * icon color on top of the colored one-pin base. Labels start as two empty strings and are
 * replaced whole by setLabels, or by a LABELS property string cut up by HardwareMessage.split.
 * changeTheme remaps the icon color and the main color and queues server actions. isChanged
 * compares the widget with the state the constructor sets.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.SetWidgetPropertyAction;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.ThemeColorMapper;
import com.zenbefen.android.model.widget.ThemeColorUpdater;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

import java.util.Arrays;
import java.util.List;

public class Menu extends ColorOnePinWidget {

    public static final String DEFAULT_HINT = "Choose...";

    /**
     * Number of labels a new Menu starts with, and the count isChanged expects.
     */
    public static final int MIN_COUNT = 2;

    private String hint;

    private FontSize fontSize = FontSize.MEDIUM;
    private Color iconColor = new Color();

    /**
     * The constructor fills these with empty strings.
     */
    private String[] labels = new String[MIN_COUNT];

    public Menu() {
        super(WidgetType.MENU);

        for (int i = 0; i < MIN_COUNT; i++) {
            labels[i] = "";
        }
    }

    /**
     * Both colors are updated before any full update is queued, so one UpdateWidgetAction covers
     * an icon color change. The separate color-change action is used only when the icon color
     * stayed the same.
     */
    @Override
    public boolean changeTheme(AppTheme oldTheme, AppTheme newTheme, boolean isDark,
                               List<ServerAction> messages, int bridgeId) {
        boolean changed = false;

        boolean colorChanged;

        int oldColor = iconColor.getInt();
        int newColor = ThemeColorMapper.remapColorForTheme(oldColor, oldTheme, newTheme);
        colorChanged = false;
        if (newColor != oldColor) {
            colorChanged = true;
            changed = true;
            iconColor.set(newColor);
        }

        if (ThemeColorUpdater.changeWidgetColorForTheme(this, oldTheme, newTheme, isDark)) {
            if (!colorChanged) {
                messages.add(SetWidgetPropertyAction.newColorChangeAction(bridgeId, getId(), getColor()));
            }

            changed = true;
        }

        // Queued last, after the icon color and the main color have both been updated.
        if (colorChanged) {
            messages.add(new UpdateWidgetAction(bridgeId, this));
        }

        return changed;
    }

    @Override
    public void copy(Widget input) {
        super.copy(input);
        if (input instanceof Menu) {
            Menu widget = (Menu) input;
            // The array is copied, so later label edits on one widget do not appear in the other;
            // the strings themselves are immutable.
            this.labels = Arrays.copyOf(widget.labels, widget.labels.length);
            this.hint = widget.hint;
            this.fontSize = widget.fontSize;
            this.iconColor.set(widget.iconColor);
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Returns the internal array, not a copy.
     */
    public String[] getLabels() {
        return labels;
    }

    public int getIconColor() {
        return iconColor.getInt();
    }

    @Override
    public void initTheme(AppTheme theme) {
        setColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
        iconColor.set(theme.getDefaultColor(WidgetType.MENU));
    }

    @Override
    public boolean isChanged(Project project) {
        // Any non-empty hint counts as a change; the constructor leaves hint null, and
        // DEFAULT_HINT gets no special case here.
        if (!TextUtils.isEmpty(hint) || fontSize != FontSize.MEDIUM) {
            return true;
        }

        String[] labels = getLabels();
        // The null check comes first so the index reads below cannot fail. A label count other
        // than MIN_COUNT, or a non-empty first or second label, counts as a change.
        if (labels == null
                || labels.length != MIN_COUNT
                || !TextUtils.isEmpty(labels[0])
                || !TextUtils.isEmpty(labels[1])) {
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

    public void setIconColor(int iconColor) {
        this.iconColor.set(iconColor);
    }

    /**
     * Stores the array as given, with no check on its length.
     */
    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case LABELS:
                // Whatever split returns replaces the labels, including an empty result, and the
                // call always reports success.
                labels = HardwareMessage.split(value);
                return true;
            default:
                return super.setProperty(property, value);
        }
    }
}
