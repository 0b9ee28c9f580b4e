/*
 * Maps each kind of widget the app knows to its object class, its default settings and its
 * behaviour flags, with one enum constant per kind and one switch-based lookup per property. A
 * type string goes through find, which yields a constant or NOT_SUPPORTED for any string it does
 * not recognize. That constant then drives createWidget or getWidgetClass, plus whichever metadata
 * getters the caller needs. Several lookups lean on each other: getMinSize falls back to getSize,
 * getEmptyTitleResId falls back to getTitleResId, and the min/max value pair share identical case
 * groups. Nothing is stored or cached, so every getter returning an object builds a fresh one per
 * call.
 */
package com.zenbefen.android.model.enums;

import com.zenbefen.android.model.additional.Size;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.widget.NotSupportedWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.model.widget.controllers.RGB;
import com.zenbefen.android.model.widget.controllers.Slider;
import com.zenbefen.android.model.widget.controllers.Step;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.controllers.Switch;
import com.zenbefen.android.model.widget.controllers.Timer;
import com.zenbefen.android.model.widget.controllers.TwoAxisJoystick;
import com.zenbefen.android.model.widget.controllers.VerticalSlider;
import com.zenbefen.android.model.widget.controllers.VerticalStep;
import com.zenbefen.android.model.widget.displays.Gauge;
import com.zenbefen.android.model.widget.displays.Image;
import com.zenbefen.android.model.widget.displays.LCD;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.model.widget.displays.Led;
import com.zenbefen.android.model.widget.displays.LevelDisplay;
import com.zenbefen.android.model.widget.displays.Terminal;
import com.zenbefen.android.model.widget.displays.ValueDisplay;
import com.zenbefen.android.model.widget.displays.VerticalLevelDisplay;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.model.widget.interfaces.NumberInput;
import com.zenbefen.android.model.widget.interfaces.SegmentedControl;
import com.zenbefen.android.model.widget.interfaces.Table;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.model.widget.interfaces.Text;
import com.zenbefen.android.model.widget.interfaces.TextInput;
import com.zenbefen.android.model.widget.interfaces.TimeInput;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.map.Map;
import com.zenbefen.android.model.widget.notifications.Mail;
import com.zenbefen.android.model.widget.notifications.Notification;
import com.zenbefen.android.model.widget.notifications.Twitter;
import com.zenbefen.android.model.widget.other.Bluetooth;
import com.zenbefen.android.model.widget.other.BluetoothSerial;
import com.zenbefen.android.model.widget.other.Bridge;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.model.widget.other.Player;
import com.zenbefen.android.model.widget.other.RTC;
import com.zenbefen.android.model.widget.other.eventor.Eventor;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.model.widget.other.webhook.WebHook;
import com.zenbefen.android.model.widget.sensors.AccelerometerSensor;
import com.zenbefen.android.model.widget.sensors.BarometerSensor;
import com.zenbefen.android.model.widget.sensors.GPSStream;
import com.zenbefen.android.model.widget.sensors.GPSTrigger;
import com.zenbefen.android.model.widget.sensors.GravitySensor;
import com.zenbefen.android.model.widget.sensors.HumiditySensor;
import com.zenbefen.android.model.widget.sensors.LightSensor;
import com.zenbefen.android.model.widget.sensors.ProximitySensor;
import com.zenbefen.android.model.widget.sensors.TemperatureSensor;

import app.ids.Drawables;
import app.ids.ResourceIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each per-kind answer lives in a separate switch inside one method, so adding a constant means
 * visiting every method below. Any switch that is missed silently routes the new constant to that
 * method's default branch.
 */
public enum WidgetType {

    /**
     * Every constant in this first block resolves to WidgetGroup.CONTROLLERS in getWidgetGroup.
     * TIMER and SWITCH land there too, even though they are declared further down.
     */
    BUTTON,
    SLIDER,
    VERTICAL_SLIDER,
    RGB,
    TWO_AXIS_JOYSTICK,
    STEP,
    VERTICAL_STEP,
    STYLED_BUTTON,

    /**
     * Each constant in this block resolves to WidgetGroup.DISPLAYS. The two level displays,
     * TERMINAL, VIDEO and IMAGE also do, though they are declared separately.
     */
    LED,
    DIGIT4_DISPLAY,
    GAUGE,
    LCD,
    LABELED_VALUE_DISPLAY,
    ENHANCED_GRAPH,

    LEVEL_DISPLAY,
    VERTICAL_LEVEL_DISPLAY,

    TERMINAL,

    TWITTER,
    EMAIL,
    NOTIFICATION,

    VIDEO,

    EVENTOR,
    RTC,
    TIMER,
    BRIDGE,
    TABS,
    WEBHOOK,
    IMAGE,
    BLUETOOTH,
    BLUETOOTH_SERIAL,

    /**
     * Every constant from GPS_TRIGGER through HUMIDITY resolves to WidgetGroup.SENSORS in
     * getWidgetGroup.
     */
    GPS_TRIGGER,
    GPS_STREAMING,
    LIGHT,
    TEMPERATURE,
    PROXIMITY,
    ACCELEROMETER,
    GRAVITY,
    BAROMETER,
    HUMIDITY,

    MENU,
    DEVICE_SELECTOR,

    TEXT_INPUT,
    NUMBER_INPUT,
    SEGMENTED_CONTROL,

    MAP,
    TABLE,
    TIME_INPUT,
    PLAYER,
    DEVICE_TILES,
    REPORT,
    LINK_BUTTON,
    TEXT,

    SWITCH,
    /**
     * Fallback constant. find returns it for unrecognized strings, and isSupported reports false
     * only here. It is the one constant that reaches the default branch of createWidget,
     * getWidgetClass and getTitleResId, which yield NotSupportedWidget and default_group_title.
     */
    NOT_SUPPORTED;

