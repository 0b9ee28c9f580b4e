/*
 * Describes one board: its name, its pins and the value ranges and operation names allowed per pin
 * type, all copied from a parsed Board by setBoard. Identity is the name alone through equals and
 * hashCode, while findModel matches names ignoring case. The static getPin overloads search a
 * caller's pin list and the instance overloads search this board's pins; all of them reduce a
 * SplitPin or widget to an index plus PinType match. Static helpers map a board name to an icon
 * resource and test a board type prefix.
 */
package com.zenbefen.android.model.boards;

import android.text.TextUtils;

import app.ids.Drawables;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.boards.json.Board;
import com.zenbefen.android.model.boards.json.PinMappings;
import com.zenbefen.android.model.boards.json.PinsGroup;
import com.zenbefen.android.model.boards.json.PwmGroup;
import com.zenbefen.android.model.boards.json.VirtualGroup;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;

import text.StringMatcher;

import java.util.LinkedList;
import java.util.List;

public final class HardwareModel {

    public static final String BOARD_ZENBEFEN = "SparkFun Zenbefen Board";
    public static final String BOARD_GENERIC = "Generic Board";

    /**
     * The bounds are symmetric, so VIRTUAL_MIN is -9999.
     */
    public static final int VIRTUAL_MAX = 9999;
    public static final int VIRTUAL_MIN = -(VIRTUAL_MAX);

    /**
     * The entry equal to BOARD_ZENBEFEN is a literal copy rather than a reference to that
     * constant, while BOARD_GENERIC is referenced directly.
     */
    public static final String[] DYNAMIC_PROVISIONING_SUPPORTED_BOARDS = {
            "ESP32 Dev Board",
            "ESP8266",
            "NodeMCU",
            "SparkFun Zenbefen Board",
            "SparkFun ESP8266 Thing",
            "WeMos D1",
            "WeMos D1 mini",
            BOARD_GENERIC,
            "TI CC3200-LaunchXL"
    };

    private String name;
    /**
     * Asset path set by the loader; a model with a file name and null pins is what a reload fills
     * in.
     */
    private String fileName;
    /**
     * Null until setBoard receives a Board with a non-null map.
     */
    private Pin[] pins;

    /**
     * All range fields stay 0 and the op arrays stay null when the Board carries no map.
     */
    private int pwmMin;
    private int pwmMax;
    private int arMin;
    private int arMax;
    private String[] digitalOps;
    private String[] analogOps;
    private String[] virtualOps;

    public HardwareModel(Board b) {
        setBoard(b);
    }

    /**
     * The first case-insensitive name match wins; a null name argument never matches, so null is
     * returned.
     */
    public static HardwareModel findModel(List<HardwareModel> list, String name) {
        for (HardwareModel model : list) {
            if (model.getName().equalsIgnoreCase(name)) {
                return model;
            }
        }
        return null;
    }

    /**
     * The checks run in order, so a name holding two keywords gets the earlier icon; the last
     * keyword must start the name while the others may appear anywhere, and null or no match gives
     * the generic icon.
     */
    public static int getIcon(String name) {
        if (name != null) {
            if (StringMatcher.containsIgnoreCase(name, "arduino")) {
                return Drawables.ic_board_arduino;
            }
            if (StringMatcher.containsIgnoreCase(name, "sparkfun")) {
                return Drawables.ic_board_sparkfun;
            }
            if (StringMatcher.containsIgnoreCase(name, "particle")) {
                return Drawables.ic_board_particle;
            }
            if (StringMatcher.startsWithIgnoreCase(name, "esp")) {
                return Drawables.ic_board_esp;
            }
        }
        return Drawables.ic_board_generic;
    }

    /**
     * Same case-sensitive prefix test as the String overload; the device must be non-null.
     */
    public static boolean isSparkfunHardware(Device device) {
        String boardType = device.getBoardType();
        return boardType != null && boardType.startsWith("SparkFun");
    }

    public static boolean isSparkfunHardware(String boardType) {
        return boardType != null && boardType.startsWith("SparkFun");
    }

    /**
     * A linear scan that requires both index and type to match, so index 5 of one type never
     * matches index 5 of another; returns null when nothing matches.
     */
    public static Pin getPin(int pinIndex, PinType pinType, List<Pin> list) {
        for (Pin pin : list) {
            if (pin.getIndex() == pinIndex && pinType == pin.getType()) {
                return pin;
            }
        }
        return null;
    }

