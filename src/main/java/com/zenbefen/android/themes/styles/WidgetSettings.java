/*
 * Groups the styles used by widget settings: each public field holds a nested style object mapped
 * from the JSON key in its SerializedName annotation, and stays null when the theme lacks that
 * key. The copy constructor gives a new container pointing at the same nested objects. Fields can
 * therefore be reassigned on the copy without affecting the source, while edits inside a nested
 * object show in both.
 */
package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.styles.settings.Body;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;
import com.zenbefen.android.themes.styles.settings.WelteRaSettingsStyle;
import com.zenbefen.android.themes.styles.settings.EventorSettingsStyle;
import com.zenbefen.android.themes.styles.settings.ImageSettingsStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.themes.styles.settings.InputPinField;
import com.zenbefen.android.themes.styles.settings.JoystickSettingsStyle;
import com.zenbefen.android.themes.styles.settings.LCDSettingsStyle;
import com.zenbefen.android.themes.styles.settings.Picker;
import com.zenbefen.android.themes.styles.settings.RGBSettingsStyle;
import com.zenbefen.android.themes.styles.settings.SmallSwitchStyle;
import com.zenbefen.android.themes.styles.settings.SwitchStyle;
import com.zenbefen.android.themes.styles.settings.TerminalSettingsStyle;
import com.zenbefen.android.themes.styles.settings.TimerSettingsStyle;
import com.zenbefen.android.themes.styles.settings.TwitterSettingsStyle;

import com.google.gson.annotations.SerializedName;

public class WidgetSettings {

    @SerializedName("Body")
    public Body body;
    /**
     * inputField and inputRangeField share the InputField type but read separate JSON objects,
     * "InputField" and "InputRangeField".
     */
    @SerializedName("InputField")
    public InputField inputField;
    @SerializedName("InputRangeField")
    public InputField inputRangeField;
    @SerializedName("InputPinField")
    public InputPinField inputPinField;
    @SerializedName("Picker")
    public Picker picker;
    @SerializedName("Switch")
    public SwitchStyle switchButton;
    /**
     * This Button is settings.ButtonStyle, a different class from the widgets.ButtonStyle that
     * WidgetBaseStyle maps from the same "Button" key.
     */
    @SerializedName("Button")
    public ButtonStyle button;
    @SerializedName("LCD")
    public LCDSettingsStyle lcd;
    @SerializedName("zeRGBa")
    public RGBSettingsStyle rgb;
    @SerializedName("Terminal")
    public TerminalSettingsStyle terminal;
    @SerializedName("Timer")
    public TimerSettingsStyle timer;
    @SerializedName("Twitter")
    public TwitterSettingsStyle twitter;
    @SerializedName("Joystick")
    public JoystickSettingsStyle joystick;
    @SerializedName("Eventor")
    public EventorSettingsStyle eventor;
    @SerializedName("WelteRa")
    public WelteRaSettingsStyle welteRa;
    @SerializedName("SmallSwitch")
    public SmallSwitchStyle smallSwitch;
    @SerializedName("Image")
    public ImageSettingsStyle image;

    /**
     * Empty constructor so Gson can build the object before filling fields; until then all fields
     * are null.
     */
    public WidgetSettings() {

    }

    /**
     * Copies each of the 17 references; a field added to the class must also be added here, or
     * copies will leave it null. A null argument throws NullPointerException on the first read.
     */
    public WidgetSettings(WidgetSettings widgetSettings) {
        this.body = widgetSettings.body;
        this.inputField = widgetSettings.inputField;
        this.inputRangeField = widgetSettings.inputRangeField;
        this.inputPinField = widgetSettings.inputPinField;
        this.picker = widgetSettings.picker;
        this.switchButton = widgetSettings.switchButton;
        this.button = widgetSettings.button;
        this.lcd = widgetSettings.lcd;
        this.rgb = widgetSettings.rgb;
        this.terminal = widgetSettings.terminal;
        this.timer = widgetSettings.timer;
        this.twitter = widgetSettings.twitter;
        this.joystick = widgetSettings.joystick;
        this.eventor = widgetSettings.eventor;
        this.welteRa = widgetSettings.welteRa;
        this.smallSwitch = widgetSettings.smallSwitch;
        this.image = widgetSettings.image;
    }

}