    /**
     * Resolves a type tag through a linear scan of values(), stopping at the first constant whose
     * string form matches exactly. The match is case-sensitive, so "SLIDER" gives SLIDER while
     * "slider" or "Slider" gives NOT_SUPPORTED. A null or empty tag never matches and also gives
     * NOT_SUPPORTED, so callers never receive null.
     */
    public static WidgetType find(String type) {
        WidgetType widgetType = NOT_SUPPORTED;
        for (WidgetType item : WidgetType.values()) {
            // toString is not overridden in this enum, so it returns the constant's declared name.
            // The match therefore tracks the names exactly, and renaming a constant changes which
            // strings resolve to it.
            if (item.toString().equals(type)) {
                widgetType = item;
                break;
            }
        }
        return widgetType;
    }

    /**
     * Builds a new, independent widget on every call by matching the constant to a no-argument
     * constructor. For every constant the runtime class of the result equals what getWidgetClass
     * returns, so a new constant must be added to both switches consistently.
     */
    public Widget createWidget() {
        Widget widget;

        switch (this) {
            case BUTTON: {
                widget = new Button();
                break;
            }
            case SLIDER: {
                widget = new Slider();
                break;
            }
            case VERTICAL_SLIDER: {
                widget = new VerticalSlider();
                break;
            }
            case TIMER: {
                widget = new Timer();
                break;
            }
            case TWO_AXIS_JOYSTICK: {
                widget = new TwoAxisJoystick();
                break;
            }
            case RGB: {
                widget = new RGB();
                break;
            }
            case SWITCH: {
                widget = new Switch();
                break;
            }
            // Several constants build a class whose name differs from the constant: DIGIT4_DISPLAY
            // builds ValueDisplay, EMAIL builds Mail, ENHANCED_GRAPH builds SuperGraph,
            // DEVICE_TILES builds WelteRa and REPORT builds ReportingWidget. getWidgetClass
            // repeats each of these pairings.
            case DIGIT4_DISPLAY: {
                widget = new ValueDisplay();
                break;
            }
            case LABELED_VALUE_DISPLAY: {
                widget = new LabeledValueDisplay();
                break;
            }
            case LED: {
                widget = new Led();
                break;
            }
            case GAUGE: {
                widget = new Gauge();
                break;
            }
            case LCD: {
                widget = new LCD();
                break;
            }
            case TERMINAL: {
                widget = new Terminal();
                break;
            }
            case VIDEO: {
                widget = new Video();
                break;
            }
            case TWITTER: {
                widget = new Twitter();
                break;
            }
            case NOTIFICATION: {
                widget = new Notification();
                break;
            }
            case EMAIL: {
                widget = new Mail();
                break;
            }
            case BRIDGE: {
                widget = new Bridge();
                break;
            }
            case RTC: {
                widget = new RTC();
                break;
            }
            case BLUETOOTH: {
                widget = new Bluetooth();
                break;
            }
            case BLUETOOTH_SERIAL: {
                widget = new BluetoothSerial();
                break;
            }
            case EVENTOR: {
                widget = new Eventor();
                break;
            }
            case PLAYER: {
                widget = new Player();
                break;
            }
            case WEBHOOK: {
                widget = new WebHook();
                break;
            }
            case IMAGE: {
                widget = new Image();
                break;
            }
            case GPS_STREAMING: {
                widget = new GPSStream();
                break;
            }
            case GPS_TRIGGER: {
                widget = new GPSTrigger();
                break;
            }
            case LIGHT: {
                widget = new LightSensor();
                break;
            }
            case PROXIMITY: {
                widget = new ProximitySensor();
                break;
            }
            case TEMPERATURE: {
                widget = new TemperatureSensor();
                break;
            }
            case BAROMETER: {
                widget = new BarometerSensor();
                break;
            }
            case ACCELEROMETER: {
                widget = new AccelerometerSensor();
                break;
            }
            case GRAVITY: {
                widget = new GravitySensor();
                break;
            }
            case HUMIDITY: {
                widget = new HumiditySensor();
                break;
            }
            case TABS: {
                widget = new Tabs();
                break;
            }
            case MENU: {
                widget = new Menu();
                break;
            }
            case TABLE: {
                widget = new Table();
                break;
            }
            case TIME_INPUT: {
                widget = new TimeInput();
                break;
            }
            case MAP: {
                widget = new Map();
                break;
            }
            case DEVICE_SELECTOR: {
                widget = new DeviceSelector();
                break;
            }
            case LEVEL_DISPLAY: {
                widget = new LevelDisplay();
                break;
            }
            case VERTICAL_LEVEL_DISPLAY: {
                widget = new VerticalLevelDisplay();
                break;
            }
            case STEP: {
                widget = new Step();
                break;
            }
            case VERTICAL_STEP: {
                widget = new VerticalStep();
                break;
            }
            case ENHANCED_GRAPH: {
                widget = new SuperGraph();
                break;
            }
            case DEVICE_TILES: {
                widget = new WelteRa();
                break;
            }
            case STYLED_BUTTON: {
                widget = new StyledButton();
                break;
            }
            case TEXT_INPUT: {
                widget = new TextInput();
                break;
            }
            case NUMBER_INPUT: {
                widget = new NumberInput();
                break;
            }
            case SEGMENTED_CONTROL: {
                widget = new SegmentedControl();
                break;
            }
            case REPORT: {
                widget = new ReportingWidget();
                break;
            }
            case LINK_BUTTON: {
                widget = new LinkButton();
                break;
            }
            case TEXT: {
                widget = new Text();
                break;
            }

            // Every constant except NOT_SUPPORTED has its own case above, so in practice only
            // NOT_SUPPORTED, or a newly added constant missing a case, ends up with a
            // NotSupportedWidget.
            default:
                widget = new NotSupportedWidget();
                break;
        }

        return widget;
    }

