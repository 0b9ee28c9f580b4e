/*
 * Models a terminal widget that keeps a bounded, in-memory history of text lines plus scroll,
 * input, text color and newline flags. Incoming values arrive through the single-value,
 * multi-value or pin-based setValue methods. Each piece is either the "clr" command, which empties
 * the history through clear, or a line added by addLine. addLine trims the oldest lines once the
 * limit is passed. Theme handling keeps textLightOn consistent with the widget color, as in LCD.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.MultipleValueWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

import java.util.LinkedList;
import java.util.List;

public final class Terminal extends ColorOnePinWidget implements MultipleValueWidget {

    public static final String NEW_LINE = "\n";

    /**
     * When a new line makes the history longer than 500, the 50 oldest are dropped, so adding the
     * 501st line leaves 451.
     */
    private static final int LINES_LIMIT = 500;
    private static final int LINES_REMOVE = 50;

    private boolean autoScrollOn;
    private boolean terminalInputOn;
    private boolean textLightOn;
    private boolean attachNewLine;

    /**
     * Transient and not copied in copy, so the history is runtime-only and starts empty in each
     * new instance.
     */
    transient private LinkedList<String> lines;

    public Terminal() {
        super(WidgetType.TERMINAL);
        this.autoScrollOn = true;
        this.terminalInputOn = true;
        this.attachNewLine = false;
        this.lines = new LinkedList<>();
    }

    public void addLine(String value) {
        this.lines.add(value);
        if (this.lines.size() > LINES_LIMIT) {
            for (int i = 0; i < LINES_REMOVE; i++) {
                this.lines.removeFirst();
            }
        }
    }

    @Override
    public boolean changeTheme(AppTheme oldTheme, AppTheme newTheme, boolean changedWidgetInApp, List<ServerAction> actions, int id) {
        if (super.changeTheme(oldTheme, newTheme, changedWidgetInApp, actions, id)) {
            this.setTextLightOn(newTheme.isLight());
            actions.add(new UpdateWidgetAction(id, this));
            return true;
        }

        return false;
    }

    /**
     * Calls the superclass clear first and then empties the line history.
     */
    @Override
    public void clear() {
        super.clear();
        lines.clear();
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Terminal) {
            Terminal terminal = (Terminal) widget;
            this.autoScrollOn = terminal.autoScrollOn;
            this.terminalInputOn = terminal.terminalInputOn;
            this.textLightOn = terminal.textLightOn;
            this.attachNewLine = terminal.attachNewLine;
        }
    }

    /**
     * Returns a new list each time, so callers can read or change it without affecting the stored
     * history.
     */
    public List<String> getLines() {
        return new LinkedList<>(lines);
    }

    /**
     * Light text is chosen when the widget color differs from a light theme's light color or
     * equals a dark theme's dark color.
     */
    @Override
    public void initTheme(AppTheme theme) {
        super.initTheme(theme);

        if (theme.isLight()) {
            if (getColor() == theme.getLightColor()) {
                setTextLightOn(false);
            } else {
                setTextLightOn(true);
            }
        } else {
            if (getColor() == theme.getDarkColor()) {
                setTextLightOn(true);
            } else {
                setTextLightOn(false);
            }
        }
    }

    /**
     * Reports a change when any of the three flags differs from its constructor default;
     * textLightOn is not compared here, and the rest is left to the superclass.
     */
    @Override
    public boolean isChanged(Project project) {
        if (!autoScrollOn) {
            return true;
        }
        if (!terminalInputOn) {
            return true;
        }
        if (attachNewLine) {
            return true;
        }

        return super.isChanged(project);
    }

    /**
     * Null is ignored. The exact string "clr" (case-sensitive) wipes the history; any other value
     * becomes one new line.
     */
    @Override
    public void setValue(String value) {
        if (value != null) {
            if ("clr".equals(value)) {
                clear();
            } else {
                addLine(value);
            }
        }
    }

    /**
     * Starts from an empty history, and a "clr" inside the list drops what came before it: "a",
     * "clr", "b" leaves only "b".
     */
    @Override
    public void setValues(String... values) {
        clear();
        for (String value : values) {
            if ("clr".equals(value)) {
                clear();
            } else {
                addLine(value);
            }
        }
    }

    /**
     * Splits the value on NUL characters and feeds each piece to setValue, so "a\0b" adds two
     * lines. String.split drops trailing empty pieces, and a "clr" piece clears the whole history,
     * including lines from earlier calls.
     */
    @Override
    public void setValue(int pin, PinType type, int pinIndex, String value, boolean appSync) {
        if (value != null) {
            String[] values = value.split("\0");
            for (String v : values) {
                setValue(v);
            }
        }
    }

    public boolean isAttachNewLine() {
        return attachNewLine;
    }

    public boolean isAutoScrollOn() {
        return autoScrollOn;
    }

    public boolean isTerminalInputOn() {
        return terminalInputOn;
    }

    public boolean isTextLightOn() {
        return textLightOn;
    }

    public void setAttachNewLine(boolean value) {
        this.attachNewLine = value;
    }

    public void setAutoScrollOn(boolean autoScrollOn) {
        this.autoScrollOn = autoScrollOn;
    }

    public void setTerminalInputOn(boolean terminalInputOn) {
        this.terminalInputOn = terminalInputOn;
    }

    public void setTextLightOn(boolean textLightOn) {
        this.textLightOn = textLightOn;
    }

}
