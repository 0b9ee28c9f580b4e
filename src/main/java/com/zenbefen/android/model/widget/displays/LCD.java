/*
 * Models a 2-line by 16-column character display bound to several pins, running in one of two
 * modes. In simple mode, setValue splits an incoming value across the widget's pins or stores it
 * on the matching pins. In advanced mode, the raw value is stored and also read as a command:
 * "clr" blanks the 32-character symbols buffer, and "p" writes text at a column and line through
 * putText. getText returns that buffer as one string. The theme methods keep textLight consistent
 * with the widget color relative to the theme's light and dark colors.
 */
package com.zenbefen.android.model.widget.displays;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.ColorMultiPinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

import app.util.SafeParser;

import java.util.List;

public class LCD extends ColorMultiPinWidget implements FrequencyWidget {

    public static final int HEIGHT = 2;
    public static final int WIDTH = 16;
    /**
     * HEIGHT times WIDTH, 2 * 16 = 32; the symbols buffer has exactly this many cells, laid out
     * line by line.
     */
    public static final int SIZE = 32;

    public static final String CLEAR = "clr";
    public static final String PRINT = "p";

    private transient long lastRequestTS;

    private boolean advancedMode;
    private boolean textLight;
    /**
     * Row-major screen buffer: cell line * WIDTH + column, so cells 0-15 are the first line and
     * 16-31 the second. Java fills it with '\0' on creation, and it only holds spaces after
     * clearSymbols runs.
     */
    private char[] symbols;
    private String textFormatLine1;
    private String textFormatLine2;
    private int frequency;

    public LCD() {
        super(WidgetType.LCD, HEIGHT);
        this.advancedMode = false;
        this.symbols = new char[SIZE];
        this.frequency = 1000;
    }

    private void clearSymbols() {
        for (int i = 0; i < SIZE; i++) {
            symbols[i] = ' ';
        }
    }

    private void putText(int column, int line, String text) {
        int length = text.length();
        int start = line * WIDTH + column;
        // Returns without writing when the text would end before cell 0 or begins past the end of
        // the buffer.
        if (start < -length || start > SIZE) {
            return;
        }
        // A negative start drops the leading characters that fall before cell 0 and writes the
        // rest from the first cell.
        if (start < 0) {
            text = text.substring(Math.abs(start));
            start = 0;
        }
        text.getChars(0, Math.min(length, SIZE - start),
                symbols,
                start);
    }

    /**
     * Only when the superclass reports that the theme change applied does it take textLight from
     * the new theme and add an UpdateWidgetAction for this id to actions; otherwise actions is
     * left unchanged.
     */
    @Override
    public boolean changeTheme(AppTheme oldTheme, AppTheme newTheme, boolean changedWidgetInApp, List<ServerAction> actions, int id) {
        if (super.changeTheme(oldTheme, newTheme, changedWidgetInApp, actions, id)) {
            this.setTextLight(newTheme.isLight());
            actions.add(new UpdateWidgetAction(id, this));
            return true;
        }

        return false;
    }

    /**
     * Copies the mode, format lines, text color and frequency, but not the symbols buffer or
     * lastRequestTS, so the target keeps its own screen contents.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof LCD) {
            LCD lcd = (LCD) widget;
            this.advancedMode = lcd.advancedMode;
            this.textFormatLine1 = lcd.textFormatLine1;
            this.textFormatLine2 = lcd.textFormatLine2;
            this.textLight = lcd.textLight;
            this.frequency = lcd.frequency;
        }
    }

    /**
     * Returns all 32 cells as one string with no separator between the two lines: characters 0-15
     * are line one and 16-31 are line two.
     */
    public String getText() {
        return new String(symbols);
    }

    /**
     * On a light theme, text is dark only when the widget color equals the theme's light color. On
     * a dark theme, text is light only when the widget color equals the theme's dark color.
     */
    @Override
    public void initTheme(AppTheme theme) {
        super.initTheme(theme);

        if (theme.isLight()) {
            if (getColor() == theme.getLightColor()) {
                setTextLight(false);
            } else {
                setTextLight(true);
            }
        } else {
            if (getColor() == theme.getDarkColor()) {
                setTextLight(true);
            } else {
                setTextLight(false);
            }
        }
    }