    /**
     * Supplies the default upper bound for a widget's value range, taken from the hardware model.
     * Slider, joystick, RGB, step and DEVICE_TILES kinds use getPwmMax. The value-display, gauge,
     * LCD, level and ENHANCED_GRAPH kinds use getArMax. getDefaultMinValue uses the same case
     * groups, so the min and max of a range always come from the same pair of hardware getters.
     */
    public int getDefaultMaxValue(HardwareModel hardwareModel) {
        // A null model short-circuits before the switch, so every kind, SLIDER included, gets 255
        // here.
        if (hardwareModel == null) {
            return 255;
        }
        switch (this) {
            case SLIDER:
            case VERTICAL_SLIDER:
            case TWO_AXIS_JOYSTICK:
            case RGB: return hardwareModel.getPwmMax();
            case DIGIT4_DISPLAY:
            case GAUGE:
            case LABELED_VALUE_DISPLAY:
            case LCD: return hardwareModel.getArMax();
            case STEP:
            case VERTICAL_STEP:
            case DEVICE_TILES: return hardwareModel.getPwmMax();
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
            case ENHANCED_GRAPH: return hardwareModel.getArMax();
            // All remaining kinds get 255 even when a model is given. For example, BUTTON with any
            // hardware model yields 255, while SLIDER with a model yields that model's getPwmMax.
            default: return 255;
        }
    }

    /**
     * Mirror of getDefaultMaxValue, with the same case groups but using the min getters. Editing a
     * group in one method without the other would pair a minimum from one hardware getter with a
     * maximum from the other.
     */
    public int getDefaultMinValue(HardwareModel hardwareModel) {
        // A null model gives 0 for every kind, which together with the 255 from getDefaultMaxValue
        // makes a default range of 0 to 255.
        if (hardwareModel == null) {
            return 0;
        }
        switch (this) {
            case SLIDER:
            case VERTICAL_SLIDER:
            case TWO_AXIS_JOYSTICK:
            case RGB: return hardwareModel.getPwmMin();
            case DIGIT4_DISPLAY:
            case GAUGE:
            case LABELED_VALUE_DISPLAY:
            case LCD: return hardwareModel.getArMin();
            case STEP:
            case VERTICAL_STEP:
            case DEVICE_TILES: return hardwareModel.getPwmMin();
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
            case ENHANCED_GRAPH: return hardwareModel.getArMin();
            default: return 0;
        }
    }

    /**
     * Picks the markdown file name for a kind. Explicit cases cover kinds whose file name differs
     * from the constant name, and kinds that share a file, such as SLIDER and VERTICAL_SLIDER both
     * using "slider.md".
     */
    public String getDocFileName() {
        switch (this) {
            case BLUETOOTH:
                return "ble.md";
            case BLUETOOTH_SERIAL:
                return "bluetooth.md";
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
                return "level_display.md";
            case SLIDER: case VERTICAL_SLIDER:
                return "slider.md";
            case ENHANCED_GRAPH:
                return "super_chart.md";
            case DIGIT4_DISPLAY:
                return "value_display.md";
            case STEP: case VERTICAL_STEP:
                return "step.md";
            case TWO_AXIS_JOYSTICK:
                return "joystick.md";
            case PLAYER:
                return "music_player.md";
            // Every other constant turns its own name into the file name. For example,
            // LABELED_VALUE_DISPLAY becomes "labeled_value_display.md" and BUTTON becomes
            // "button.md".
            default:
                return this.toString().toLowerCase() + ".md";
        }
    }

    /**
     * Gives the string resource id used as a title when none is set. Related kinds share one group
     * title; for example, STEP and VERTICAL_STEP both get group_title_steps, and GPS_STREAMING and
     * GPS_TRIGGER share group_title_gps.
     */
    public int getEmptyTitleResId() {
        switch (this) {
            case STEP: case VERTICAL_STEP: return ResourceIds.group_title_steps;
            case LEVEL_DISPLAY: case VERTICAL_LEVEL_DISPLAY: return ResourceIds.group_title_level;
            case DIGIT4_DISPLAY: return ResourceIds.group_title_val_display;
            case LABELED_VALUE_DISPLAY: return ResourceIds.group_title_labeled_value_display;
            case GPS_STREAMING: case GPS_TRIGGER: return ResourceIds.group_title_gps;
            case LIGHT: return ResourceIds.group_title_light;
            case PROXIMITY: return ResourceIds.group_title_proximity;
            case TEMPERATURE: return ResourceIds.group_title_temperature;
            case BAROMETER: return ResourceIds.group_title_barometer;
            case ACCELEROMETER: return ResourceIds.group_title_accelerometer;
            case GRAVITY: return ResourceIds.group_title_gravity;
            case HUMIDITY: return ResourceIds.group_title_humidity;
            case DEVICE_SELECTOR: return ResourceIds.group_title_device_selector;
            // Kinds without a group title reuse their default title. For example, BUTTON resolves
            // through getTitleResId to default_button_title.
            default:
                return getTitleResId();
        }
    }

    /**
     * Returns a fixed per-kind integer cost, grouped into tiers from 0 up to 1900. The highest
     * values belong to DEVICE_SELECTOR (1900) and DEVICE_TILES (1700); TWITTER, BLUETOOTH,
     * BLUETOOTH_SERIAL, TABS and REPORT get 0.
     */
    public int getEnergyCost() {
        switch (this) {
            case BUTTON:
            case SLIDER:
            case SWITCH:
            case TIMER:
            case TERMINAL:
                return 200;
            case TWO_AXIS_JOYSTICK:
            case RGB:
            case LABELED_VALUE_DISPLAY:
            case LCD:
            case NOTIFICATION:
            case PLAYER:
            case ACCELEROMETER:
            case MENU:
            case TEXT_INPUT:
            case NUMBER_INPUT:
            case SEGMENTED_CONTROL:
                return 400;
            case LED:
            case EMAIL:
            case BRIDGE:
            case RTC:
                return 100;
            case VIDEO:
            case EVENTOR:
            case WEBHOOK:
            case GPS_STREAMING:
            case GPS_TRIGGER:
            case STEP:
            case VERTICAL_STEP:
            case LINK_BUTTON:
                return 500;
            case TWITTER:
            case BLUETOOTH:
            case BLUETOOTH_SERIAL:
            case TABS:
            case REPORT:
                return 0;
            case MAP:
            case IMAGE:
                return 600;
            case TABLE:
                return 800;
            case DEVICE_TILES:
                return 1700;
            case DEVICE_SELECTOR:
                return 1900;
            case ENHANCED_GRAPH:
                return 900;
            case GAUGE:
            case STYLED_BUTTON:
            case LIGHT:
            case PROXIMITY:
            case TEMPERATURE:
            case BAROMETER:
            case GRAVITY:
            case HUMIDITY:
                return 300;
            // Reached by VERTICAL_SLIDER, DIGIT4_DISPLAY, LEVEL_DISPLAY, VERTICAL_LEVEL_DISPLAY,
            // TIME_INPUT, TEXT and NOT_SUPPORTED. The default returns the same 200 as the explicit
            // first tier, so VERTICAL_SLIDER costs the same as SLIDER without being listed.
            default:
                return 200;
        }
    }