    public static Pin getPin(SplitPin pin, List<Pin> list) {
        return getPin(pin.getPinIndex(), pin.getPinType(), list);
    }

    public static Pin getPin(OnePinWidget widget, List<Pin> list) {
        return getPin(widget.getPinIndex(), widget.getPinType(), list);
    }

    public static Pin getPin(MultiPinWidget widget, int index, List<Pin> list) {
        return getPin(widget.getPinIndex(index), widget.getPinType(index), list);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || HardwareModel.class != o.getClass()) {
            return false;
        }

        HardwareModel boardInfo = (HardwareModel) o;

        // The name must be non-null here and in hashCode.
        return name.equals(boardInfo.name);
    }

    public int getArMax() {
        return arMax;
    }

    public int getArMin() {
        return arMin;
    }

    String getFileName() {
        return fileName;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when no pins are loaded yet, for example before a reload has filled them.
     */
    public Pin getPin(int pinIndex, PinType pinType) {
        if (pins == null) {
            return null;
        }
        for (Pin pin : pins) {
            if (pin.getIndex() == pinIndex && pinType == pin.getType()) {
                return pin;
            }

        }
        return null;
    }

    public Pin getPin(MultiPinWidget widget, int index) {
        return getPin(widget.getPinIndex(index), widget.getPinType(index));
    }

    public Pin getPin(OnePinWidget widget) {
        return getPin(widget.getPinIndex(), widget.getPinType());
    }

    public Pin getPin(SplitPin pin) {
        return getPin(pin.getPinIndex(), pin.getPinType());
    }

    public Pin[] getPins() {
        return pins;
    }

    /**
     * Never returns null: a board with no pins or no match yields an empty array.
     */
    public Pin[] getPins(PinType pinType) {
        List<Pin> pinList = new LinkedList<>();
        if (pins != null) {
            for (Pin pin : pins) {
                if (pin.getType() == pinType) {
                    pinList.add(pin);
                }
            }
        }

        return pinList.toArray(new Pin[0]);
    }

    public int getPwmMax() {
        return pwmMax;
    }

    public int getPwmMin() {
        return pwmMin;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Exact, case-sensitive match through TextUtils.equals, which also counts a null value as
     * matching a null entry; a null op array or a type outside the three cases gives false.
     */
    public boolean isOperationSupported(PinType type, String value) {
        switch (type) {
            case DIGITAL:
                if (digitalOps != null) {
                    for (String op : digitalOps) {
                        if (TextUtils.equals(op, value)) {
                            return true;
                        }
                    }
                }
                return false;
            case ANALOG:
                if (analogOps != null) {
                    for (String op : analogOps) {
                        if (TextUtils.equals(op, value)) {
                            return true;
                        }
                    }
                }
                return false;
            case VIRTUAL:
                if (virtualOps != null) {
                    for (String op : virtualOps) {
                        if (TextUtils.equals(op, value)) {
                            return true;
                        }
                    }
                }
                return false;
        }

        return false;
    }

    /**
     * Package-private so the parser can refresh an existing model in place; the name is always
     * replaced, but when b.map is null the earlier pins, ranges and ops are kept.
     */
    void setBoard(Board b) {
        this.name = b.name;

        PinMappings mappings = b.map;
        if (mappings != null) {
            // Pins are copied into an array once, and each later lookup scans that array.
            this.pins = mappings.preparePins().toArray(new Pin[0]);

            PwmGroup pwmGroup = mappings.pwm;
            this.pwmMin = pwmGroup != null ? pwmGroup.getMin() : 0;
            // Without a pwm group the range falls back to 0..255, so a board file with no pwm
            // section gets pwmMax 255.
            this.pwmMax = pwmGroup != null ? pwmGroup.getMax() : 255;

            this.arMin = mappings.getAnalogMin();
            this.arMax = mappings.getAnalogMax();

            PinsGroup digital = mappings.digital;
            // A missing group leaves its op array null, which isOperationSupported treats as no
            // operations.
            digitalOps = digital != null ? digital.ops : null;

            PinsGroup analog = mappings.analog;
            analogOps = analog != null ? analog.ops : null;

            VirtualGroup vGroup = mappings.virtual;
            virtualOps = vGroup != null ? vGroup.ops : null;
        }
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "HardwareModel{" +
                "name='" + name + '\'' +
                '}';
    }

}