    /**
     * Any frequency other than 1000, advanced mode, or a non-empty format line counts as a change
     * before the superclass is asked.
     */
    @Override
    public boolean isChanged(Project project) {
        if (frequency != 1000) {
            return true;
        }
        if (isAdvancedMode()) {
            return true;
        }
        if (!TextUtils.isEmpty(getTextFormatLine1()) || !TextUtils.isEmpty(getTextFormatLine2())) {
            return true;
        }
        return super.isChanged(project);
    }

    /**
     * Writes the value into every pin slot whose type and index both match, so if the same pin
     * appears in several slots, all of them receive it.
     */
    private void setOnePinValue(PinType type, int pin, String value, boolean appNotification) {
        int pinsCount = getPinsCount();
        for (int i = 0; i < pinsCount; i++) {
            if (type == getPinType(i) && pin == getPinIndex(i)) {
                setValue(i, value);
            }
        }
    }

    /**
     * Needs at least four parts: "p", a column, a line and the text, with column and line made
     * only of digits, so negative positions are rejected. For example "p", "0", "1", "Hi" writes
     * "Hi" at cell 16. Extra parts after the text are ignored, and a shorter or malformed command
     * leaves the buffer unchanged.
     */
    private void updateOnAdvancedModeValue(String v) {
        if (v == null || CLEAR.equals(v)) {
            clearSymbols();
            return;
        }

        String[] args = HardwareMessage.split(v);
        int len = args.length;
        if (len < 4) {
            return;
        }

        if (PRINT.equals(args[0]) && TextUtils.isDigitsOnly(args[1]) && TextUtils.isDigitsOnly(args[2])) {
            int x = SafeParser.parseIntOrDefault(args[1], 0);
            int y = SafeParser.parseIntOrDefault(args[2], 0);
            String text = args[3];

            putText(x, y, text);
        }
    }

    @Override
    public boolean isSplit() {
        return !advancedMode;
    }

    /**
     * A null value clears the matching pin slots without touching the symbols buffer. In advanced
     * mode, the raw value is stored on the matching pins and then run as a screen command. In
     * simple mode, when the split count equals the pin count and the incoming pin belongs to this
     * widget, the parts go to slots in order. For example, with two pins, the first part goes to
     * slot 0 and the second to slot 1. If the counts match but no pin matches, nothing is stored.
     */
    @Override
    public void setValue(int pin, PinType type, int pinIndex, String value, boolean appNotification) {
        if (value == null) {
            setOnePinValue(type, pinIndex, null, appNotification);
            return;
        }

        if (advancedMode) {
            setOnePinValue(type, pinIndex, value, appNotification);
            updateOnAdvancedModeValue(value);
            return;
        }

        int widgetPinsCount = getPinsCount();

        String[] values = HardwareMessage.split(value);

        if (values.length == widgetPinsCount) {
            for (int i = 0; i < widgetPinsCount; i++) {
                if (type == getPinType(i) && pinIndex == getPinIndex(i)) {
                    for (int k = 0; k < widgetPinsCount; k++) {
                        setValue(k, values[k]);
                    }

                    break;
                }
            }
        } else {
            // When the split count differs from the pin count, the whole unsplit value goes to the
            // matching pins instead.
            setOnePinValue(type, pinIndex, value, appNotification);
        }
    }

    public String getTextFormatLine1() {
        return textFormatLine1;
    }

    public String getTextFormatLine2() {
        return textFormatLine2;
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    public boolean isTextLight() {
        return textLight;
    }

    /**
     * Switching modes does not reset or refill the symbols buffer.
     */
    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    public void setTextFormatLine1(String textFormatLine1) {
        this.textFormatLine1 = textFormatLine1;
    }

    public void setTextFormatLine2(String textFormatLine2) {
        this.textFormatLine2 = textFormatLine2;
    }

    public void setTextLight(boolean textLight) {
        this.textLight = textLight;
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