    /**
     * Maps each kind to a 24dp drawable id from Drawables. Ids are returned straight from the
     * switch, with no lookup or validation.
     */
    public int getIconResId() {
        switch (this) {
            case TIMER:
                return Drawables.ic_timer_24dp;
            case BUTTON:
                return Drawables.ic_button_24dp;
            case SLIDER:
                return Drawables.ic_slider_24dp;
            case VERTICAL_SLIDER:
                return Drawables.ic_fader_24dp;
            case TWO_AXIS_JOYSTICK:
                return Drawables.ic_joystick_24dp;
            case RGB:
                return Drawables.ic_rgb_24dp;
            case LEVEL_DISPLAY:
                return Drawables.ic_bar_graph_24dp;
            case VERTICAL_LEVEL_DISPLAY:
                return Drawables.ic_vertical_bar_graph_24dp;
            case LABELED_VALUE_DISPLAY:
                return Drawables.ic_label_24dp;
            case LED:
                return Drawables.ic_led_24dp;
            case LCD:
                return Drawables.ic_labeled_24dp;
            case GAUGE:
                return Drawables.ic_gauge_24dp;
            case ENHANCED_GRAPH:
                return Drawables.ic_super_chart_24dp;
            case TIME_INPUT:
                return Drawables.ic_timeinput_24dp;
            case RTC:
                return Drawables.ic_clock_24dp;
            case TERMINAL:
                return Drawables.ic_terminal_24dp;

            case TWITTER:
                return Drawables.ic_twitter_24dp;
            case NOTIFICATION:
                return Drawables.ic_notification_24dp;
            case EMAIL:
                return Drawables.ic_mail_24dp;
            case BLUETOOTH:
                return Drawables.ic_bluetooth_24dp;
            // BLUETOOTH and BLUETOOTH_SERIAL return the same drawable, so the icon alone does not
            // tell the two apart.
            case BLUETOOTH_SERIAL:
                return Drawables.ic_bluetooth_24dp;
            case PLAYER:
                return Drawables.ic_music_note_24dp;
            case MENU:
                return Drawables.ic_menu_24dp;
            case NUMBER_INPUT:
                return Drawables.ic_number_input_24dp;
            case REPORT:
                return Drawables.ic_report_24dp;
            case ACCELEROMETER:
                return Drawables.ic_accelerometer_24dp;
            case BAROMETER:
                return Drawables.ic_barometer_24dp;
            case GRAVITY:
                return Drawables.ic_gravity_24dp;
            case HUMIDITY:
                return Drawables.ic_humidity_24dp;
            case TEMPERATURE:
                return Drawables.ic_temperature_24dp;
            case DIGIT4_DISPLAY:
                return Drawables.ic_value_display_24dp;
            case VIDEO:
                return Drawables.ic_video_24dp;
            case WEBHOOK:
                return Drawables.ic_webhook_24dp;
            case IMAGE:
                return Drawables.ic_webhook_24dp;
            case STEP:
                return Drawables.ic_stepper_24dp;
            case VERTICAL_STEP:
                return Drawables.ic_vertical_stepper_24dp;
            case SEGMENTED_CONTROL:
                return Drawables.ic_sc_24dp;
            case DEVICE_TILES:
                return Drawables.ic_dt_24dp;
            case DEVICE_SELECTOR:
                return Drawables.ic_ds_24dp;
            case TABLE:
                return Drawables.ic_table_24dp;
            case TABS:
                return Drawables.ic_tabs_24dp;
            case MAP:
                return Drawables.ic_map_24dp;
            case GPS_STREAMING:
                return Drawables.ic_gps_pos_24dp;
            case GPS_TRIGGER:
                return Drawables.ic_gps_loc_24dp;
            case STYLED_BUTTON:
                return Drawables.ic_styled_button_24dp;
            case TEXT_INPUT:
                return Drawables.ic_text_input_24dp;
            case BRIDGE:
                return Drawables.ic_bridge_24dp;
            case EVENTOR:
                return Drawables.ic_eventor_24dp;
            case LIGHT:
                return Drawables.ic_light_24dp;
            case PROXIMITY:
                return Drawables.ic_proximity_24dp;
            // Constants without their own case, namely SWITCH, LINK_BUTTON, TEXT and
            // NOT_SUPPORTED, receive this fallback drawable.
            default:
                return Drawables.ic_webhook_24dp;
        }
    }

    /**
     * Upper size limit for a kind, returned as a new Size on every call. Checked for every
     * constant, each component here is at least the matching component of getSize. For example,
     * TIMER defaults to (3, 1) with a limit of (4, 1), and SWITCH defaults to (3, 2) with a limit
     * of (8, 4).
     */
    public Size getMaxSize() {
        switch (this) {
            case TIMER:
            case TEMPERATURE:
            case BAROMETER:
            case HUMIDITY: return new Size(4, 1);
            case LED: return new Size(4, 4);
            case TABS: return new Size(8, 1);
            case SWITCH: return new Size(8, 4);
            // No constant's default size exceeds this limit; the largest, DEVICE_TILES at (8, 6),
            // still fits under (8, 9).
            default:
                return new Size(8, 9);
        }
    }

