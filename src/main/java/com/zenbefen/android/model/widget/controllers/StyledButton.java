/*
 * Models a two-state button widget on one pin. Its look is held in an on-state and an off-state
 * ButtonState, each with text, icon, text color and background color, plus shared font size, edge,
 * fill style, size lock, push mode and a low/high value pair. The value counts as on when it
 * equals high (isButtonHigh), and clear() puts it back to low. Colors are filled by initTheme,
 * remapped by changeTheme (which appends one server action per changed color), and can be set from
 * strings through setProperty, which forces them opaque. isChanged reports true as soon as any
 * setting leaves its field default.
 */
package com.zenbefen.android.model.widget.controllers;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.graphics.ColorUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.SetWidgetPropertyAction;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.ThemeColorMapper;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

import app.util.SafeParser;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StyledButton extends OnePinWidget implements ThemableWidget {

    public enum Edge {
        ROUNDED,
        SHARP,
        PILL,
        TEXT;
    }

    public enum ButtonStyle {
        SOLID,
        OUTLINE;
    }

    /**
     * Look of one button state. Both color fields are created with the state and are only ever
     * updated in place through set(), never reassigned, so code holding a state sees its colors
     * change.
     */
    public static final class ButtonState {

        private String text;
        private com.zenbefen.android.model.additional.Color textColor = new com.zenbefen.android.model.additional.Color();

        private com.zenbefen.android.model.additional.Color backgroundColor = new com.zenbefen.android.model.additional.Color();

        private String iconName;

        public ButtonState() {
        }

        /**
         * Writes the source's colors into this state's existing Color objects through set()
         * instead of taking the source's objects; text and icon name are shared references, which
         * is harmless for immutable Strings.
         */
        public void copy(ButtonState state) {
            this.text = state.text;
            this.iconName = state.iconName;
            this.textColor.set(state.textColor);
            this.backgroundColor.set(state.backgroundColor);
        }

        /**
         * Works because the Color field initializers run before the constructor body, so copy()
         * finds both colors already non-null.
         */
        public ButtonState(ButtonState state) {
            copy(state);
        }

        public int getBackgroundColor() {
            return backgroundColor.getInt();
        }

        public int getTextColor() {
            return textColor.getInt();
        }

        public String getIconName() {
            return iconName;
        }

        public String getText() {
            return text;
        }

        /**
         * Only label and icon count. An icon set to any non-null value, or a non-empty label,
         * means changed; null or "" text with no icon means unchanged, however the colors were
         * set.
         */
        public boolean isChanged() {
            return iconName != null
                    || !TextUtils.isEmpty(text);
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor.set(backgroundColor);
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextColor(int textColor) {
            this.textColor.set(textColor);
        }

        @Override
        public String toString() {
            return "ButtonState{" +
                    "text='" + text + '\'' +
                    ", textColor=" + textColor +
                    ", backgroundColor=" + backgroundColor +
                    ", iconName='" + iconName + '\'' +
                    '}';
        }
    }

    /**
     * Both states start blank; initTheme supplies their colors.
     */
    private ButtonState onButtonState = new ButtonState();
    private ButtonState offButtonState = new ButtonState();

    /**
     * These defaults are exactly the baseline that isChanged compares against, so changing one
     * here changes what counts as modified.
     */
    private FontSize fontSize = FontSize.MEDIUM;
    private Edge edge = Edge.ROUNDED;
    private ButtonStyle buttonStyle = ButtonStyle.SOLID;
    private boolean lockSize = false;
    private boolean pushMode = true;
    /**
     * Gson writes low and high under the names min and max. clear() and isButtonHigh treat low as
     * the off value and high as the on value.
     */
    @SerializedName("min")
    private float low = 0;
    @SerializedName("max")
    private float high = 1;

    public StyledButton() {
        super(WidgetType.STYLED_BUTTON);
    }

    /**
     * Parses the button's value as a float with low passed as the default, then compares it to
     * high with Float.compare, which treats 0.0 and -0.0 as different. Example: low 0, high 1 and
     * value "1" gives 1.0 against 1.0, so true; value "0.5" gives false.
     */
    public static boolean isButtonHigh(StyledButton button) {
        return Float.compare(SafeParser.parseFloatOrDefault(button.getValue(), button.getLow()), button.getHigh()) == 0;
    }

    @Override
    public boolean changeTheme(AppTheme oldTheme, AppTheme newTheme, boolean changeColors, List<ServerAction> actions, int requestId) {
        // Stays false when changeColors is false or when every remapped color equals the current
        // one.
        boolean hasUpdate = false;

        if (changeColors) {
            int widgetId = getId();

            // Each of the four colors takes the same steps: remap for the new theme, and only if
            // the result differs, store it and append an action with its property key
            // (onBackColor, onColor, offBackColor, offColor), this widget id and requestId. The
            // list therefore gets at most four entries, in this order, one per color that actually
            // changed.
            int color = ThemeColorMapper.remapColorForTheme(onButtonState.getBackgroundColor(), oldTheme, newTheme);
            if (color != onButtonState.getBackgroundColor()) {
                onButtonState.setBackgroundColor(color);
                actions.add(SetWidgetPropertyAction.newColorChangeAction(requestId, widgetId, "onBackColor", color));
                hasUpdate = true;
            }

            color = ThemeColorMapper.remapColorForTheme(onButtonState.getTextColor(), oldTheme, newTheme);
            if (color != onButtonState.getTextColor()) {
                onButtonState.setTextColor(color);
                actions.add(SetWidgetPropertyAction.newColorChangeAction(requestId, widgetId, "onColor", color));
                hasUpdate = true;
            }

            color = ThemeColorMapper.remapColorForTheme(offButtonState.getBackgroundColor(), oldTheme, newTheme);
            if (color != offButtonState.getBackgroundColor()) {
                offButtonState.setBackgroundColor(color);
                actions.add(SetWidgetPropertyAction.newColorChangeAction(requestId, widgetId, "offBackColor", color));
                hasUpdate = true;
            }

            color = ThemeColorMapper.remapColorForTheme(offButtonState.getTextColor(), oldTheme, newTheme);
            if (color != offButtonState.getTextColor()) {
                offButtonState.setTextColor(color);
                actions.add(SetWidgetPropertyAction.newColorChangeAction(requestId, widgetId, "offColor", color));
                hasUpdate = true;
            }
        }

        return hasUpdate;
    }

    @Override
    public void clear() {
        super.clear();
        // Runs after super.clear() and leaves the value at low as text, e.g. low 0 gives "0.0".
        // isButtonHigh then reads off unless low equals high.
        setValue(String.valueOf(low));
    }

    @Override
    public void copy(Widget widget) {
        // Base fields are copied from any widget. The button-specific fields are copied only when
        // the source is also a StyledButton; otherwise they keep their current values.
        super.copy(widget);
        if (widget instanceof StyledButton) {
            StyledButton button = (StyledButton) widget;
            // Copies into this button's own ButtonState objects rather than sharing the source's.
            onButtonState.copy(button.onButtonState);
            offButtonState.copy(button.offButtonState);
            this.fontSize = button.fontSize;
            this.edge = button.edge;
            this.buttonStyle = button.buttonStyle;
            this.lockSize = button.lockSize;
            this.pushMode = button.pushMode;
            this.low = button.low;
            this.high = button.high;
        }
    }

    @Override
    public boolean checkAndFixTheme(AppTheme theme) {
        return false;
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public Edge getEdge() {
        return edge;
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

    public ButtonState getOffButtonState() {
        return offButtonState;
    }

    public ButtonState getOnButtonState() {
        return onButtonState;
    }

    @Override
    public void initTheme(AppTheme theme) {
        // Both states share the theme's default button color as background. Their text colors are
        // picked to be opposite to each other.
        int color = theme.getDefaultColor(WidgetType.STYLED_BUTTON);

        onButtonState.setBackgroundColor(color);
        // On a light theme the on state gets dark text and the off state light text; on a dark
        // theme they are swapped.
        onButtonState.setTextColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());

        offButtonState.setBackgroundColor(color);
        offButtonState.setTextColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());
    }

    public boolean isLockSize() {
        return lockSize;
    }

    @Override
    public boolean isChanged(Project project) {
        // Only a button with every setting at its field default falls through to the base check:
        // push mode, no size lock, MEDIUM font, ROUNDED edge, SOLID style, range 0 to 1, and both
        // states without label or icon. Any single difference returns true.
        if (pushMode
                && lockSize == false
                && fontSize == FontSize.MEDIUM && edge == Edge.ROUNDED && buttonStyle == ButtonStyle.SOLID
                && Float.compare(low, 0) == 0 && Float.compare(high, 1) == 0
                && onButtonState.isChanged() == false && offButtonState.isChanged() == false) {
            return super.isChanged(project);
        } else {
            return true;
        }
    }

    public boolean isPushMode() {
        return pushMode;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String newValue) {
        switch (property) {
            case MIN:
                // Passes 0 for MIN and 1 for MAX as the defaults, unlike Timer, which passes the
                // current value. Both branches return true whatever the input.
                this.low = SafeParser.parseFloatOrDefault(newValue, 0);
                return true;
            case MAX:
                this.high = SafeParser.parseFloatOrDefault(newValue, 1);
                return true;
            case ON_LABEL:
                onButtonState.setText(newValue);
                return true;
            case OFF_LABEL:
                offButtonState.setText(newValue);
                return true;
            case ON_COLOR: {
                int color;
                try {
                    // Color.parseColor throws IllegalArgumentException for a string it can't read;
                    // that lands in the catch, and false is returned with the state unchanged. Any
                    // alpha below 255 is raised to 255, e.g. #80FF0000 becomes #FFFF0000, so
                    // colors set here are always opaque.
                    color = Color.parseColor(newValue);
                    if (Color.alpha(color) < 255) {
                        color = ColorUtils.setAlphaComponent(color, 255);
                    }
                    onButtonState.textColor.set(color);
                    return true;
                } catch (IllegalArgumentException e) {
                    // not a valid color string
                }
                return false;
            }
            // Same parse and opacity rule as ON_COLOR, written to the off state's text color.
            case OFF_COLOR: {
                int color;
                try {
                    color = Color.parseColor(newValue);
                    if (Color.alpha(color) < 255) {
                        color = ColorUtils.setAlphaComponent(color, 255);
                    }
                    offButtonState.textColor.set(color);
                    return true;
                } catch (IllegalArgumentException e) {
                    // not a valid color string
                }
                return false;
            }
            // Same parse and opacity rule, written to the on state's background.
            case ON_BACK_COLOR: {
                int color;
                try {
                    color = Color.parseColor(newValue);
                    if (Color.alpha(color) < 255) {
                        color = ColorUtils.setAlphaComponent(color, 255);
                    }
                    onButtonState.backgroundColor.set(color);
                    return true;
                } catch (IllegalArgumentException e) {
                    // not a valid color string
                }
                return false;
            }
            // Same parse and opacity rule, written to the off state's background.
            case OFF_BACK_COLOR: {
                int color;
                try {
                    color = Color.parseColor(newValue);
                    if (Color.alpha(color) < 255) {
                        color = ColorUtils.setAlphaComponent(color, 255);
                    }
                    offButtonState.backgroundColor.set(color);
                    return true;
                } catch (IllegalArgumentException e) {
                    // not a valid color string
                }
                return false;
            }
            default:
                // Every property not handled above is passed to the base widget, and its result is
                // returned.
                return super.setProperty(property, newValue);
        }
    }

    public void setButtonStyle(ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setEdge(Edge edge) {
        this.edge = edge;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public void setLockSize(boolean lockSize) {
        this.lockSize = lockSize;
    }

    public void setLow(float low) {
        this.low = low;
    }

    /**
     * Stores the given object itself, not a copy, so later edits to it show on this button. It
     * must not be null, since the getters, changeTheme, initTheme and copy() dereference it.
     */
    public void setOffButtonState(ButtonState offButtonState) {
        this.offButtonState = offButtonState;
    }

    public void setOnButtonState(ButtonState onButtonState) {
        this.onButtonState = onButtonState;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }
}