    /**
     * Lower size limit for a kind. Checked for every constant, each component is no larger than
     * the matching component of getSize. For example, TERMINAL may shrink from (8, 3) to (4, 2),
     * and TWO_AXIS_JOYSTICK from (5, 4) to (4, 3).
     */
    public Size getMinSize() {
        switch (this) {
            case TERMINAL: return new Size(4, 2);
            case VIDEO: return new Size(4, 3);
            case VERTICAL_LEVEL_DISPLAY: return new Size(1, 2);
            case TABLE:
            case MAP: return new Size(3, 3);
            case LABELED_VALUE_DISPLAY:
            case SWITCH:
            case IMAGE: return new Size(2, 1);
            case LINK_BUTTON:
            case STYLED_BUTTON:
            case TEXT: return new Size(2, 1);
            case TWO_AXIS_JOYSTICK: return new Size(4, 3);
            // Kinds not listed cannot shrink below their default: the minimum is the default size
            // itself. For example, LED's minimum is its default (1, 1).
            default:
                return getSize();
        }
    }

    /**
     * Lists the kinds that this kind does not combine with. The relation is stored only on the
     * side that declares it: BLUETOOTH lists BRIDGE, but BRIDGE returns an empty list. A
     * compatibility check therefore needs to consult the lists of both kinds involved.
     */
    public List<WidgetType> getNotSupportedWithList() {
        switch (this) {
            case BLUETOOTH: return Arrays.asList(BLUETOOTH_SERIAL, BRIDGE, RTC, DEVICE_TILES, REPORT);
            case BLUETOOTH_SERIAL: return Arrays.asList(BLUETOOTH, BRIDGE, RTC, DEVICE_TILES, REPORT);
            // DEVICE_TILES appears in its own list as well as excluding every sensor kind, the
            // notification kinds and both Bluetooth kinds.
            case DEVICE_TILES: return Arrays.asList(DEVICE_SELECTOR, DEVICE_TILES, EVENTOR, REPORT, TWITTER, NOTIFICATION, EMAIL,
                    BRIDGE, RTC, BLUETOOTH, BLUETOOTH_SERIAL, GPS_TRIGGER, GPS_STREAMING, LIGHT, TEMPERATURE, PROXIMITY,
                    ACCELEROMETER, GRAVITY, BAROMETER, HUMIDITY);
            // The Arrays.asList results above are fixed-size, so add or remove on them throws
            // UnsupportedOperationException, whereas this fresh ArrayList accepts changes. Callers
            // should treat every returned list as read-only.
            default: return new ArrayList<>();
        }
    }

    /**
     * Returns PinMode.IN for the display-like kinds listed in the second group and PinMode.OUT
     * otherwise. Because the default is also OUT, the first explicit group only documents
     * membership; only the IN group changes a result.
     */
    public PinMode getPinMode() {
        switch (this) {
            case BUTTON:
            case SLIDER:
            case VERTICAL_SLIDER:
            case TWO_AXIS_JOYSTICK:
            case RGB:
            case TIMER:
            case EVENTOR:
            case EMAIL:
            case RTC:
            case WEBHOOK:
            case STEP:
            case VERTICAL_STEP:
            case STYLED_BUTTON:
            case LINK_BUTTON:
                return PinMode.OUT;

            case LED:
            case LCD:
            case DIGIT4_DISPLAY:
            case LABELED_VALUE_DISPLAY:
            case GAUGE:
            case TERMINAL:
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
            case ENHANCED_GRAPH:
            case IMAGE:
            case TABLE:
            case MAP:
            case DEVICE_TILES:
                return PinMode.IN;

            // SWITCH, TABS, the sensor kinds, the notification kinds and NOT_SUPPORTED all reach
            // this default and get OUT.
            default: return PinMode.OUT;
        }
    }

    /**
     * Returns one of four fixed integers per kind: 3 for the slider, joystick, RGB and step kinds,
     * 1 for the listed single-value kinds, 2 for the gauge, LCD, image, some sensor and level
     * kinds, and 0 otherwise. For example, SLIDER gives 3, GAUGE gives 2, MENU gives 1 and BUTTON
     * gives 0.
     */
    public int getPinSupport() {
        switch (this) {
            case SLIDER:
            case VERTICAL_SLIDER:
            case TWO_AXIS_JOYSTICK:
            case RGB:
            case STEP:
            case VERTICAL_STEP:
                return 3;

            case LED:
            case TERMINAL:
            case VIDEO:
            case RTC:
            case EVENTOR:
            case PLAYER:
            case WEBHOOK:
            case GPS_STREAMING:
            case ACCELEROMETER:
            case GRAVITY:
            case MENU:
            case TABLE:
            case TIME_INPUT:
            case MAP:
            case DEVICE_TILES:
            case TEXT_INPUT:
            case NUMBER_INPUT:
            case SEGMENTED_CONTROL:
                return 1;

            case GAUGE:
            case LCD:
            case IMAGE:
            case LIGHT:
            case TEMPERATURE:
            case BAROMETER:
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
                return 2;
            // BUTTON, SWITCH, TIMER, STYLED_BUTTON and every other unlisted kind fall here and get
            // 0.
            default:
                return 0;
        }
    }

    /**
     * Tells in which directions a kind may be resized, as BOTH, HORIZONTAL, VERTICAL or NONE. This
     * answer is independent of the size limits from getMinSize and getMaxSize, so changing one
     * does not adjust the other.
     */
    public ResizeSupport getResizeSupport() {
        switch (this) {
            case TERMINAL:
            case VIDEO:
            case IMAGE:
            case TABLE:
                return ResizeSupport.BOTH;
            case LIGHT:
            case BAROMETER:
            case HUMIDITY:
            case MENU:
                return ResizeSupport.HORIZONTAL;

            case BUTTON:
            case SLIDER:
            case TIMER:
            case DIGIT4_DISPLAY:
            case LABELED_VALUE_DISPLAY:
                return ResizeSupport.HORIZONTAL;
            case VERTICAL_SLIDER:
                return ResizeSupport.VERTICAL;
            case TWO_AXIS_JOYSTICK:
            case RGB:
            case SWITCH:
            case LED:
            case GAUGE:
                return ResizeSupport.BOTH;

            case MAP:
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
                return ResizeSupport.BOTH;
            case DEVICE_SELECTOR:
                return ResizeSupport.HORIZONTAL;

            case ENHANCED_GRAPH:
            case DEVICE_TILES:
                return ResizeSupport.VERTICAL;
            case STYLED_BUTTON:
            case NUMBER_INPUT:
                return ResizeSupport.BOTH;
            case TEXT_INPUT:
                return ResizeSupport.HORIZONTAL;

            case REPORT:
                return ResizeSupport.HORIZONTAL;
            case LINK_BUTTON:
            case TEXT:
                return ResizeSupport.BOTH;

            // Kinds with no case, such as STEP, VERTICAL_STEP, LCD, TABS, TIME_INPUT,
            // SEGMENTED_CONTROL, PLAYER, the GPS and notification kinds and NOT_SUPPORTED, return
            // NONE.
            default: return ResizeSupport.NONE;
        }
    }

    /**
     * Default size of a newly placed widget, returned as a new Size on every call. getMinSize uses
     * this as the minimum for every kind it does not list, so changing a value here also changes
     * that kind's minimum.
     */
    public Size getSize() {
        switch (this) {
            case BUTTON: return new Size(2, 2);
            case SLIDER: return new Size(4, 1);
            case VERTICAL_SLIDER: return new Size(1, 3);
            case TIMER: return new Size(3, 1);
            case TWO_AXIS_JOYSTICK: return new Size(5, 4);
            case RGB: return new Size(4, 3);
            case SWITCH: return new Size(3, 2);
            case DIGIT4_DISPLAY: return new Size(2, 1);
            case LABELED_VALUE_DISPLAY: return new Size(4, 1);
            case LED: return new Size(1, 1);
            case GAUGE: return new Size(4, 3);
            case LCD: return new Size(8, 2);
            case TERMINAL: return new Size(8, 3);
            case VIDEO: return new Size(8, 4);
            case TWITTER:
            case NOTIFICATION:
            case EMAIL: return new Size(2, 1);
            case BRIDGE:
            case RTC:
            case BLUETOOTH:
            case BLUETOOTH_SERIAL:
            case EVENTOR:
                return new Size(2, 1);
            case PLAYER: return new Size(8, 2);
            case GPS_STREAMING:
            case GPS_TRIGGER:
            case LIGHT:
            case PROXIMITY:
            case TEMPERATURE:
            case BAROMETER:
            case ACCELEROMETER:
            case GRAVITY:
            case HUMIDITY:
            case WEBHOOK:
                return new Size(2, 1);
            case TABS: return new Size(8, 1);
            case MENU: return new Size(4, 1);
            case TABLE: return new Size(8, 5);
            case TIME_INPUT: return new Size(4, 1);
            case MAP: return new Size(8, 5);
            case DEVICE_SELECTOR: return new Size(4, 1);
            case LEVEL_DISPLAY: return new Size(3, 1);
            case VERTICAL_LEVEL_DISPLAY: return new Size(1, 3);
            case STEP: return new Size(4, 1);
            case VERTICAL_STEP: return new Size(2, 2);
            case ENHANCED_GRAPH: return new Size(8, 3);
            case DEVICE_TILES: return new Size(8, 6);
            case STYLED_BUTTON: return new Size(4, 1);
            case TEXT_INPUT: return new Size(4, 1);
            case NUMBER_INPUT: return new Size(4, 1);
            case SEGMENTED_CONTROL: return new Size(8, 1);
            case REPORT: return new Size(4, 1);
            case LINK_BUTTON: return new Size(4, 1);
            case TEXT: return new Size(4, 2);
            // Only kinds without a case, namely IMAGE and NOT_SUPPORTED, receive this (2, 2)
            // default, which equals BUTTON's explicit size.
            default:
                return new Size(2, 2);
        }
    }

    /**
     * Maps each kind to its default title string id in ResourceIds. Every constant except
     * NOT_SUPPORTED has its own case, and getEmptyTitleResId falls back to this method for kinds
     * without a group title.
     */
    public int getTitleResId() {
        switch (this) {
            case BUTTON: return ResourceIds.default_button_title;
            case SLIDER: return ResourceIds.default_slider_title;
            case VERTICAL_SLIDER: return ResourceIds.default_vertical_slider_title;
            case TIMER: return ResourceIds.default_timer_title;
            case TWO_AXIS_JOYSTICK: return ResourceIds.default_joystick_title;
            case RGB: return ResourceIds.default_rgb_title;
            case LEVEL_DISPLAY: return ResourceIds.default_levels_title;
            case VERTICAL_LEVEL_DISPLAY: return ResourceIds.default_vertical_levels_title;
            case LABELED_VALUE_DISPLAY: return ResourceIds.default_labaled_value_display_title;
            case LED: return ResourceIds.default_led_title;
            case LCD: return ResourceIds.default_lcd_title;
            case SWITCH: return ResourceIds.default_switch_title;
            case GAUGE: return ResourceIds.default_gauge_title;
            case TIME_INPUT: return ResourceIds.default_timeinput_title;
            case RTC: return ResourceIds.default_rtc_title;
            case TERMINAL: return ResourceIds.default_terminal_title;

            case TWITTER: return ResourceIds.default_twitter_title;
            case NOTIFICATION: return ResourceIds.default_notification_title;
            case EMAIL: return ResourceIds.default_email_title;
            case BLUETOOTH: return ResourceIds.default_bluetooth_title;
            case BLUETOOTH_SERIAL: return ResourceIds.default_bluetooth_serial_title;
            case PLAYER: return ResourceIds.default_mp_title;
            case MENU: return ResourceIds.default_menu_title;
            case NUMBER_INPUT: return ResourceIds.default_number_input_title;
            case REPORT: return ResourceIds.default_reporting_title;
            case DIGIT4_DISPLAY: return ResourceIds.default_dig4display_title;
            case ACCELEROMETER: return ResourceIds.default_accel_widget_title;
            case BAROMETER: return ResourceIds.default_baro_widget_title;
            case GRAVITY: return ResourceIds.default_gravity_widget_title;
            case HUMIDITY: return ResourceIds.default_humidity_widget_title;
            case TEMPERATURE: return ResourceIds.default_temperature_widget_title;
            case LIGHT: return ResourceIds.default_light_widget_title;
            case PROXIMITY: return ResourceIds.default_proximity_widget_title;
            case VIDEO: return ResourceIds.default_video_title;
            case WEBHOOK: return ResourceIds.default_webhook_title;
            case IMAGE: return ResourceIds.default_image_title;
            case STEP: return ResourceIds.default_step_title;
            case VERTICAL_STEP: return ResourceIds.default_vertical_step_title;
            case SEGMENTED_CONTROL: return ResourceIds.sc_default;
            case DEVICE_TILES: return ResourceIds.default_dt_title;
            case DEVICE_SELECTOR: return ResourceIds.default_device_selector_title;
            case TABLE: return ResourceIds.default_table_title;
            case TABS: return ResourceIds.default_tabs_title;
            case MAP: return ResourceIds.default_map_title;
            case GPS_STREAMING: return ResourceIds.default_gps_pos_title;
            case GPS_TRIGGER: return ResourceIds.default_gps_location_title;
            case ENHANCED_GRAPH: return ResourceIds.default_enhanced_graph_title;
            case STYLED_BUTTON: return ResourceIds.default_sbutton_title;
            case TEXT_INPUT: return ResourceIds.default_text_input_title;
            case LINK_BUTTON: return ResourceIds.default_linked_button_title;
            case TEXT: return ResourceIds.default_raw_text_title;
            case BRIDGE: return ResourceIds.default_bridge_title;
            case EVENTOR: return ResourceIds.default_eventor_witget_title;

            // Only NOT_SUPPORTED, or a newly added constant without a case, gets
            // default_group_title.
            default:
                return ResourceIds.default_group_title;
        }
    }

    /**
     * Class counterpart of createWidget: it maps each constant to the same class that createWidget
     * instantiates. This lets callers pick a class without constructing a widget.
     */
    public Class<? extends Widget> getWidgetClass() {
        switch (this) {
            case BUTTON: return Button.class;
            case SLIDER: return Slider.class;
            case VERTICAL_SLIDER: return VerticalSlider.class;
            case TIMER: return Timer.class;
            case TWO_AXIS_JOYSTICK: return TwoAxisJoystick.class;
            case RGB: return RGB.class;
            case SWITCH: return Switch.class;
            case DIGIT4_DISPLAY: return ValueDisplay.class;
            case LABELED_VALUE_DISPLAY: return LabeledValueDisplay.class;
            case LED: return Led.class;
            case GAUGE: return Gauge.class;
            case LCD: return LCD.class;
            case TERMINAL: return Terminal.class;
            case VIDEO: return Video.class;

            case TWITTER: return Twitter.class;
            case NOTIFICATION: return Notification.class;
            case EMAIL: return Mail.class;
            case BRIDGE: return Bridge.class;
            case RTC: return RTC.class;
            case BLUETOOTH: return Bluetooth.class;
            case BLUETOOTH_SERIAL: return BluetoothSerial.class;
            case EVENTOR: return Eventor.class;
            case PLAYER: return Player.class;
            case WEBHOOK: return WebHook.class;
            case IMAGE: return Image.class;

            case GPS_STREAMING: return GPSStream.class;
            case GPS_TRIGGER: return GPSTrigger.class;
            case LIGHT: return LightSensor.class;
            case PROXIMITY: return ProximitySensor.class;
            case TEMPERATURE: return TemperatureSensor.class;
            case BAROMETER: return BarometerSensor.class;
            case ACCELEROMETER: return AccelerometerSensor.class;
            case GRAVITY: return GravitySensor.class;
            case HUMIDITY: return HumiditySensor.class;

            case TABS: return Tabs.class;
            case MENU: return Menu.class;
            case TABLE: return Table.class;

            case TIME_INPUT: return TimeInput.class;
            case MAP: return Map.class;
            case DEVICE_SELECTOR: return DeviceSelector.class;
            case LEVEL_DISPLAY: return LevelDisplay.class;
            case VERTICAL_LEVEL_DISPLAY: return VerticalLevelDisplay.class;
            case STEP: return Step.class;
            case VERTICAL_STEP: return VerticalStep.class;
            case ENHANCED_GRAPH: return SuperGraph.class;
            case DEVICE_TILES: return WelteRa.class;
            case STYLED_BUTTON: return StyledButton.class;
            case TEXT_INPUT: return TextInput.class;
            case NUMBER_INPUT: return NumberInput.class;
            case SEGMENTED_CONTROL: return SegmentedControl.class;
            case REPORT: return ReportingWidget.class;
            case LINK_BUTTON: return LinkButton.class;
            case TEXT: return Text.class;
            // Reached only by NOT_SUPPORTED; createWidget builds an instance of this same class
            // for it.
            default:
                return NotSupportedWidget.class;
        }
    }

    /**
     * Sorts each kind into a WidgetGroup for grouping in the interface. Most groups are explicit
     * lists, and the default also returns INTERFACE.
     */
    public WidgetGroup getWidgetGroup() {
        switch (this) {
            case BUTTON:
            case SLIDER:
            case VERTICAL_SLIDER:
            case TWO_AXIS_JOYSTICK:
            case RGB:
            case SWITCH:
            case TIMER:
            case STEP:
            case VERTICAL_STEP:
            case STYLED_BUTTON:
                return WidgetGroup.CONTROLLERS;

            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
            case LED:
            case LCD:
            case TERMINAL:
            case LABELED_VALUE_DISPLAY:
            case GAUGE:
            case DIGIT4_DISPLAY:
            case ENHANCED_GRAPH:
            case VIDEO:
            case IMAGE:
                return WidgetGroup.DISPLAYS;

            case TWITTER:
            case NOTIFICATION:
            case EMAIL:
                return WidgetGroup.NOTIFICATIONS;

            case REPORT:
            case LINK_BUTTON:
            case EVENTOR:
            case RTC:
            case BRIDGE:
            case WEBHOOK:
            case BLUETOOTH:
            case BLUETOOTH_SERIAL:
            case PLAYER:
                return WidgetGroup.OTHER;
            case GPS_STREAMING:
            case GPS_TRIGGER:
            case LIGHT:
            case PROXIMITY:
            case TEMPERATURE:
            case HUMIDITY:
            case ACCELEROMETER:
            case BAROMETER:
            case GRAVITY:
                return WidgetGroup.SENSORS;
            case MENU:
            case TABLE:
            case TIME_INPUT:
            case MAP:
            case TEXT_INPUT:
            case NUMBER_INPUT:
            case SEGMENTED_CONTROL:
                return WidgetGroup.INTERFACE;

            case DEVICE_SELECTOR:
            case DEVICE_TILES:
                return WidgetGroup.DEVICE_MANAGEMENT;

            // TABS, TEXT and NOT_SUPPORTED have no case and land here, joining the explicit
            // INTERFACE group.
            default:
                return WidgetGroup.INTERFACE;
        }
    }

    /**
     * True only for BUTTON, TIMER and STYLED_BUTTON; every other kind returns false.
     */
    public boolean isAnalogAsDigitalSupported() {
        switch (this) {
            case BUTTON:
            case TIMER:
            case STYLED_BUTTON:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for BUTTON, STYLED_BUTTON and the slider, joystick, RGB and step kinds. DEVICE_TILES
     * returns false here even though it shares getPwmMax with those kinds in getDefaultMaxValue.
     */
    public boolean isDigitalPWMAsAnalogSupported() {
        switch (this) {
            case BUTTON:
            case SLIDER:
            case VERTICAL_SLIDER:
            case TWO_AXIS_JOYSTICK:
            case RGB:
            case STEP:
            case VERTICAL_STEP:
            case STYLED_BUTTON:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for LED and for the DIGIT4_DISPLAY, LABELED_VALUE_DISPLAY, GAUGE and LEVEL_DISPLAY
     * kinds; VERTICAL_LEVEL_DISPLAY is not included and returns false.
     */
    public boolean isGradientSupported() {
        switch (this) {
            case DIGIT4_DISPLAY:
            case LABELED_VALUE_DISPLAY:
            case GAUGE:
            case LEVEL_DISPLAY:
                return true;
            case LED:
                return true;
            default:
                return false;
        }
    }

    /**
     * Defaults to true, so a newly added kind is treated as supporting selector selection unless
     * it is listed here. Only EVENTOR, WEBHOOK, both GPS kinds and DEVICE_TILES return false.
     */
    public boolean isSelectorSelectionSupported() {
        switch (this) {
            case EVENTOR:
            case WEBHOOK:
            case GPS_STREAMING:
            case GPS_TRIGGER:
            case DEVICE_TILES:
                return false;
            default: return true;
        }
    }

    /**
     * All three explicit groups return true, so together they act as one list; every unlisted
     * kind, including GPS_TRIGGER, returns false.
     */
    public boolean isSingleSupported() {
        switch (this) {
            case MAP:
            case DEVICE_TILES:
            case REPORT:
                return true;
            case TWITTER:
            case NOTIFICATION:
            case EMAIL:
            case BRIDGE:
            case TABS:
            case BLUETOOTH:
            case BLUETOOTH_SERIAL:
            case RTC:
            case EVENTOR:
                return true;
            case GPS_STREAMING:
            case LIGHT:
            case PROXIMITY:
            case TEMPERATURE:
            case HUMIDITY:
            case ACCELEROMETER:
            case BAROMETER:
            case GRAVITY:
                return true;
            default:
                return false;
        }
    }

    /**
     * Because the switch has no default, every constant other than NOT_SUPPORTED falls through to
     * return true. Calling this on the result of find tells whether the original string named a
     * known kind.
     */
    public boolean isSupported() {
        switch (this) {
            case NOT_SUPPORTED:
                return false;
        }
        return true;
    }

    /**
     * True for the controller-style kinds plus ENHANCED_GRAPH, MENU, TIME_INPUT, MAP and
     * SEGMENTED_CONTROL; every other kind returns false.
     */
    public boolean isTagSelectionSupported() {
        switch (this) {
            case BUTTON:
            case SLIDER:
            case VERTICAL_SLIDER:
            case TWO_AXIS_JOYSTICK:
            case RGB:
            case TIMER:
            case STEP:
            case VERTICAL_STEP:
            case ENHANCED_GRAPH:
            case MENU:
            case TIME_INPUT:
            case MAP:
            case STYLED_BUTTON:
            case SEGMENTED_CONTROL:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for the listed kinds, whose title may be left out; every other kind returns false,
     * including NOT_SUPPORTED.
     */
    public boolean isTitleOptional() {
        switch (this) {
            case NUMBER_INPUT:
            case TEXT_INPUT:
            case VERTICAL_SLIDER:
            case DIGIT4_DISPLAY:
            case DEVICE_SELECTOR:
            case STYLED_BUTTON:
            case IMAGE:
            case VERTICAL_LEVEL_DISPLAY:
            case SWITCH:
            case LABELED_VALUE_DISPLAY:
            case MENU:
            case LINK_BUTTON:
            case TEXT:
                return true;
            default:
                return false;
        }
    }

}
